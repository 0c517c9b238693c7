/*
 * Stand-in for com.dropbox.client2.ProgressListener of the old Dropbox Android SDK, which no
 * registry serves: told how many bytes of a transfer are done (DropboxAPI.getFile).
 */
package com.dropbox.client2;

public abstract class ProgressListener {
    public abstract void onProgress(long bytes, long total);
}
