package vn.garridex.bplugin.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CustomThreadPoolExecutor {
    private ThreadPoolExecutor executor;

    public CustomThreadPoolExecutor(int corePoolSize,
                                    int maximumPoolSize,
                                    long keepAliveTime,
                                    TimeUnit unit,
                                    int queueSize) {
        // Non-positive keep-alive becomes 5000 in the caller's unit, so with SECONDS that is 5000
        // seconds, not 5.
        long fixedKeepAliveTime = keepAliveTime;
        if (keepAliveTime <= 0) {
            fixedKeepAliveTime = 5 * 1000;
        }

        int fixedQueueSize = queueSize;
        // The queue holds at least 20 tasks, and threads beyond core start only when it is full.
        if (queueSize < 20) {
            fixedQueueSize = 20;
        }

        ArrayBlockingQueue<Runnable> arrayBlockingQueue = new ArrayBlockingQueue<>(fixedQueueSize);

        int fixedMaxPoolSize;
        int fixedCorePoolSize;

        // Max pool is clamped to 1..8 with 0 or less mapped to 2; core is then clamped to 1..max,
        // e.g. (10, 12) gives core 8, max 8.
        if (maximumPoolSize < 1) {
            fixedMaxPoolSize = 2;
        } else if (maximumPoolSize > 8) {
            fixedMaxPoolSize = 8;
        } else {
            fixedMaxPoolSize = maximumPoolSize;
        }

        if (corePoolSize < 1) {
            fixedCorePoolSize = 1;
        } else if (corePoolSize > fixedMaxPoolSize) {
            fixedCorePoolSize = fixedMaxPoolSize;
        } else {
            fixedCorePoolSize = corePoolSize;
        }

        executor = new ThreadPoolExecutor(fixedCorePoolSize,
                fixedMaxPoolSize,
                fixedKeepAliveTime,
                unit,
                arrayBlockingQueue);

        // Lets idle core threads exit after keep-alive too, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        // On rejection the submitting thread waits, 200 ms at a time, for room in the queue; the
        // pool's threads are all busy then, so one of them takes the task. A pool that is shut
        // down drops it.
        executor.setRejectedExecutionHandler((r, executor) -> {
            try {
                while (!executor.isShutdown()) {
                    if (executor.getQueue().offer(r, 200, TimeUnit.MILLISECONDS)) {
                        return;
                    }
                }
            } catch (InterruptedException e) {
                // The task is dropped; the caller keeps its interrupt.
                Thread.currentThread().interrupt();
            }
        });
    }

    public void executeTask(Runnable runnable) {
        if (executor == null) {
            return;
        }

        executor.execute(runnable);
    }

    /**
     * Stops the pool and waits for the running tasks to end, so none of them touches what the
     * caller releases next.
     */
    public void shutdownNow() {
        if (executor == null) {
            return;
        }

        executor.shutdownNow();
        try {
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
