package com.telsavo.framework.domain;

import com.telsavo.framework.data.BaseDataObject;

/**
 * Base of the domain objects that are known by an id.
 */
public abstract class BaseDomain extends BaseDataObject {

    private static final long serialVersionUID = 3409521867283470127L;

    protected String id;

    public BaseDomain() {
    }

    public BaseDomain(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
