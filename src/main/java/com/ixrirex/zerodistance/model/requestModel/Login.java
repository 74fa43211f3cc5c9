/*
 * Serializable login bean of two strings; Util.md5 yields the 32 upper-case hex digits the
 * password field holds.
 */
package com.ixrirex.zerodistance.model.requestModel;

import java.io.Serializable;

/**
 * Phone and upper-case MD5 password.
 */
public class Login implements Serializable {
    private String login_user;
    private String password;

    public String getLogin_user() {
        return login_user;
    }

    public void setLogin_user(String login_user) {
        this.login_user = login_user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
