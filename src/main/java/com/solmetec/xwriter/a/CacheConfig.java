/*
 * Holds the settings an IconCache reads once at construction, and picks the disk cache folder. The
 * constructor fixes two candidate folders from the context and name. getDirectory chooses between
 * them on each call.
 */
package com.solmetec.xwriter.a;

import android.content.Context;

import java.io.File;

/**
 * Settings of an IconCache: memory budget, and whether and where the disk cache is kept.
 */
public class CacheConfig {
    /**
     * Memory cache size in kilobytes.
     */
    public int memorySize = 1024 * 4;

    /**
     * Disk cache size in bytes.
     */
    public long diskSize = 1024 * 1024 * 10;

    /**
     * Whether the disk cache is used.
     */
    public boolean enabled = true;

    /**
     * Keep the disk cache on external storage when it is there, otherwise in the app's cache folder.
     */
    public boolean useExternalStorage = true;

    /**
     * The named subfolder of the app's internal cache folder, used whenever the external one is
     * not chosen or not available.
     */
    final File internalDir;
    final File externalDir;

    public CacheConfig(Context context, String name) {
        internalDir = new File(context.getCacheDir(), name);
        File external = context.getExternalCacheDir();
        // getExternalCacheDir can return null, for example with no external storage. externalDir
        // is then null and getDirectory falls back to internalDir.
        externalDir = (external == null) ? null : new File(external, name);
    }

    /**
     * useExternalStorage is read at call time, so a change made after construction affects later
     * calls.
     */
    File getDirectory() {
        if (useExternalStorage && externalDir != null) {
            return externalDir;
        }
        return internalDir;
    }
}
