/*
 * Holds one folder record: id, path, style, password and three timestamps, plus a display name
 * taken from the path. Both constructors put every value into new objects and work out fileName
 * again. The two getters format the stored times with xWriterActivity's shared dateFormat.
 */
package com.solmetec.xwriter;

import java.io.File;

public class FolderEntry {
    public Long id;
    public String path;
    public int style;
    public String password;
    public Long created;
    public Long modified;
    public Long accessed;
    public String fileName;

    /**
     * path and password must be non-null, because new String and split throw on null.
     */
    FolderEntry(long id, String path, int style, String password, long created, long modified, long accessed) {
        this.id = new Long(id);
        this.path = new String(path);
        this.style = style;
        this.password = new String(password);
        this.created = new Long(created);
        this.modified = new Long(modified);
        this.accessed = new Long(accessed);
        // fileName is the last segment after the separator, so "/notes/a.txt" gives "a.txt". split
        // drops a trailing empty part, so "/notes/" gives "notes".
        String[] split = path.split(File.separator);
        // A path with no separator, such as "a.txt", stays whole as the file name.
        fileName = split[split.length - 1];
    }

    /**
     * Copy constructor: every boxed field of other must be non-null.
     */
    FolderEntry(FolderEntry other) {
        id = new Long(other.id.longValue());
        path = new String(other.path);
        style = other.style;
        password = new String(other.password);
        created = new Long(other.created.longValue());
        modified = new Long(other.modified.longValue());
        accessed = new Long(other.accessed.longValue());
        // Worked out again from path instead of copied from other.fileName, so it always agrees
        // with path.
        String[] split = path.split(File.separator);
        fileName = split[split.length - 1];
    }

    String getFormattedCreatedDate() {
        // Each call returns a new string built by the shared xWriterActivity.dateFormat.
        return new String(xWriterActivity.dateFormat.format(created));
    }

    String getFormattedModifiedDate() {
        return new String(xWriterActivity.dateFormat.format(modified));
    }

}
