/*
 * Stand-in for the Box Java SDK v2's BoxSDKException (com.box.restclientv2.exceptions), which no
 * registry serves: the common base of the errors the Box stand-in's calls throw.
 */
package com.box.restclientv2.exceptions;

public class BoxSDKException extends Exception {
    public BoxSDKException(String message) {
        super(message);
    }

    public BoxSDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
