/*
 * A named user with a part code and role ids that answers role checks.
 */
package com.telsavo.framework.engine.domain;

import com.telsavo.framework.domain.BaseDomain;

import org.apache.commons.lang.ArrayUtils;

/**
 * The user a request runs for. {user.X} keywords read its bean properties.
 */
public class User extends BaseDomain {

    private static final long serialVersionUID = -7062870398911361205L;

    private String name;

    private String partCode;

    private String[] roles = new String[0];

    public User() {
    }

    /**
     * With no roles passed, the varargs array is empty, as for the users UserBuilder makes, so
     * hasRole is false for every id.
     */
    public User(String id, String name, String... roles) {
        super(id);
        this.name = name;
        this.roles = roles;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPartCode() {
        return partCode;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public String[] getRoles() {
        return roles;
    }

    public void setRoles(String[] roles) {
        this.roles = roles;
    }

    /**
     * An exact equals match against the role ids; a null roles array gives false.
     */
    public boolean hasRole(String roleId) {
        return ArrayUtils.contains(roles, roleId);
    }
}
