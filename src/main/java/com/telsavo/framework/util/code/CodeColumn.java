/*
 * Column keys of a code row; each constant's name() is the map key.
 */
package com.telsavo.framework.util.code;

public enum CodeColumn {
    PARENT_CODE, CODE, RES_ID, CODE_NAME, STATUS, GROUP;
}
