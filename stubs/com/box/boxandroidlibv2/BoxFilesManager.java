/*
 * Stand-in for the Box SDK v2's files manager (what BoxAndroidClient.getFilesManager() returns):
 * upload, new version, download, copy, rename and delete of files, done on the account's folder
 * that BoxLocalStore describes.
 */
package com.box.boxandroidlibv2;

import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxDefaultRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileUploadRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;

import java.io.File;
import java.io.IOException;

public class BoxFilesManager {
    private final BoxAndroidClient client;

    BoxFilesManager(BoxAndroidClient client) {
        this.client = client;
    }

    private BoxLocalStore store() throws AuthFatalFailureException, BoxRestException {
        return BoxLocalStore.open(client.getAuthData());
    }

    /** A new file, named as the request says, in the request's parent folder. */
    public BoxAndroidFile uploadFile(BoxFileUploadRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException, InterruptedException {
        checkInterrupted();
        BoxLocalStore store = store();
        File target = store.newChild(store.folder(request.getParentId()), request.getName());
        BoxLocalStore.copyItem(request.getLocalFile(), target);
        return (BoxAndroidFile) store.toItem(target);
    }

    /** The request's local file becomes the content of the file fileId. */
    public BoxAndroidFile uploadNewVersion(String fileId, BoxFileUploadRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException, InterruptedException {
        checkInterrupted();
        BoxLocalStore store = store();
        File target = store.file(fileId);
        // Overwrites the content and keeps no earlier version, unlike Box, which keeps a file's
        // past versions.
        BoxLocalStore.copyItem(request.getLocalFile(), target);
        return (BoxAndroidFile) store.toItem(target);
    }

    /** Writes the content of the file fileId to destination. listener and request may be null. */
    public void downloadFile(String fileId, File destination, Object listener, BoxDefaultRequestObject request)
            throws IOException, InterruptedException, BoxRestException, BoxServerException, AuthFatalFailureException {
        checkInterrupted();
        // listener and request are not read; Box's SDK reports download progress to the listener.
        File source = store().file(fileId);
        BoxLocalStore.copy(source, destination);
    }

    public void deleteFile(String fileId, BoxFileRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        File file = store().file(fileId);
        // Removed from disk for good, whereas Box moves a deleted file to its trash.
        if (!file.delete()) {
            throw new BoxRestException("cannot delete " + fileId);
        }
    }

    /** A copy of the file fileId in the request's parent folder, under the same name unless the request names one. */
    public BoxAndroidFile copyFile(String fileId, BoxFileRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        BoxLocalStore store = store();
        File source = store.file(fileId);
        String name = request.getName() != null ? request.getName() : source.getName();
        File target = store.newChild(store.folder(request.getParentId()), name);
        BoxLocalStore.copyItem(source, target);
        return (BoxAndroidFile) store.toItem(target);
    }

    /** Renames the file fileId when the request sets a name. */
    public BoxAndroidFile updateFileInfo(String fileId, BoxFileRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        BoxLocalStore store = store();
        // Only the name is read from the request; Box's update can also change other fields, such
        // as the parent folder.
        return (BoxAndroidFile) store.toItem(store.rename(store.file(fileId), request.getName(), fileId));
    }

    private static void checkInterrupted() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }
}
