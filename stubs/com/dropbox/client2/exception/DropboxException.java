/*
 * Stand-in for com.dropbox.client2.exception.DropboxException of the old Dropbox Android SDK,
 * which no registry serves. Thrown by the folder-backed DropboxAPI stand-in when a call fails
 * (session not linked, path missing, I/O error). Only what xWriter uses is here.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
    public DropboxException(String message) {
        super(message);
    }

    public DropboxException(Throwable cause) {
        super(cause);
    }
}
