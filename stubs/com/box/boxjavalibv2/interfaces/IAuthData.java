/*
 * Stand-in for the Box Java SDK v2's IAuthData (com.box.boxjavalibv2.interfaces): the sign-in data
 * a client holds, of which the app reads the access token.
 */
package com.box.boxjavalibv2.interfaces;

public interface IAuthData {
    String getAccessToken();
}
