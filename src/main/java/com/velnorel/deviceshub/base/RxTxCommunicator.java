package com.velnorel.deviceshub.base;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The channel the control frames go out on. A driver may keep it alive with a heartbeat package;
 * a failed send (frame or heartbeat) asks the ConnectHandler for a reconnect, at most once per
 * reconnect check period.
 */
public abstract class RxTxCommunicator extends BaseCommunicator {
    private static final String TAG = "RxTxCommunicator";
    /**
     * At most one reconnect request per 3000 ms, however many sends fail.
     */
    private static final long NOTIFY_RECONNECT_PERIOD_MS = 3000;

    private final ScheduledExecutorService heartBeatExecutor;
    private ScheduledFuture<?> heartBeatFuture;
    /**
     * Starts at 0, so the first failure always asks for a reconnect.
     */
    private volatile long lastNotifyReconnectTime;

    protected RxTxCommunicator(Devices devices) {
        super(devices, "RxTxCommunicator");
        heartBeatExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "RxTxHeartBeat");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Sends one frame on the caller's thread; dropped while the channel is not connected.
     */
    public void send(byte[] data) {
        // Frames sent while disconnected are dropped, not queued, and they ask for no reconnect.
        if (!isConnected()) {
            return;
        }
        try {
            // Runs on the caller's thread, possibly at the same time as a beat on the heartbeat
            // thread, so sendInternal must allow concurrent calls.
            sendInternal(data);
        } catch (IOException e) {
            Log.e(TAG, "send failed: " + e.getMessage());
            onSendFail();
        }
    }

    protected abstract void sendInternal(byte[] data) throws IOException;

    /**
     * Sends heartBeat every periodMs while the channel is connected, until
     * stopSendHeartBeatPackage.
     */
    protected synchronized void startSendHeartBeatPackage(final byte[] heartBeat, long periodMs) {
        // A restart replaces the running heartbeat instead of adding a second one.
        stopSendHeartBeatPackage();
        // The first beat goes after one period, not at once. The task stays scheduled while
        // disconnected and skips until stopped.
        heartBeatFuture = heartBeatExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    return;
                }
                try {
                    sendInternal(heartBeat);
                } catch (IOException e) {
                    Log.e(TAG, "heartbeat failed: " + e.getMessage());
                    onSendFail();
                }
            }
        }, periodMs, periodMs, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopSendHeartBeatPackage() {
        if (heartBeatFuture != null) {
            // cancel(false) lets a beat in progress finish.
            heartBeatFuture.cancel(false);
            heartBeatFuture = null;
        }
    }

    private void onSendFail() {
        long now = System.currentTimeMillis();
        // The sending thread and the heartbeat thread may both get here. A second request that
        // slips through is dropped by notifyReconnect while an attempt is pending.
        if (now - lastNotifyReconnectTime > NOTIFY_RECONNECT_PERIOD_MS) {
            lastNotifyReconnectTime = now;
            // This only requests a reconnect. The reconnect itself runs on the channel's thread.
            devices.getConnectHandler().notifyReconnectRxTx();
        }
    }
}
