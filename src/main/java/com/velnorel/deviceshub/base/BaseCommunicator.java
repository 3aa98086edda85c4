package com.velnorel.deviceshub.base;

import android.util.Log;

import com.velnorel.deviceshub.interfaces.ConnectResultCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Connect, disconnect and reconnect of one channel (command or RxTx). connect and disconnect
 * return at once: the driver's connectInternal and disconnectInternal run one after the other on
 * the channel's own thread, in the order they were asked for. A failed connect, or a lost link the
 * driver reports through the ConnectHandler, is retried every reconnect interval while auto
 * reconnect is on, at most shouldReconnectTimes times in a row (-1: without limit).
 */
abstract class BaseCommunicator {
    private static final String TAG = "BaseCommunicator";

    protected final Devices devices;
    protected volatile boolean autoReconnect = false;
    private volatile int reconnectIntervalSeconds = 3;
    /**
     * Defaults to 0, so auto reconnect retries nothing until setShouldReconnectTimes gives a
     * limit.
     */
    private volatile int shouldReconnectTimes = 0;
    private volatile ConnectResultCallback connectResultCallback;

    /**
     * True from connect() until disconnect(); a lost link is only reconnected while it is true.
     */
    private volatile boolean connectByUser = false;
    /**
     * Reconnect attempts since the last successful connect. Read and written on the channel's
     * thread only.
     */
    private int reconnectedTimes = 0;
    private ScheduledFuture<?> reconnectFuture;
    /**
     * A single thread, so connectInternal, disconnectInternal and the reconnect bookkeeping never
     * overlap. That is why reconnectedTimes and reconnectFuture take no lock.
     */
    private final ScheduledExecutorService connectExecutor;

    BaseCommunicator(Devices devices, final String threadName) {
        this.devices = devices;
        connectExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, threadName);
                // A daemon thread, so it does not keep the JVM alive.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void connect() {
        // The flag is set on the caller's thread before queuing. After connect() then
        // disconnect(), the queued connect finds it false and does nothing.
        connectByUser = true;
        connectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A connect asked for by the user drops any pending retry and starts with a full
                // set of attempts.
                cancelReconnect();
                reconnectedTimes = 0;
                tryConnect();
            }
        });
    }

    public void disconnect() {
        connectByUser = false;
        connectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cancelReconnect();
                // This runs even when the channel never connected, so drivers must accept a
                // disconnect while closed.
                disconnectInternal();
            }
        });
    }

    /**
     * Opens the channel; 0 on success, a negative code otherwise. Runs on the channel's thread.
     */
    public abstract int connectInternal();

    /**
     * Closes the channel. Runs on the channel's thread.
     */
    public abstract int disconnectInternal();

    public abstract boolean isConnected();

    /**
     * @param autoReconnect            reconnect after a failed connect or a lost link
     * @param reconnectIntervalSeconds seconds between two attempts
     */
    public void setAutoReconnect(boolean autoReconnect, int reconnectIntervalSeconds) {
        this.autoReconnect = autoReconnect;
        this.reconnectIntervalSeconds = reconnectIntervalSeconds;
    }

    /**
     * @param shouldReconnectTimes attempts in a row before giving up; -1 never gives up
     */
    public void setShouldReconnectTimes(int shouldReconnectTimes) {
        this.shouldReconnectTimes = shouldReconnectTimes;
    }

    void setResultCallback(ConnectResultCallback connectResultCallback) {
        this.connectResultCallback = connectResultCallback;
    }

    /**
     * The driver found the link lost: close it (the driver's loops on it end) and reconnect after
     * the reconnect interval, unless the user disconnected, auto reconnect is off, the attempts
     * are used up or an attempt is already due.
     */
    void notifyReconnect() {
        connectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!connectByUser || !autoReconnect) {
                    return;
                }
                // Only one attempt is pending at a time, so repeated reports of the same loss
                // during the interval add nothing.
                if (reconnectFuture != null && !reconnectFuture.isDone()) {
                    return;
                }
                if (!mayReconnect()) {
                    Log.e(TAG, "link lost, no reconnect left");
                    return;
                }
                // The link is closed before scheduling, so the driver's loops end and the channel
                // stays down for the whole interval.
                disconnectInternal();
                scheduleReconnect();
            }
        });
    }

    private void tryConnect() {
        // A retry already queued or started when disconnect() came finds the flag false and does
        // nothing.
        if (!connectByUser) {
            return;
        }
        int result = connectInternal();
        ConnectResultCallback callback = connectResultCallback;
        if (result == 0) {
            // A success resets the count, so shouldReconnectTimes limits attempts in a row, not in
            // total.
            reconnectedTimes = 0;
            if (callback != null) {
                callback.onConnectSuccess(0, "connected");
            }
        } else {
            Log.e(TAG, "connect failed: " + result);
            if (callback != null) {
                callback.onConnectFail(result, "connect failed");
            }
            scheduleReconnect();
        }
    }

    private void scheduleReconnect() {
        if (!connectByUser || !autoReconnect || !mayReconnect()) {
            return;
        }
        // The attempt is counted when it is scheduled. With shouldReconnectTimes 3, one failed
        // connect is followed by at most three retries, and the third failed retry schedules
        // nothing.
        reconnectedTimes++;
        reconnectFuture = connectExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                tryConnect();
            }
        }, reconnectIntervalSeconds, TimeUnit.SECONDS);
    }

    private boolean mayReconnect() {
        // Any negative limit means no limit, and 0 means no retry at all.
        return shouldReconnectTimes < 0 || reconnectedTimes < shouldReconnectTimes;
    }

    private void cancelReconnect() {
        if (reconnectFuture != null) {
            // cancel(false) lets an attempt that is already running finish.
            reconnectFuture.cancel(false);
            reconnectFuture = null;
        }
    }
}
