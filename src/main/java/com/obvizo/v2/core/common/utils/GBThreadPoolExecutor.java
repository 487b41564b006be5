/*
 * Keeps one process-wide pool for background work, created lazily on the first call to instance().
 * The pool has as many threads as the device has cores, and waiting tasks are ordered by
 * DownloadRunnable.COMPARATOR instead of first-in first-out.
 */
package com.obvizo.v2.core.common.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GBThreadPoolExecutor extends ThreadPoolExecutor {
    //region Fields
    private static GBThreadPoolExecutor mInstance;
    /**
     * Read once when the class loads; the pool sizes are fixed from this count and never change
     * afterwards.
     */
    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    //endregion

    //region Constructors
    private GBThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }
    //endregion

    //region Getters/Setters
    public static synchronized GBThreadPoolExecutor instance() {
        // The method is synchronized, so two threads calling it at the same time cannot both see
        // null and build two pools. Core and maximum sizes are equal, so the pool never grows past
        // the core count; a PriorityBlockingQueue has no size limit, and its initial capacity of 1
        // is only a starting size.
        if (mInstance == null) {
            mInstance = new GBThreadPoolExecutor(
                    NUMBER_OF_CORES,
                    NUMBER_OF_CORES,
                    10,
                    TimeUnit.SECONDS,
                    new PriorityBlockingQueue(1, DownloadRunnable.COMPARATOR));
        }

        return mInstance;
    }

    //endregion
}
