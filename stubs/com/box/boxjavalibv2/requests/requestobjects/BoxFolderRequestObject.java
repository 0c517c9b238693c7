/*
 * Stand-in for the Box Java SDK v2's BoxFolderRequestObject
 * (com.box.boxjavalibv2.requests.requestobjects): the request objects for creating, listing,
 * renaming (updating) and deleting a folder.
 */
package com.box.boxjavalibv2.requests.requestobjects;

public class BoxFolderRequestObject extends BoxDefaultRequestObject {
    private boolean recursive;
    private int limit = -1;
    private int offset;

    /** A new folder called name inside the folder parentId. */
    public static BoxFolderRequestObject createFolderRequestObject(String name, String parentId) {
        BoxFolderRequestObject request = new BoxFolderRequestObject();
        request.setName(name);
        request.setParentId(parentId);
        return request;
    }

    /** recursive: delete the folder with everything in it; otherwise only an empty folder. */
    public static BoxFolderRequestObject deleteFolderRequestObject(boolean recursive) {
        BoxFolderRequestObject request = new BoxFolderRequestObject();
        request.recursive = recursive;
        return request;
    }

    /** At most limit items of the listing, starting at offset. */
    public static BoxFolderRequestObject getFolderItemsRequestObject(int limit, int offset) {
        BoxFolderRequestObject request = new BoxFolderRequestObject();
        request.limit = limit;
        request.offset = offset;
        return request;
    }

    /** Changes what is set on it afterwards (setName renames). */
    public static BoxFolderRequestObject updateFolderInfoRequestObject() {
        return new BoxFolderRequestObject();
    }

    public boolean isRecursive() {
        return recursive;
    }

    /** -1 when no limit was given. */
    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }
}
