/*
 * Stand-in for com.dropbox.client2.android.AndroidAuthSession of the old Dropbox Android SDK,
 * which no registry serves. A plain sign-in: startAuthentication starts no activity, it only
 * marks the sign-in as done; finishAuthentication then hands the session a token pair for the
 * stand-in account named by the system property "dropbox.stub.account" (default "user"), whose
 * files DropboxAPI keeps in that account's folder. Only what xWriter calls is here.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession implements Session {
    private AccessTokenPair accessTokenPair;
    private boolean authenticated;

    /** The stand-in needs neither the app's key pair nor the access type. */
    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType) {
    }

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType, AccessTokenPair accessTokenPair) {
        this(appKeyPair, accessType);
        this.accessTokenPair = accessTokenPair;
    }

    /** Begins the sign-in; the stand-in has no web page to show, so it succeeds at once. */
    public void startAuthentication(Context context) {
        authenticated = true;
    }

    /** True after startAuthentication until finishAuthentication has taken the result. */
    public boolean authenticationSuccessful() {
        return authenticated;
    }

    /** Takes the result of the sign-in: the session is then linked to the stand-in account. */
    public void finishAuthentication() throws IllegalStateException {
        // The SDK's finishAuthentication returns the linked account's uid; this one returns
        // nothing.
        if (!authenticated)
            throw new IllegalStateException("No authentication in progress");
        authenticated = false;
        String account = System.getProperty("dropbox.stub.account", "user");
        accessTokenPair = new AccessTokenPair(account, "secret-" + account);
    }

    public AccessTokenPair getAccessTokenPair() {
        return accessTokenPair;
    }

    public boolean isLinked() {
        return accessTokenPair != null;
    }
}
