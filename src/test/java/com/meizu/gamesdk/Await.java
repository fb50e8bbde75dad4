/*
 * Polls for results in Robolectric tests. Each round runs the queued main-looper tasks and then
 * waits about 10 ms, for at most 1000 rounds, so a test fails after roughly ten seconds without a
 * result.
 */
package com.meizu.gamesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Waits for the SDK's background work, running what it posts to the main looper meanwhile.
 */
public final class Await {

    private Await() {
    }

    public static <T> T take(BlockingQueue<T> results) throws Exception {
        for (int i = 0; i < 1000; i++) {
            // Idling runs callbacks posted to the main looper, which the background work may need
            // before it can produce a result.
            shadowOf(Looper.getMainLooper()).idle();
            T result = results.poll(10, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        fail("no result");
        // fail throws, so this return is never reached.
        return null;
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        fail("condition not met");
    }
}
