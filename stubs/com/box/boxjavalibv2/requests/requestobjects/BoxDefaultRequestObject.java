/*
 * Stand-in for the Box Java SDK v2's BoxDefaultRequestObject
 * (com.box.boxjavalibv2.requests.requestobjects): what a request carries. addField names a field
 * the answer should fill; the folder-backed stand-in always fills them all, so it is only kept.
 */
package com.box.boxjavalibv2.requests.requestobjects;

import java.util.ArrayList;
import java.util.List;

public class BoxDefaultRequestObject {
    private final List<String> fields = new ArrayList<String>();
    private String name;
    private String parentId;

    public BoxDefaultRequestObject addField(String field) {
        fields.add(field);
        return this;
    }

    public List<String> getFields() {
        return fields;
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
