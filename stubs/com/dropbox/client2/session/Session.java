/*
 * Stand-in for com.dropbox.client2.session.Session of the old Dropbox Android SDK, which no
 * registry serves: the session type DropboxAPI works with, and its AccessType. Only what
 * xWriter and the DropboxAPI stand-in use is here.
 */
package com.dropbox.client2.session;

public interface Session {
    /** Which part of the account the app may reach; xWriter asks for the whole Dropbox. */
    enum AccessType {
        /**
         * The SDK's AccessType also has APP_FOLDER; this stub has only DROPBOX.
         */
        DROPBOX
    }

    /** True once the session holds an access token pair. */
    boolean isLinked();

    /** The access token pair of the linked account, or null while not linked. */
    AccessTokenPair getAccessTokenPair();
}
