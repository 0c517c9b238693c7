/*
 * Stand-in for the Box Android SDK v2's BoxAndroidFile (com.box.boxandroidlibv2.dao): the file
 * items that the stand-in's listings and file calls return.
 */
package com.box.boxandroidlibv2.dao;

import com.box.boxjavalibv2.dao.BoxFile;

import java.util.Date;

public class BoxAndroidFile extends BoxFile {
    /**
     * Box's BoxAndroidFile is also Parcelable.
     */
    public BoxAndroidFile(String id, String name, Date modifiedAt, double size) {
        super(id, name, modifiedAt, size);
    }
}
