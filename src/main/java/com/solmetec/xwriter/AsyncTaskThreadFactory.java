/*
 * Creates threads named "AsyncTask #1", "AsyncTask #2" and so on. The atomic counter keeps the
 * numbers distinct even when several threads ask for new threads at the same time.
 */
package com.solmetec.xwriter;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class AsyncTaskThreadFactory implements ThreadFactory {
    
	private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "AsyncTask #" + threadNumber.getAndIncrement());
    }
    
}
