package com.solmetec.xwriter;

/**
 * Model class to describe a file or directory entry
 */
public class BaseEntry {
    /**
     * Full paths are built as parentPath + name, so parentPath must end with a separator.
     */
    public String parentPath;
    public String name;

    BaseEntry() {
    }
}
