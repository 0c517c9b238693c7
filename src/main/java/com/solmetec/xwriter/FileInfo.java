/*
 * Holds one file or folder listing entry with a size in bytes, and turns that size into a readable
 * B, KB or MB string. The copy constructor builds an independent duplicate of another entry.
 */
package com.solmetec.xwriter;

import java.text.DecimalFormat;

public class FileInfo extends BaseEntry {
    public String name2;
    public boolean isFolder;
    public String location;
    public Double sizeBytes;

    /**
     * Every string field of the source and its sizeBytes must be non-null, since each is
     * dereferenced here.
     */
    FileInfo(FileInfo fileInfo) {
        super();
        this.name2 = new String(fileInfo.name2);
        this.parentPath = new String(fileInfo.parentPath);
        this.name = new String(fileInfo.name);
        this.isFolder = fileInfo.isFolder;
        this.location = new String(fileInfo.location);
        this.sizeBytes = fileInfo.sizeBytes.doubleValue();
    }

    FileInfo(String name2, String parentPath, String name, boolean isFolder, String location, double sizeBytes) {
        super();
        this.name2 = new String(name2);
        this.parentPath = new String(parentPath);
        this.name = new String(name);
        this.isFolder = isFolder;
        this.location = new String(location);
        this.sizeBytes = Double.valueOf(sizeBytes);
    }

    String getLocation() {
        return this.location;
    }

    /**
     * Thresholds are strict: 2621440 bytes gives "2.50 MB", while exactly 1048576 falls to the KB
     * branch as "1,024.00 KB", with the locale's grouping separator.
     */
    String formatSize() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setGroupingUsed(true);
        decimalFormat.setGroupingSize(3);
        if (this.sizeBytes.doubleValue() > 1048576.0d) {
            return new StringBuilder(String.valueOf(decimalFormat.format(this.sizeBytes.doubleValue() / 1048576.0d))).append(" MB").toString();
        }
        if (this.sizeBytes.doubleValue() > 1024.0d) {
            return new StringBuilder(String.valueOf(decimalFormat.format(this.sizeBytes.doubleValue() / 1024.0d))).append(" KB").toString();
        }
        // Up to 1024 bytes the raw Double is printed, so 512 gives "512.0 B".
        return new StringBuilder(String.valueOf(this.sizeBytes.toString())).append(" B").toString();
    }
}
