/*
 * Stand-in for the Box SDK v2's folders manager (what BoxAndroidClient.getFoldersManager()
 * returns): list, create, rename and delete folders on the account's folder that BoxLocalStore
 * describes.
 */
package com.box.boxandroidlibv2;

import com.box.boxandroidlibv2.dao.BoxAndroidCollection;
import com.box.boxandroidlibv2.dao.BoxAndroidFolder;
import com.box.boxjavalibv2.dao.BoxTypedObject;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BoxFoldersManager {
    private final BoxAndroidClient client;

    BoxFoldersManager(BoxAndroidClient client) {
        this.client = client;
    }

    private BoxLocalStore store() throws AuthFatalFailureException, BoxRestException {
        return BoxLocalStore.open(client.getAuthData());
    }

    /** The files and folders in folder folderId, by name, within the request's offset and limit. */
    public BoxAndroidCollection getFolderItems(String folderId, BoxFolderRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        BoxLocalStore store = store();
        File[] children = store.folder(folderId).listFiles();
        if (children == null) {
            throw new BoxRestException("cannot list " + folderId);
        }
        Arrays.sort(children);
        int offset = request == null ? 0 : Math.max(0, request.getOffset());
        int limit = request == null || request.getLimit() < 0 ? children.length : request.getLimit();
        List<BoxTypedObject> entries = new ArrayList<BoxTypedObject>();
        for (int i = offset; i < children.length && entries.size() < limit; i++) {
            entries.add(store.toItem(children[i]));
        }
        return new BoxAndroidCollection(entries);
    }

    /** A new folder, named as the request says, in the request's parent folder. */
    public BoxAndroidFolder createFolder(BoxFolderRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        BoxLocalStore store = store();
        File folder = store.newChild(store.folder(request.getParentId()), request.getName());
        if (!folder.mkdir()) {
            throw new BoxRestException("cannot make " + request.getName());
        }
        return (BoxAndroidFolder) store.toItem(folder);
    }

    /** Renames the folder folderId when the request sets a name. */
    public BoxAndroidFolder updateFolderInfo(String folderId, BoxFolderRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        BoxLocalStore store = store();
        File folder = store.folder(folderId);
        String name = request.getName();
        if (name != null && !name.equals(folder.getName()) && BoxLocalStore.ROOT_FOLDER_ID.equals(folderId)) {
            throw new BoxServerException("the root folder cannot be renamed", 403);
        }
        return (BoxAndroidFolder) store.toItem(store.rename(folder, name, folderId));
    }

    /** Deletes the folder folderId; with anything in it only when the request is recursive. */
    public void deleteFolder(String folderId, BoxFolderRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        if (BoxLocalStore.ROOT_FOLDER_ID.equals(folderId)) {
            throw new BoxServerException("the root folder cannot be deleted", 403);
        }
        File folder = store().folder(folderId);
        String[] children = folder.list();
        if (children != null && children.length > 0 && (request == null || !request.isRecursive())) {
            throw new BoxServerException("folder not empty: " + folderId, 409);
        }
        // The tree is removed from disk for good, not moved to Box's trash.
        BoxLocalStore.deleteTree(folder);
    }
}
