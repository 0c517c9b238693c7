/*
 * Stand-in for the Box Java SDK v2's BoxFileUploadRequestObject
 * (com.box.boxjavalibv2.requests.requestobjects): a local file to upload, either as a new file
 * called name in the folder parentId or as a new version of an existing file.
 */
package com.box.boxjavalibv2.requests.requestobjects;

import com.box.boxjavalibv2.jsonparsing.BoxJSONParser;

import java.io.File;

public class BoxFileUploadRequestObject extends BoxDefaultRequestObject {
    private final File localFile;

    private BoxFileUploadRequestObject(String name, File localFile) {
        this.localFile = localFile;
        setName(name);
    }

    public static BoxFileUploadRequestObject uploadFileRequestObject(String parentId, String name, File file, BoxJSONParser parser) {
        BoxFileUploadRequestObject request = new BoxFileUploadRequestObject(name, file);
        request.setParentId(parentId);
        return request;
    }

    public static BoxFileUploadRequestObject uploadNewVersionRequestObject(String name, File file) {
        return new BoxFileUploadRequestObject(name, file);
    }

    public File getLocalFile() {
        return localFile;
    }
}
