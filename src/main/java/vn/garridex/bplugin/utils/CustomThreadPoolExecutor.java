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
        // On rejection the submitting thread sleeps 200 ms and resubmits; if the pool is still
        // saturated this recurses, and once shut down it keeps retrying without end.
        executor.setRejectedExecutionHandler((r, executor) -> {
            try {
                Thread.sleep(200);
                this.executor.execute(r);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
    }

    public void executeTask(Runnable runnable) {
        if (executor == null) {
            return;
        }

        executor.execute(runnable);
    }

    public void shutdownNow() {
        if (executor == null) {
            return;
        }

        executor.shutdownNow();
    }
}
