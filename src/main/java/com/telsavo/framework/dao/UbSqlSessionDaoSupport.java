package com.telsavo.framework.dao;

/**
 * Base of the controllers that reach the database through a DAO of their own; it adds nothing.
 */
public abstract class UbSqlSessionDaoSupport {
}
