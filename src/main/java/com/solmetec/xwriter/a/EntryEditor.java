package com.solmetec.xwriter.a;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Edits the values for an entry.
 */
public final class EntryEditor {
    final Entry entry;
    final DiskCache cache;
    boolean hasError;
    
    EntryEditor(DiskCache cache, Entry entry) {
        this.cache = cache;
        this.entry = entry;
    }

    /**
     * Returns a new unbuffered output stream to write the value at
     * {@code index}. If the underlying output stream encounters errors
     * when writing to the filesystem, this edit will be aborted when
     * {@link #commit} is called. The returned output stream does not throw
     * IOExceptions.
     */
    public OutputStream newOutputStream(int index) throws FileNotFoundException {
        // Only the entry's current editor may open streams; any other caller gets
        // IllegalStateException.
        synchronized (cache) {
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            // Writes go to the .tmp dirty file. Write errors set hasError instead of throwing.
            return new FaultHidingOutputStream(this, new FileOutputStream(entry.getDirtyFile(index)));
        }
    }

    /**
     * Commits this edit, or aborts it and removes the entry if writing failed.
     */
    public void commit() throws IOException {
        // hasError is set by FaultHidingOutputStream on any I/O failure. The failed edit is
        // completed and the key removed, so no partial value stays cached.
        if (hasError) {
            cache.completeEdit(this, false);
            cache.remove(entry.key);
        } else {
            cache.completeEdit(this, true);
        }
    }

    /**
     * Aborts this edit.
     */
    public void abort() throws IOException {
        cache.completeEdit(this, false);
    }
}
