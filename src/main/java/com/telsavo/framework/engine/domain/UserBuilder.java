package com.telsavo.framework.engine.domain;

/**
 * Builds the users that stand in when no one is logged in: the system user for work the system
 * does itself, the anonymous user for a visitor.
 */
public abstract class UserBuilder {

    public static final String SYSTEM_USER_ID = "SYSTEM";

    public static final String ANONYMOUS_USER_ID = "ANONYMOUS";

    public static User buildSystemUser() {
        return new User(SYSTEM_USER_ID, SYSTEM_USER_ID);
    }

    public static User buildAnonymousUser() {
        return new User(ANONYMOUS_USER_ID, ANONYMOUS_USER_ID);
    }
}
