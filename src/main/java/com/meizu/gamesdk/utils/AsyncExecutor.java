/*
 * Runs execute work on a cached pool that adds threads as needed. schedule work runs one task at a
 * time, in submission order, on a single thread.
 */
package com.meizu.gamesdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work: execute on a pool, schedule on a thread of its own.
 */
public final class AsyncExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ExecutorService SCHEDULER = Executors.newSingleThreadExecutor();

    private AsyncExecutor() {
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void schedule(Runnable runnable) {
        SCHEDULER.execute(runnable);
    }
}
