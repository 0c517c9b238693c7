/*
 * Stand-in for the Box Java SDK v2's BoxRestException (com.box.restclientv2.exceptions): the
 * request could not be carried out (in the stand-in, reading or writing the local folder failed).
 */
package com.box.restclientv2.exceptions;

public class BoxRestException extends BoxSDKException {
    public BoxRestException(String message) {
        super(message);
    }

    public BoxRestException(String message, Throwable cause) {
        super(message, cause);
    }
}
