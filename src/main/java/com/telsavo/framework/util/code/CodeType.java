package com.telsavo.framework.util.code;

/**
 * Source kind of a category's rows, held in CodeDefinition.
 */
public enum CodeType {
    ST, // Fixed Table.
    DN, // Dynamic Sql.
    EN// Enum
}
