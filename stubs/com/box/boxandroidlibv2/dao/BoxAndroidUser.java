/*
 * Stand-in for the Box Android SDK v2's BoxAndroidUser (com.box.boxandroidlibv2.dao): the signed-in
 * user, of which the app reads the login.
 */
package com.box.boxandroidlibv2.dao;

public class BoxAndroidUser {
    private final String login;

    public BoxAndroidUser(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }
}
