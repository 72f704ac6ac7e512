package com.telsavo.framework.engine.domain;

import com.telsavo.framework.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * A service definition: the public method methodName of the Spring bean beanId, the parameter
 * columns to encrypt before the call and the masks to apply to its result.
 */
public class Service extends BaseDomain {

    private static final long serialVersionUID = 6107125962251826714L;

    private String beanId;

    private String methodName;

    private String[] encryptColumns = new String[0];

    private List<ServiceMask> serviceMasks = new ArrayList<ServiceMask>();

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String[] getEncryptColumns() {
        return encryptColumns;
    }

    public void setEncryptColumns(String[] encryptColumns) {
        this.encryptColumns = encryptColumns;
    }

    public List<ServiceMask> getServiceMasks() {
        return serviceMasks;
    }

    public void setServiceMasks(List<ServiceMask> serviceMasks) {
        this.serviceMasks = serviceMasks;
    }
}
