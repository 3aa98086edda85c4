/*
 * Keeps one connected UDP socket for the device's control frames. connectInternal replaces any
 * earlier socket and starts the heartbeat, disconnectInternal stops the heartbeat before closing,
 * and sendInternal writes each frame as one datagram. The socket sits in a volatile field that
 * every method reads once into a local, so a close on another thread cannot swap it out halfway
 * through a call.
 */
package com.velnorel.gxanykadevices;

import android.util.Log;

import com.util.DeviceAddress;
import com.velnorel.deviceshub.base.RxTxCommunicator;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * Control frames to the GX-Anyka device: UDP to the device IP on the RxTx port (50000). While
 * connected a one-byte heartbeat 0x00 goes out every second, as on the command channel.
 */
public class GXAnykaRxTxCommunicator extends RxTxCommunicator {
    private static final String TAG = "GXAnykaRxTxCommunicator";
    private static final byte[] GX_ANYKA_PING = new byte[]{0x00};
    private static final long HEART_BEAT_PERIOD_MS = 1000;

    private final GXAnykaDevices anykaDevices;
    private volatile DatagramSocket datagramSocket;

    GXAnykaRxTxCommunicator(GXAnykaDevices devices) {
        super(devices);
        anykaDevices = devices;
    }

    @Override
    public int connectInternal() {
        // Closing first means a reconnect never leaves the earlier socket open.
        closeSocket();
        try {
            DatagramSocket socket = new DatagramSocket();
            // Connecting a DatagramSocket only fixes the destination, so sendInternal can build
            // packets without an address.
            socket.connect(new InetSocketAddress(DeviceAddress.of(anykaDevices.getDevicesIP()), anykaDevices.getRxtxPort()));
            datagramSocket = socket;
        } catch (IOException e) {
            Log.e(TAG, "connect failed: " + e.getMessage());
            return -1;
        }
        // The heartbeat starts only after the socket is stored, so its first send finds it.
        startSendHeartBeatPackage(GX_ANYKA_PING, HEART_BEAT_PERIOD_MS);
        return 0;
    }

    @Override
    public int disconnectInternal() {
        stopSendHeartBeatPackage();
        closeSocket();
        return 0;
    }

    @Override
    public boolean isConnected() {
        DatagramSocket socket = datagramSocket;
        return socket != null && !socket.isClosed();
    }

    @Override
    protected void sendInternal(byte[] data) throws IOException {
        DatagramSocket socket = datagramSocket;
        if (socket == null) {
            throw new IOException("not connected");
        }
        socket.send(new DatagramPacket(data, data.length));
    }

    private void closeSocket() {
        DatagramSocket socket = datagramSocket;
        // Cleared before the close, so isConnected and sendInternal already see no socket while it
        // closes.
        datagramSocket = null;
        if (socket != null) {
            socket.close();
        }
    }
}
