/*
 * Stand-in for com.dropbox.client2.session.AppKeyPair of the old Dropbox Android SDK, which no
 * registry serves: the app's key and secret handed to a session. The stand-in's sign-in needs
 * no app key, so nothing reads them back. Only what xWriter uses is here.
 */
package com.dropbox.client2.session;

public class AppKeyPair {
    public AppKeyPair(String key, String secret) {
    }
}
