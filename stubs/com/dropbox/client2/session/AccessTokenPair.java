/*
 * Stand-in for com.dropbox.client2.session.AccessTokenPair of the old Dropbox Android SDK, which
 * no registry serves: the key and secret of a linked account. In the folder-backed stand-in the
 * key names the account's folder (see DropboxAPI). Only what xWriter uses is here.
 */
package com.dropbox.client2.session;

public class AccessTokenPair {
    public final String key;
    public final String secret;

    public AccessTokenPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
