package com.telsavo.framework.engine.domain;

import com.telsavo.framework.data.BaseDataObject;

/**
 * A screen function: the alias a screen calls it by, and the service it runs.
 */
public class Function extends BaseDataObject {

    private static final long serialVersionUID = 2279150467613928113L;

    private String alias;

    private String serviceId;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
