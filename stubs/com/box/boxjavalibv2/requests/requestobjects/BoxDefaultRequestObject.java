/*
 * Stand-in for the Box Java SDK v2's BoxDefaultRequestObject
 * (com.box.boxjavalibv2.requests.requestobjects): what a request carries, a name and a parent
 * folder. addField names a field the answer should fill; the folder-backed stand-in always fills
 * them all, so it needs no list of them.
 */
package com.box.boxjavalibv2.requests.requestobjects;

public class BoxDefaultRequestObject {
    private String name;
    private String parentId;

    public BoxDefaultRequestObject addField(String field) {
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return parentId;
    }
}
