package com.telsavo.framework.engine.domain;

import com.telsavo.framework.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen definition: its view, the Tiles definition it is laid out in, the service run when it
 * opens, the code categories it shows and the functions it calls.
 */
public class Screen extends BaseDomain {

    private static final long serialVersionUID = -5528300623342281874L;

    private String viewName;

    private String screenLayoutType;

    private String initServiceId;

    private String[] codeCategories = new String[0];

    private List<Function> functions = new ArrayList<Function>();

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getScreenLayoutType() {
        return screenLayoutType;
    }

    public void setScreenLayoutType(String screenLayoutType) {
        this.screenLayoutType = screenLayoutType;
    }

    public String getInitServiceId() {
        return initServiceId;
    }

    public void setInitServiceId(String initServiceId) {
        this.initServiceId = initServiceId;
    }

    public String[] getCodeCategories() {
        return codeCategories;
    }

    public void setCodeCategories(String[] codeCategories) {
        this.codeCategories = codeCategories;
    }

    public List<Function> getFunctions() {
        return functions;
    }

    public void setFunctions(List<Function> functions) {
        this.functions = functions;
    }
}
