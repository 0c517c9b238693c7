/*
 * Callable cleanup task for a DiskCache. Under the cache's lock it trims the cache to size. When
 * the journal needs rebuilding, it rewrites the journal and resets the redundant-operation count.
 */
package com.solmetec.xwriter.a;

import java.io.IOException;
import java.util.concurrent.Callable;

class CleanupCallable implements Callable<Void> {
    final DiskCache cache;
    
    CleanupCallable(DiskCache aOwner) 
    {
    	this.cache = aOwner;
	}
    
    public Void doCleanup() throws IOException 
    {
        synchronized (this.cache) {
            // With no journal writer, cleanup returns without trimming or rebuilding.
            if (this.cache.journalWriter == null) {
                return null;
            }
            this.cache.trimToSize();
            if (this.cache.journalRebuildRequired()) {
                this.cache.rebuildJournal();
                this.cache.redundantOpCount = 0;
            }
        }
        return null;
    }

	@Override
	public Void call() throws IOException
	{
		return doCleanup();
	}
}
