/*
 * Stand-in for the maker's own encryption library, which cannot be had: the checked exception
 * that Encrypt throws.
 */
package com.telsavo.ubcom.tool.encrypt;

public class EncryptException extends Exception {

    private static final long serialVersionUID = 1L;

    public EncryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
