/*
 * Stand-in for the maker's own database library, which cannot be had: the checked exception its
 * callers declare.
 */
package com.telsavo.ubcom.db;

public class DBException extends Exception {

    private static final long serialVersionUID = 1L;
}
