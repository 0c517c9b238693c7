/*
 * Stand-in for the Box SDK v2's users manager (what BoxAndroidClient.getUsersManager() returns):
 * the signed-in user, whose login is the account's name in the stand-in.
 */
package com.box.boxandroidlibv2;

import com.box.boxandroidlibv2.dao.BoxAndroidUser;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxDefaultRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;

public class BoxUsersManager {
    private final BoxAndroidClient client;

    BoxUsersManager(BoxAndroidClient client) {
        this.client = client;
    }

    /** request may be null. */
    public BoxAndroidUser getCurrentUser(BoxDefaultRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        // Only the login is filled in; Box's user also carries an id, a name and more.
        return new BoxAndroidUser(BoxLocalStore.open(client.getAuthData()).getLogin());
    }
}
