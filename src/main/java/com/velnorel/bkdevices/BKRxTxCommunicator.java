package com.velnorel.bkdevices;

import com.util.BKUdpCommunicator;
import com.velnorel.deviceshub.base.RxTxCommunicator;

import java.io.IOException;

/**
 * Control frames to the BK camera through BKUdpCommunicator (UDP to port 7080, which sends 0x00
 * once on connect); the camera's answers are not read. Optionally the same 0x00 every second as
 * heartbeat.
 */
public class BKRxTxCommunicator extends RxTxCommunicator {
    /**
     * A single byte, 0x00, which is the same byte BKUdpCommunicator sends once on connect.
     */
    private static final byte[] BK_HEART_BEAT = new byte[]{0x00};
    private static final long HEART_BEAT_PERIOD_MS = 1000;

    private volatile BKUdpCommunicator udpCommunicator;
    private volatile boolean isConnected = false;
    private volatile boolean sendHeartBeat = false;

    BKRxTxCommunicator(BKDevices devices) {
        super(devices);
    }

    void setSendHeartBeat(boolean sendHeartBeat) {
        this.sendHeartBeat = sendHeartBeat;
    }

    @Override
    public int connectInternal() {
        // A new communicator for every connect; disConnect closes the old one's socket, which
        // ends its threads.
        if (udpCommunicator != null) {
            udpCommunicator.disConnect();
        }
        udpCommunicator = new BKUdpCommunicator();
        // This always reports success. A dead link shows only as a failed send, which asks for a
        // reconnect through onSendFail.
        udpCommunicator.connect(null);
        // This is set before the heartbeat starts, because a beat is skipped while isConnected is
        // false.
        isConnected = true;
        if (sendHeartBeat) {
            startSendHeartBeatPackage(BK_HEART_BEAT, HEART_BEAT_PERIOD_MS);
        }
        return 0;
    }

    @Override
    public int disconnectInternal() {
        // The heartbeat is stopped first, so no new beat is started against the communicator being
        // closed.
        stopSendHeartBeatPackage();
        isConnected = false;
        if (udpCommunicator != null) {
            udpCommunicator.disConnect();
        }
        return 0;
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    protected void sendInternal(byte[] data) throws IOException {
        // A local copy, so a concurrent connect that replaces the field cannot change it between
        // the null check and the send. A false from sendData becomes an IOException, which counts
        // as a failed send.
        BKUdpCommunicator communicator = udpCommunicator;
        if (communicator == null || !communicator.sendData(data)) {
            throw new IOException("not connected");
        }
    }
}
