/*
 * Checks the map's worker pool built with core size 1, maximum 2, a 5 second keep-alive and 100 as
 * the last argument. A busy task is started first, then shutdownNow is expected to return only
 * after that task has set its flag, and a task submitted after shutdown has not run when read
 * right away.
 */
package vn.garridex.bplugin.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The map's worker pool, as BMapController sizes it on two cores. */
public class CustomThreadPoolExecutorTest {
    private final CustomThreadPoolExecutor pool = new CustomThreadPoolExecutor(1, 2, 5000, TimeUnit.MILLISECONDS, 100);

    @Test(timeout = 5000)
    public void shuttingDownWaitsForTheRunningTaskAndLaterTasksAreDropped() throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        AtomicBoolean ended = new AtomicBoolean();
        pool.executeTask(() -> {
            started.countDown();
            // A 300 ms busy loop never checks interruption, so ended being true after shutdownNow
            // shows the call waited.
            long end = System.nanoTime() + 300_000_000L;
            while (System.nanoTime() < end) {
                // busy, as a task building many markers is
            }
            ended.set(true);
        });
        started.await();
        pool.shutdownNow();
        assertTrue(ended.get());

        AtomicBoolean ran = new AtomicBoolean();
        pool.executeTask(() -> ran.set(true));
        // Read immediately after submitting, before any worker could plausibly run it.
        assertFalse(ran.get());
    }
}
