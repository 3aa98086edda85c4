package com.velnorel.deviceshub.base;

/**
 * Where a device's drivers report a lost link; the channel is then reconnected as its auto
 * reconnect settings say.
 */
public class ConnectHandler {
    private final VideoCommunicator videoCommunicator;
    private final CMDCommunicator cmdCommunicator;
    private final RxTxCommunicator rxTxCommunicator;

    ConnectHandler(VideoCommunicator videoCommunicator, CMDCommunicator cmdCommunicator, RxTxCommunicator rxTxCommunicator) {
        this.videoCommunicator = videoCommunicator;
        this.cmdCommunicator = cmdCommunicator;
        this.rxTxCommunicator = rxTxCommunicator;
    }

    public void notifyReconnectCMD() {
        // A device without this channel makes the report a no-op.
        if (cmdCommunicator != null) {
            // This only queues the check on the channel's thread and returns at once.
            cmdCommunicator.notifyReconnect();
        }
    }

    public void notifyReconnectRxTx() {
        if (rxTxCommunicator != null) {
            rxTxCommunicator.notifyReconnect();
        }
    }

    /**
     * Reopens the video stream on the calling (the player's) thread; false when no reopen is left.
     */
    public boolean notifyReconnectVideo() {
        // Unlike the others, this runs synchronously under the video stream lock for the whole
        // reopen, including any MAC wait.
        return videoCommunicator != null && videoCommunicator.reconnect();
    }
}
