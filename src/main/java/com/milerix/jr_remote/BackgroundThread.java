package com.milerix.jr_remote;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread for the local media scans; work runs in the order it is posted.
 */
public class BackgroundThread {

    /**
     * One thread, so a posted task starts only after the one before it ends.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BackgroundThread");
            // A daemon thread, so a queued scan never keeps the process from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    private BackgroundThread() {
    }

    public static void post(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
