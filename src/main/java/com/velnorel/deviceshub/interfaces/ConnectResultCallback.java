package com.velnorel.deviceshub.interfaces;

/**
 * Told the outcome of every connect attempt of a channel, the first one and each reconnect.
 */
public interface ConnectResultCallback {

    /**
     * Either method may run more than once for one channel.
     */
    void onConnectSuccess(int flag, String message);

    void onConnectFail(int errorCode, String reason);
}
