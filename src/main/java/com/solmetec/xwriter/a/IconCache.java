/*
 * Looks up icons first in a memory LruCache and, through getBitmapFromCache, in a one-value
 * DiskCache that holds PNG bytes. The constructor sizes the memory cache from config.memorySize
 * and opens the disk cache in config.getDirectory(). If that open fails, the cache runs in memory
 * only, and every disk method checks diskCache for null. get and put touch memory only, while
 * addBitmapToCache writes to both levels.
 */
package com.solmetec.xwriter.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Icon cache in two levels: drawables in memory, bounded by CacheConfig.memorySize kilobytes, and
 * their bitmaps as PNG files in a DiskCache when CacheConfig.enabled is set.
 */
public class IconCache {
    /**
     * Passed to DiskCache.open as appVersion. Changing it makes open delete all existing disk
     * entries.
     */
    private static final int APP_VERSION = 1;
    /**
     * The disk cache is opened with one value per key, so index 0 is the only value.
     */
    private static final int VALUE_INDEX = 0;

    private final LruCache<String, BitmapDrawable> memoryCache;
    private DiskCache diskCache;

    public IconCache(Context context, String name, CacheConfig config) {
        memoryCache = new LruCache<String, BitmapDrawable>(config.memorySize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counted in kilobytes, like the budget; an icon counts at least 1.
                Bitmap bitmap = value.getBitmap();
                // Example: a 48 by 48 bitmap at 4 bytes per pixel has 192 row bytes. 192 times 48
                // is 9216 bytes, and 9216 divided by 1024 is 9 kilobytes.
                int kiloBytes = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                // Without this floor, icons under 1024 bytes would weigh 0 and never count against
                // the budget.
                return kiloBytes == 0 ? 1 : kiloBytes;
            }
        };

        if (config.enabled) {
            try {
                // A valueCount of 1 matches VALUE_INDEX 0.
                diskCache = DiskCache.open(config.getDirectory(), APP_VERSION, 1, config.diskSize);
            } catch (IOException e) {
                // Without a disk cache only the memory cache is used.
                diskCache = null;
            }
        }
    }

    /**
     * Returns the drawable kept in memory under key, or null.
     */
    public BitmapDrawable get(String key) {
        return memoryCache.get(key);
    }

    /**
     * Keeps drawable in memory under key.
     */
    public void put(String key, BitmapDrawable drawable) {
        memoryCache.put(key, drawable);
    }

    /**
     * Returns the bitmap stored on disk under key, or null.
     */
    public Bitmap getBitmapFromCache(String key) {
        Bitmap bitmap = null;
        if (diskCache != null) {
            Snapshot snapshot = null;
            try {
                snapshot = diskCache.get(key);
                if (snapshot != null) {
                    InputStream in = snapshot.getInputStream(VALUE_INDEX);
                    // decodeStream returns null for data it cannot decode, and that null is passed
                    // on as a miss.
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                bitmap = null;
            } finally {
                if (snapshot != null) {
                    // The snapshot is closed whether decoding worked or threw, which releases its
                    // stream.
                    snapshot.close();
                }
            }
        }
        return bitmap;
    }

    /**
     * Keeps drawable in memory, and its bitmap on disk when the disk does not hold key yet.
     */
    public void addBitmapToCache(String key, BitmapDrawable drawable) {
        memoryCache.put(key, drawable);

        if (diskCache != null) {
            try {
                // Looked up first so an icon already on disk is not rewritten. A snapshot that is
                // found only needs closing.
                Snapshot snapshot = diskCache.get(key);
                if (snapshot == null) {
                    EntryEditor editor = diskCache.edit(key);
                    // null means another edit of this key is running, and the disk write is
                    // skipped.
                    if (editor != null) {
                        OutputStream out = editor.newOutputStream(VALUE_INDEX);
                        // PNG is lossless, so the quality value 100 has no effect.
                        drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                        editor.commit();
                    }
                } else {
                    snapshot.close();
                }
            } catch (IOException e) {
                // The icon stays in memory only.
            }
        }
    }
}
