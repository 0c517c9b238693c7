/*
 * Adds a folder flag, a modified time and a byte count to BaseEntry's path and name, and turns the
 * time and size into display text. Both constructors copy the strings with new String.
 */
package com.solmetec.xwriter;

import java.text.DecimalFormat;

/**
 * A file or folder of the file list: its parent path, name, folder flag, modified date and size.
 */
public class FileSizeInfo extends BaseEntry {
    public boolean isFolder;
    public Long modifiedDate;
    public Long bytes;

    /**
     * Copy constructor: other.modifiedDate and other.bytes must be non-null, or unboxing throws.
     */
    FileSizeInfo(FileSizeInfo other) {
        parentPath = new String(other.parentPath);
        name = new String(other.name);
        isFolder = other.isFolder;
        modifiedDate = other.modifiedDate.longValue();
        bytes = other.bytes.longValue();
    }

    FileSizeInfo(String parentPath, String name, boolean isFolder, long modifiedDate, long bytes) {
        this.parentPath = new String(parentPath);
        this.name = new String(name);
        this.isFolder = isFolder;
        this.modifiedDate = modifiedDate;
        this.bytes = bytes;
    }

    /**
     * Formats through the static xWriterActivity.dateFormat and returns a copy of the result.
     */
    String getFormattedModifiedDate() {
        return new String(xWriterActivity.dateFormat.format(modifiedDate));
    }

    String formatSize() {
        String text;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setGroupingUsed(true);
        decimalFormat.setGroupingSize(3);
        // Both limits are strict: 1048576 bytes is not above the MB limit and prints as 1024.00
        // KB, 1536 bytes gives 1.50 KB and 512 gives 512 B. Grouping uses the default locale's
        // separator, so 2048 MB prints as 2,048.00 MB in an English locale.
        if (bytes > 1048576L) {
            float size = bytes.longValue() / 1048576.0f;
            text = new StringBuilder(String.valueOf(decimalFormat.format(size))).append(" MB").toString();
        } else {
            if (bytes > 1024L) {
                float size = bytes.longValue() / 1024.0f;
                text = new StringBuilder(String.valueOf(decimalFormat.format(size))).append(" KB").toString();
            } else {
                text = new StringBuilder(String.valueOf(bytes.toString())).append(" B").toString();
            }
        }
        return text;
    }

}
