package cn.com.zalrifen.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared cached thread pool for background work. Its threads are daemons, so they never keep
 * the process alive.
 */
public class UtilsTheadPool {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "UtilsTheadPool-" + COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    public static void runThead(Runnable runnable) {
        POOL.execute(runnable);
    }
}
