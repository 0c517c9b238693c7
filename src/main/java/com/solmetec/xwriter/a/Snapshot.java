package com.solmetec.xwriter.a;

import java.io.Closeable;
import java.io.InputStream;

/**
 * A snapshot of the values for an entry.
 */
public final class Snapshot implements Closeable {
    /**
     * Holds one open stream per value of an entry. Closing the snapshot closes them all.
     */
    final DiskCache cache;
	private final String key;
    private final long sequenceNumber;
    private final InputStream[] inputStreams;

    Snapshot(DiskCache cache, String key, long sequenceNumber, InputStream[] ins) {
        this.cache = cache;
        this.key = key;
        this.sequenceNumber = sequenceNumber;
        this.inputStreams = ins;
    }

    /**
     * Returns the stream with the value for {@code index}.
     */
    public InputStream getInputStream(int index) {
        // index must be below the stream count. The returned stream is the one close() will shut.
        return inputStreams[index];
    }

    @Override
	public void close() {
        // Errors while closing are ignored, so every stream gets a close attempt.
        for (InputStream in : inputStreams) {
            DiskCache.closeQuietly(in);
        }
    }
}
