/*
 * Plain record that the trace logging fills before it is written out. Setters store the caller's
 * identity and the screen and service ids, and addData collects the row columns. Nothing is
 * checked, so any field stays null until it is set.
 */
package com.telsavo.framework.logs.domain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One trace record: who ran which service from which screen, and the traced columns of one result
 * row. TraceLogUtils writes it as one JSON line.
 */
public class TraceLog {

    private String screenId;
    private String serviceId;
    private String userId;
    private String userName;
    private String deptId;
    private String loginId;
    private String loginIP;
    /**
     * A LinkedHashMap keeps columns in the order they were first added. Adding the same name again
     * replaces the value but keeps its original place.
     */
    private Map<String, Object> data = new LinkedHashMap<String, Object>();

    public String getScreenId() {
        return screenId;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public void setLoginIP(String loginIP) {
        this.loginIP = loginIP;
    }

    /**
     * Returns the live map, so changes made through it change this record.
     */
    public Map<String, Object> getData() {
        return data;
    }

    public void addData(String name, Object value) {
        data.put(name, value);
    }
}
