/*
 * Stand-in for the Box Java SDK v2's BoxServerException (com.box.boxjavalibv2.exceptions): the
 * "server" refused the request with an HTTP-like status (404 no such item, 409 name taken,
 * 400 bad name or request), which leads the message.
 */
package com.box.boxjavalibv2.exceptions;

import com.box.restclientv2.exceptions.BoxSDKException;

public class BoxServerException extends BoxSDKException {
    public BoxServerException(String message, int statusCode) {
        super(statusCode + " " + message);
    }
}
