/*
 * Stand-in for the Box Android SDK v2's BoxAndroidFolder (com.box.boxandroidlibv2.dao): the folder
 * items that the stand-in's listings and folder calls return.
 */
package com.box.boxandroidlibv2.dao;

import com.box.boxjavalibv2.dao.BoxTypedObject;

import java.util.Date;

/**
 * Box's version extends BoxFolder instead.
 */
public class BoxAndroidFolder extends BoxTypedObject {
    public BoxAndroidFolder(String id, String name, Date modifiedAt) {
        super(id, name, modifiedAt);
    }
}
