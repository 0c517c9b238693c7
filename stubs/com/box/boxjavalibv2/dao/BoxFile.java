/*
 * Stand-in for the Box Java SDK v2's BoxFile (com.box.boxjavalibv2.dao): a file item with its
 * size in bytes.
 */
package com.box.boxjavalibv2.dao;

import java.util.Date;

public class BoxFile extends BoxTypedObject {
    private final Double size;

    public BoxFile(String id, String name, Date modifiedAt, double size) {
        super(id, name, modifiedAt);
        this.size = Double.valueOf(size);
    }

    public Double getSize() {
        return size;
    }
}
