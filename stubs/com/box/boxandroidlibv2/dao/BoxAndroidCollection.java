/*
 * Stand-in for the Box Android SDK v2's BoxAndroidCollection (com.box.boxandroidlibv2.dao): the
 * items of one folder listing (empty when made with the no-argument constructor).
 */
package com.box.boxandroidlibv2.dao;

import com.box.boxjavalibv2.dao.BoxTypedObject;

import java.util.ArrayList;
import java.util.List;

public class BoxAndroidCollection {
    private final List<BoxTypedObject> entries;

    public BoxAndroidCollection() {
        this(new ArrayList<BoxTypedObject>());
    }

    public BoxAndroidCollection(List<BoxTypedObject> entries) {
        this.entries = entries;
    }

    public List<BoxTypedObject> getEntries() {
        return entries;
    }
}
