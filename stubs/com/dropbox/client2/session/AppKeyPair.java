/*
 * Stand-in for com.dropbox.client2.session.AppKeyPair of the old Dropbox Android SDK, which no
 * registry serves: the app's key and secret handed to a session. Only what xWriter uses is here.
 */
package com.dropbox.client2.session;

public class AppKeyPair {
    public final String key;
    public final String secret;

    public AppKeyPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
