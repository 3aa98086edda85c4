package com.velnorel.bkdevices;

import com.velnorel.deviceshub.base.CMDCommunicator;
import com.velnorel.deviceshub.base.Devices;
import com.velnorel.deviceshub.base.RxTxCommunicator;
import com.velnorel.deviceshub.base.VideoCommunicator;

import java.util.HashMap;

/**
 * The BK7231U camera (192.168.18.1): the video comes over UDP from port 7070 through BKProtocol
 * (UDPVideo), the control frames go over UDP to port 7080 (BKUdpCommunicator). With
 * sendvideoheartbeat=true in the open URL a heartbeat 0x00 goes to port 7080 every second while
 * the RxTx channel is connected, which keeps the camera sending video. The camera has no command
 * channel of its own: the picture is turned by the player.
 */
public class BKDevices extends Devices {
    private final BKVideoCommunicator videoCommunicator;
    private final BKCMDCommunicator cmdCommunicator;
    private final BKRxTxCommunicator rxTxCommunicator;
    private volatile boolean isRelease = false;

    private BKDevices(boolean sendVideoHeartBeat) {
        videoCommunicator = new BKVideoCommunicator(this);
        cmdCommunicator = new BKCMDCommunicator(this);
        rxTxCommunicator = new BKRxTxCommunicator(this);
        rxTxCommunicator.setSendHeartBeat(sendVideoHeartBeat);
        // The communicators must exist before this call, because the handler keeps references to
        // them.
        initConnectHandler(videoCommunicator, cmdCommunicator, rxTxCommunicator);
    }

    public static Devices open(String url) {
        if (!url.startsWith("bk://")) {
            return null;
        }
        return new BKDevices(isSendVideoHeartBeat(url));
    }

    private static boolean isSendVideoHeartBeat(String url) {
        HashMap<String, String> params = getParamsFormURL(url);
        // A missing key or any value but "true" (in any case) leaves the heartbeat off.
        return "true".equalsIgnoreCase(params.get("sendvideoheartbeat"));
    }

    @Override
    public void updateParams(String url) {
        if (!url.startsWith("bk://")) {
            return;
        }
        // This only sets the flag. The heartbeat starts only in connectInternal, so the change
        // takes effect at the next connect of the RxTx channel.
        rxTxCommunicator.setSendHeartBeat(isSendVideoHeartBeat(url));
    }

    @Override
    public boolean isRelease() {
        return isRelease;
    }

    @Override
    public VideoCommunicator getVideoCommunicator() {
        return videoCommunicator;
    }

    @Override
    public CMDCommunicator getCMDCommunicator() {
        return cmdCommunicator;
    }

    @Override
    public RxTxCommunicator getRxTxCommunicator() {
        return rxTxCommunicator;
    }

    @Override
    public void close() {
        // The channel disconnects only queue work on their threads, so isRelease turns true before
        // the command and RxTx channels are really closed. The heartbeat is stopped here directly
        // so that no beat follows close.
        videoCommunicator.disconnect();
        cmdCommunicator.disconnect();
        rxTxCommunicator.stopSendHeartBeatPackage();
        rxTxCommunicator.disconnect();
        isRelease = true;
    }

    @Override
    public String getDevicesName() {
        return "bkdevices";
    }
}
