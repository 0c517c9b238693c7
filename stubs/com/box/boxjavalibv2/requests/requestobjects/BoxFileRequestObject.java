/*
 * Stand-in for the Box Java SDK v2's BoxFileRequestObject
 * (com.box.boxjavalibv2.requests.requestobjects): the request objects for deleting, copying and
 * renaming (updating) a file.
 */
package com.box.boxjavalibv2.requests.requestobjects;

public class BoxFileRequestObject extends BoxDefaultRequestObject {
    public static BoxFileRequestObject deleteFileRequestObject() {
        return new BoxFileRequestObject();
    }

    /** Copies into the folder parentId. */
    public static BoxFileRequestObject copyFileRequestObject(String parentId) {
        BoxFileRequestObject request = new BoxFileRequestObject();
        request.setParentId(parentId);
        return request;
    }

    /** Changes what is set on it afterwards (setName renames). */
    public static BoxFileRequestObject updateFileRequestObject() {
        return new BoxFileRequestObject();
    }
}
