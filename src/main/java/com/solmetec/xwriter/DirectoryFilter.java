/*
 * Accepts a path only when it is a directory, for use as a FileFilter.
 */
package com.solmetec.xwriter;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
