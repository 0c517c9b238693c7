/*
 * Stand-in for the Box Java SDK v2's BoxTypedObject (com.box.boxjavalibv2.dao): an item with an
 * id. In the folder-backed stand-in an id is "0" for an account's root folder and otherwise the
 * item's path below that root ("/docs/a.txt"), so it stays the same from listing to listing.
 */
package com.box.boxjavalibv2.dao;

import java.util.Date;

public class BoxTypedObject {
    private final String id;
    private final String name;
    private final Date modifiedAt;

    protected BoxTypedObject(String id, String name, Date modifiedAt) {
        this.id = id;
        this.name = name;
        this.modifiedAt = modifiedAt;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date dateModifiedAt() {
        return modifiedAt;
    }
}
