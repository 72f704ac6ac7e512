package com.telsavo.framework.type;

/**
 * Kind of a mask; each MaskConverter serves one.
 */
public enum MaskType {
    Custom, Format, RegExp, Replace
}
