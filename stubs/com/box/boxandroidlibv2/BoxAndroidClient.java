/*
 * Stand-in for the Box Android SDK v2's BoxAndroidClient (com.box.boxandroidlibv2): a client
 * signed in with authenticate(), whose files, folders and users managers work on the account's
 * folder on this machine (see BoxLocalStore for where it lies and how to point it elsewhere).
 * The stand-in's tokens never expire, so the refresh listeners it is given are kept but not
 * called.
 */
package com.box.boxandroidlibv2;

import com.box.boxjavalibv2.authorization.OAuthRefreshListener;
import com.box.boxjavalibv2.interfaces.IAuthData;
import com.box.boxjavalibv2.jsonparsing.BoxJSONParser;

import java.util.ArrayList;
import java.util.List;

public class BoxAndroidClient {
    private final BoxJSONParser parser;
    private final List<OAuthRefreshListener> refreshListeners = new ArrayList<OAuthRefreshListener>();
    private volatile IAuthData authData;

    /** The stand-in needs no client id or secret; resourceHub and parser may be null. */
    public BoxAndroidClient(String clientId, String clientSecret, Object resourceHub, BoxJSONParser parser) {
        // clientId, clientSecret and resourceHub are never read. Box's client uses them to sign in
        // and reach its servers, while every call here goes to BoxLocalStore's folders.
        this.parser = parser != null ? parser : new BoxJSONParser();
    }

    public void authenticate(IAuthData authData) {
        this.authData = authData;
    }

    public IAuthData getAuthData() {
        return authData;
    }

    public void addOAuthRefreshListener(OAuthRefreshListener listener) {
        refreshListeners.add(listener);
    }

    public BoxJSONParser getJSONParser() {
        return parser;
    }

    public BoxFilesManager getFilesManager() {
        return new BoxFilesManager(this);
    }

    public BoxFoldersManager getFoldersManager() {
        return new BoxFoldersManager(this);
    }

    public BoxUsersManager getUsersManager() {
        return new BoxUsersManager(this);
    }
}
