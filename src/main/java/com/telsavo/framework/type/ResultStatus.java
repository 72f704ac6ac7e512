package com.telsavo.framework.type;

/**
 * Outcome of a service run, carried by its ServiceMessage.
 */
public enum ResultStatus {
    Success, Fail
}
