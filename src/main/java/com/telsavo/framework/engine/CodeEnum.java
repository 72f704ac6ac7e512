package com.telsavo.framework.engine;

/**
 * An enum whose constants describe themselves as code rows (see Code.getEnumCodeList).
 */
public interface CodeEnum {

    String getCode();

    String getDescription();

    String getParentCode();

    String getStatus();
}
