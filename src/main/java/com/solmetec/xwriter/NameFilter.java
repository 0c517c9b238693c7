/*
 * Accepts a file whose lower-cased name is a supported document and contains the query; the query
 * is compared as given, not lower-cased.
 */
package com.solmetec.xwriter;

import java.io.File;
import java.io.FileFilter;

public class NameFilter implements FileFilter {
    String query;

    NameFilter(String query) {
        this.query = new String(query);
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName().toLowerCase();
        return FileUtils.isSupportedDocument(name) && name.contains(this.query);
    }
}
