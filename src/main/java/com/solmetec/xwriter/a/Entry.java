package com.solmetec.xwriter.a;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Cache values for an entry.
 */
final class Entry {
    final DiskCache cache;
	final String key;

    /**
     * Lengths of this entry's files.
     */
    final long[] lengths;

    /**
     * true if this entry is readable
     */
    boolean readable;

    /**
     * The ongoing edit or null if this entry is not being edited.
     */
    EntryEditor currentEditor;

    long sequenceNumber;

    Entry(DiskCache cache, String key) {
        this.cache = cache;
        this.key = key;
        // The number of lengths is fixed by cache.valueCount when the entry is created.
        this.lengths = new long[cache.valueCount];
    }

    /**
     * Set lengths using decimal numbers like "10123".
     */
    void setLengths(String[] strings) throws IOException {
        // Needs exactly valueCount decimal numbers. A wrong count or a non-number throws
        // IOException with the whole line.
        if (strings.length != cache.valueCount) {
            throw invalidLengthError(strings);
        }

        try {
            for (int i = 0; i < strings.length; i++) {
                lengths[i] = Long.parseLong(strings[i]);
            }
        } catch (NumberFormatException e) {
            throw invalidLengthError(strings);
        }
    }

    /**
     * Throws the exception itself, so callers' own throw statements are never reached.
     */
    private IOException invalidLengthError(String[] strings) throws IOException {
        throw new IOException("unexpected journal line: " + Arrays.toString(strings));
    }

    public File getCleanFile(int i) {
        // Key "abc" with index 0 gives the file "abc.0".
        return new File(cache.directory, key + "." + i);
    }
    
    /**
     * Each length is preceded by a space. For example, {10123, 5} gives " 10123 5", and no lengths
     * give "".
     */
    public String getLengthsString()
    {
		StringBuilder result = new StringBuilder();
		for (long size : lengths) {
		    result.append(' ').append(size);
		}
        
		return result.toString();
    }

    public File getDirtyFile(int i) {
        // Key "abc" with index 0 gives "abc.0.tmp".
        return new File(cache.directory, key + "." + i + ".tmp");
    }
}
