/*
 * Stand-in for the Box Java SDK v2's AuthFatalFailureException (com.box.boxjavalibv2.exceptions):
 * the client has no usable sign-in (no token, or a token that names no account).
 */
package com.box.boxjavalibv2.exceptions;

import com.box.restclientv2.exceptions.BoxSDKException;

public class AuthFatalFailureException extends BoxSDKException {
    public AuthFatalFailureException(String message) {
        super(message);
    }
}
