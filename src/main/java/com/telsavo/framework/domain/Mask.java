package com.telsavo.framework.domain;

import com.telsavo.framework.type.MaskType;

/**
 * A mask definition. The MaskConverter registered for maskType applies it; a Custom mask names the
 * converter class in customClass.
 */
public class Mask extends BaseDomain {

    private static final long serialVersionUID = -4791402858213640157L;

    private MaskType maskType;

    private String customClass;

    public MaskType getMaskType() {
        return maskType;
    }

    public void setMaskType(MaskType maskType) {
        this.maskType = maskType;
    }

    public String getCustomClass() {
        return customClass;
    }

    public void setCustomClass(String customClass) {
        this.customClass = customClass;
    }
}
