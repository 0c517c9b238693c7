/*
 * Stand-in for the Box Java SDK v2's OAuthRefreshListener (com.box.boxjavalibv2.authorization):
 * told when a client's token was refreshed. The stand-in's tokens never expire, so its clients
 * only keep the listeners they are given.
 */
package com.box.boxjavalibv2.authorization;

import com.box.boxjavalibv2.interfaces.IAuthData;

public interface OAuthRefreshListener {
    void onRefresh(IAuthData newAuthData);
}
