/*
 * Runs posted jobs on one shared cached pool: idle threads are reused, new ones start when all are
 * busy, and each is a daemon named ThreadHelper, so none keeps the process alive.
 */
package com.milerix.jr_remote;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs short jobs (file checks) off the UI thread.
 */
public class ThreadHelper {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadHelper");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadHelper() {
    }

    public static void post(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
