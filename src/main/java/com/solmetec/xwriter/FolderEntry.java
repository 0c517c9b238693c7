package com.solmetec.xwriter;

import java.io.File;

public class FolderEntry {
    public Long modified;
    public String path;
    public int type;
    public String kind;
    public Long size;
    public Long quota;
    public Long capacity;
    public String fileName;

    FolderEntry(long modified, String path, int type, String kind, long size, long quota, long capacity) {
        this.modified = new Long(modified);
        this.path = new String(path);
        this.type = type;
        this.kind = new String(kind);
        this.size = new Long(size);
        this.quota = new Long(quota);
        this.capacity = new Long(capacity);
        // fileName is the last segment after the separator, so "/notes/a.txt" gives "a.txt". split
        // drops a trailing empty part, so "/notes/" gives "notes".
        String[] split = path.split(File.separator);
        fileName = split[split.length - 1];
    }

    /**
     * Copy constructor: every boxed field of other must be non-null.
     */
    FolderEntry(FolderEntry other) {
        modified = new Long(other.modified.longValue());
        path = new String(other.path);
        type = other.type;
        kind = new String(other.kind);
        size = new Long(other.size.longValue());
        quota = new Long(other.quota.longValue());
        capacity = new Long(other.capacity.longValue());
        String[] split = path.split(File.separator);
        fileName = split[split.length - 1];
    }

    String formatSize() {
        return new String(xWriterActivity.dateFormat.format(size));
    }

    String formatQuota() {
        return new String(xWriterActivity.dateFormat.format(quota));
    }

}
