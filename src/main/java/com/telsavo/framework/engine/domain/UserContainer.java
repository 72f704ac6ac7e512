package com.telsavo.framework.engine.domain;

import java.io.Serializable;

/**
 * What the application's login keeps in the session: the user, the id it logged in with and the
 * client's address.
 */
public class UserContainer implements Serializable {

    private static final long serialVersionUID = 5386937418740381215L;

    private User user;

    private String loginId;

    private String loginClientIp;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginClientIp() {
        return loginClientIp;
    }

    public void setLoginClientIp(String loginClientIp) {
        this.loginClientIp = loginClientIp;
    }
}
