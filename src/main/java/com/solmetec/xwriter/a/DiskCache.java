/*
 * Maps string keys to groups of files on disk and keeps the total under an LRU bound. Its index
 * lives in an append-only journal. open checks and replays the journal into lruEntries, then
 * processJournal adds up the sizes and drops unfinished edits; with no usable journal, open
 * empties the folder and writes a new one. Readers call get, which returns a Snapshot of open
 * streams. Writers call edit, which hands out one EntryEditor per key, and finish in completeEdit,
 * which moves dirty files to clean ones and updates size. The instance lock guards lruEntries,
 * size, redundantOpCount and the writer, and trims and rebuilds run on one background thread.
 */
package com.solmetec.xwriter.a;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A size-bounded cache of files in one folder. Each entry has a string key and valueCount values,
 * kept in the files "key.0", "key.1" ... . The least recently used entries are removed when the
 * total size grows past maxSize.
 *
 * A journal in the folder records each operation, one line each:
 * "DIRTY key" (an edit started), "CLEAN key len0 len1 ..." (an edit committed),
 * "REMOVE key" (an entry removed or an edit aborted) and "READ key" (an entry read).
 * open reads it back, so the cache survives a restart.
 */
public final class DiskCache {
    static final String JOURNAL_FILE = "journal";
    static final String JOURNAL_FILE_TMP = "journal.tmp";
    /**
     * The first header line. readJournal rejects a journal whose first line differs.
     */
    static final String MAGIC = "com.solmetec.xwriter.a.DiskCache";
    /**
     * The journal format's own version, checked on the second header line. It is separate from
     * appVersion.
     */
    static final String VERSION = "1";
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";

    final File directory;
    private final File journalFile;
    private final File journalFileTmp;
    /**
     * Written as the third header line and checked on open. A mismatch makes open delete the whole
     * cache.
     */
    private final int appVersion;
    /**
     * The number of files per entry. Every CLEAN line must carry exactly this many lengths.
     */
    final int valueCount;
    /**
     * The bound on size in bytes. Going over it only schedules a background trim, so size can stay
     * above maxSize until that trim runs.
     */
    private final long maxSize;
    /**
     * The sum of every entry's recorded lengths, kept up to date by processJournal, completeEdit
     * and remove.
     */
    private long size = 0;
    /**
     * The journal's appending writer. While it is null, checkNotClosed treats the cache as closed.
     */
    Writer journalWriter;
    /**
     * Access-ordered because of the third argument true: each get moves a key to the end, and
     * iteration starts at the least recently used entry. trimToSize depends on that order.
     */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);
    /**
     * Journal lines that no longer describe the current state. The journal is rebuilt when there
     * are many of them.
     */
    int redundantOpCount;
    /**
     * Incremented on each successful commit and stored on the entry. get hands the entry's current
     * number to its Snapshot.
     */
    private long nextSequenceNumber = 0;

    /**
     * Trims the cache and rebuilds the journal in the background.
     */
    private final ExecutorService executorService = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * The same callable instance is submitted for every trim or rebuild request.
     */
    private final CleanupCallable cleanupCallable = new CleanupCallable(this);

    /**
     * Only sets fields. journalWriter stays null until open assigns it.
     */
    private DiskCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TMP);
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in directory, creating it if needed. A journal written for another
     * appVersion or valueCount, or one that cannot be read, empties the folder.
     */
    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // Both arguments are checked before any file is touched, so a bad argument never deletes
        // anything.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }

        DiskCache cache = new DiskCache(directory, appVersion, valueCount, maxSize);
        if (cache.journalFile.exists()) {
            try {
                // readJournal fills lruEntries and processJournal then totals sizes from it. The
                // writer is opened for append only after both succeed.
                cache.readJournal();
                cache.processJournal();
                cache.journalWriter = new BufferedWriter(new FileWriter(cache.journalFile, true));
                return cache;
            } catch (IOException journalIsCorrupt) {
                // Any IOException from the three steps above ends here. The folder is emptied and
                // a new cache is built below.
                deleteContents(directory);
            }
        }

        directory.mkdirs();
        // A fresh instance, so nothing replayed from the broken journal is kept. This path is also
        // the first open of an empty folder.
        cache = new DiskCache(directory, appVersion, valueCount, maxSize);
        // Writes a header with no entries and opens the writer.
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(journalFile));
        try {
            // All five header lines must match exactly, including an empty fifth line. A missing
            // line reads as null and fails the equals checks.
            String magic = in.readLine();
            String version = in.readLine();
            String appVersionString = in.readLine();
            String valueCountString = in.readLine();
            String blank = in.readLine();
            if (!MAGIC.equals(magic) || !VERSION.equals(version)
                    || !Integer.toString(appVersion).equals(appVersionString)
                    || !Integer.toString(valueCount).equals(valueCountString) || !"".equals(blank)) {
                throw new IOException("unexpected journal header: [" + magic + ", " + version + ", "
                        + appVersionString + ", " + valueCountString + ", " + blank + "]");
            }

            String line;
            while ((line = in.readLine()) != null) {
                readJournalLine(line);
            }
        } finally {
            closeQuietly(in);
        }
    }

    private void readJournalLine(String line) throws IOException {
        // Split on single spaces with the key taken from parts[1], so a key must contain no space
        // or newline for its lines to replay.
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException("unexpected journal line: " + line);
        }

        String key = parts[1];
        // REMOVE forgets the entry. A later line for the same key starts it again from scratch.
        if (parts[0].equals(REMOVE) && parts.length == 2) {
            lruEntries.remove(key);
            return;
        }

        // get also moves an existing key to the most recent end, so replaying the lines rebuilds
        // the recorded access order.
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(this, key);
            lruEntries.put(key, entry);
        }

        // Example with valueCount 2: "CLEAN k 120 340" splits into 4 parts, which is 2 +
        // valueCount, and gives the lengths "120" and "340". A CLEAN also ends any DIRTY before
        // it.
        if (parts[0].equals(CLEAN) && parts.length == 2 + valueCount) {
            entry.readable = true;
            entry.currentEditor = null;
            String[] lengths = new String[parts.length - 2];
            System.arraycopy(parts, 2, lengths, 0, lengths.length);
            entry.setLengths(lengths);
        } else if (parts[0].equals(DIRTY) && parts.length == 2) {
            // A DIRTY with no later CLEAN or REMOVE leaves this editor set, and processJournal
            // takes that as an unfinished edit.
            entry.currentEditor = new EntryEditor(this, entry);
        } else if (parts[0].equals(READ) && parts.length == 2) {
            // The read was already counted by the access order of lruEntries.
        } else {
            // An unknown verb or a wrong part count makes open treat the whole journal as corrupt.
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /**
     * Adds up the size of the clean entries. Entries left dirty by an edit that never finished are
     * dropped together with their files.
     */
    private void processJournal() throws IOException {
        // A leftover temp journal comes from an interrupted rebuild and is discarded. The journal
        // just read is the one in force.
        deleteIfExists(journalFileTmp);
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            if (entry.currentEditor == null) {
                for (int t = 0; t < valueCount; t++) {
                    size += entry.lengths[t];
                }
            } else {
                // An entry whose edit never finished is dropped entirely, including its older
                // clean files, since the journal cannot say which files are complete.
                entry.currentEditor = null;
                for (int t = 0; t < valueCount; t++) {
                    deleteIfExists(entry.getCleanFile(t));
                    deleteIfExists(entry.getDirtyFile(t));
                }
                // Removed through the iterator because the map is being iterated.
                i.remove();
            }
        }
    }

    /**
     * Writes a new journal that holds only the current state, and replaces the old one with it.
     */
    synchronized void rebuildJournal() throws IOException {
        // The old writer is closed first so its buffered lines reach the old journal before it is
        // replaced.
        if (journalWriter != null) {
            journalWriter.close();
        }

        // Written to the temp file so a crash midway leaves the old journal in place. The next
        // open deletes the leftover temp.
        Writer writer = new BufferedWriter(new FileWriter(journalFileTmp));
        try {
            writer.write(MAGIC + "\n");
            writer.write(VERSION + "\n");
            writer.write(Integer.toString(appVersion) + "\n");
            writer.write(Integer.toString(valueCount) + "\n");
            writer.write("\n");

            // Walks the entries in LRU order, so the new journal keeps the access order. READ and
            // REMOVE lines are not carried over, which is how redundant lines disappear.
            for (Entry entry : lruEntries.values()) {
                // An edit still running is written as DIRTY so its later CLEAN or REMOVE line
                // still replays.
                if (entry.currentEditor != null) {
                    writer.write(DIRTY + ' ' + entry.key + '\n');
                } else {
                    // getLengthsString is joined straight to the key, so it must begin with the
                    // space that readJournalLine splits on.
                    writer.write(CLEAN + ' ' + entry.key + entry.getLengthsString() + '\n');
                }
            }
        } finally {
            writer.close();
        }

        // The new journal takes the real name only after it has been fully written and closed.
        if (!journalFileTmp.renameTo(journalFile)) {
            throw new IOException("cannot rename " + journalFileTmp + " to " + journalFile);
        }
        journalWriter = new BufferedWriter(new FileWriter(journalFile, true));
    }

    /**
     * Returns a snapshot of the entry named key, or null if it is not readable.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        // An entry that exists but is not readable has an edit in progress and no committed values
        // yet.
        if (entry == null || !entry.readable) {
            return null;
        }

        // All valueCount streams are opened before returning. If any file is missing, the ones
        // already opened are closed.
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            // A file was deleted behind the cache's back.
            for (InputStream in : ins) {
                closeQuietly(in);
            }
            return null;
        }

        // A READ line only refreshes recency, so it counts as redundant at once.
        redundantOpCount++;
        // Appended without a flush. Losing it in a crash only affects the recency order on the
        // next open.
        journalWriter.append(READ + ' ' + key + '\n');
        if (journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }

        // The Snapshot carries the open streams and the entry's current sequence number.
        return new Snapshot(this, key, entry.sequenceNumber, ins);
    }

    /**
     * Returns an editor for the entry named key, or null if another edit is in progress.
     */
    public synchronized EntryEditor edit(String key) throws IOException {
        checkNotClosed();
        // The lookup also marks the key as recently used.
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(this, key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            // Only one editor per key at a time.
            return null;
        }

        EntryEditor editor = new EntryEditor(this, entry);
        entry.currentEditor = editor;

        // Flushed now, so an edit interrupted by a crash leaves its files to be removed on open.
        journalWriter.write(DIRTY + ' ' + key + '\n');
        journalWriter.flush();
        return editor;
    }

    /**
     * Ends an edit started by edit. On success, each dirty file that was written replaces its
     * clean file and size changes by the difference: with lengths[0] at 300, a new 500-byte file
     * and size 1000, size becomes 1200. On failure the dirty files are deleted.
     */
    synchronized void completeEdit(EntryEditor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // Rejects an editor that was already completed, or one that is not the entry's current
        // editor.
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }

        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (success) {
                // A value the editor never wrote keeps its old clean file and length.
                if (dirty.exists()) {
                    File clean = entry.getCleanFile(i);
                    deleteIfExists(clean);
                    dirty.renameTo(clean);
                    long oldLength = entry.lengths[i];
                    long newLength = clean.length();
                    entry.lengths[i] = newLength;
                    size = size - oldLength + newLength;
                }
            } else {
                deleteIfExists(dirty);
            }
        }

        // Every completion makes the earlier DIRTY line redundant.
        redundantOpCount++;
        entry.currentEditor = null;
        // An aborted edit of an entry that is already readable keeps its old values and writes
        // CLEAN. An aborted first edit removes the entry and writes REMOVE.
        if (entry.readable | success) {
            entry.readable = true;
            journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengthsString() + '\n');
            if (success) {
                // Aborts leave the sequence number unchanged, so only real rewrites change it.
                entry.sequenceNumber = nextSequenceNumber++;
            }
        } else {
            lruEntries.remove(entry.key);
            journalWriter.write(REMOVE + ' ' + entry.key + '\n');
        }
        // Flushed so the outcome is on disk before the caller goes on.
        journalWriter.flush();

        // Going over maxSize does not evict anything here; that is left to the background job.
        if (size > maxSize || journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
    }

    /**
     * The journal is rebuilt once at least 2000 of its lines are redundant, and they outnumber the
     * entries.
     */
    boolean journalRebuildRequired() {
        // Example: 2500 redundant lines with 1000 entries triggers a rebuild. 2500 redundant lines
        // with 3000 entries does not.
        final int redundantOpCompactThreshold = 2000;
        return redundantOpCount >= redundantOpCompactThreshold
                && redundantOpCount >= lruEntries.size();
    }

    /**
     * Removes the entry named key. Entries being edited are not removed.
     *
     * @return true if an entry was removed
     */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        // An entry being edited stays in place and is reported as not removed.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }

        for (int i = 0; i < valueCount; i++) {
            File file = entry.getCleanFile(i);
            deleteIfExists(file);
            // size drops by each value's length, and the lengths are zeroed.
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }

        redundantOpCount++;
        journalWriter.append(REMOVE + ' ' + key + '\n');
        // Flushed right away so the removal is on disk before the entry leaves the map.
        journalWriter.flush();
        lruEntries.remove(key);

        if (journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }

        return true;
    }

    /**
     * Removes least recently used entries until the size fits maxSize. Entries being edited are
     * skipped.
     */
    synchronized void trimToSize() throws IOException {
        // Each pass removes the first entry not being edited, in LRU order. remove lowers size, so
        // the loop stops once the total fits.
        while (size > maxSize) {
            String eldest = null;
            for (Entry entry : lruEntries.values()) {
                if (entry.currentEditor == null) {
                    eldest = entry.key;
                    break;
                }
            }
            // Every remaining entry is being edited. The loop stops here even though size is still
            // over maxSize, instead of spinning forever.
            if (eldest == null) {
                break;
            }
            // remove takes the same lock again, which Java allows because the lock is re-entrant.
            // It also writes a REMOVE line.
            remove(eldest);
        }
    }

    private void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private static void deleteIfExists(File file) throws IOException {
        // A file that is already gone counts as deleted. Only a failed delete of an existing file
        // throws.
        if (file.exists() && !file.delete()) {
            throw new IOException("failed to delete " + file);
        }
    }

    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null when dir does not exist or is not a folder, and there is then
        // nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are emptied first because File.delete removes only empty folders. dir
            // itself is never deleted.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete " + file);
            }
        }
    }

    /**
     * Closes c, ignoring any error. A null c is ignored.
     */
    static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
