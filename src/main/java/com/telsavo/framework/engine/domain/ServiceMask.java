/*
 * Pairs a service result column with the id of the mask applied to it.
 */
package com.telsavo.framework.engine.domain;

import com.telsavo.framework.data.BaseDataObject;

/**
 * Applies the mask maskId to the result column columnName of a service.
 */
public class ServiceMask extends BaseDataObject {

    private static final long serialVersionUID = -1682311203846419285L;

    /**
     * BasicServiceExecutor upper-cases this and the list's column names before comparing, so case
     * does not matter.
     */
    private String columnName;

    private String maskId;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getMaskId() {
        return maskId;
    }

    public void setMaskId(String maskId) {
        this.maskId = maskId;
    }
}
