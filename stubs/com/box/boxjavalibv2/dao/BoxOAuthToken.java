/*
 * Stand-in for the Box Java SDK v2's BoxOAuthToken (com.box.boxjavalibv2.dao): the token fields
 * of a sign-in, set with put (the app sets "access_token").
 */
package com.box.boxjavalibv2.dao;

import java.util.HashMap;
import java.util.Map;

public class BoxOAuthToken {
    public static final String FIELD_ACCESS_TOKEN = "access_token";

    private final Map<String, Object> values = new HashMap<String, Object>();

    public BoxOAuthToken() {
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public String getAccessToken() {
        Object token = values.get(FIELD_ACCESS_TOKEN);
        return token == null ? null : token.toString();
    }
}
