/*
 * Posts runnables to a Handler on the main looper, so they run later on the UI thread, in posting
 * order.
 */
package com.milerix.jr_remote;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the UI thread.
 */
public class MainThread {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThread() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
