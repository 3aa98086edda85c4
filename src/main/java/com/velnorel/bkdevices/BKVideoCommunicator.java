package com.velnorel.bkdevices;

import android.util.Log;

import com.bellaRex.MyWiFiInfo;
import com.velnorel.deviceshub.base.VideoCommunicator;

import tv.danmaku.ijk.media.example.utils.BKProtocol;

/**
 * Video of the BK camera, read through BKProtocol ("bk://MAC": UDPVideo asks port 7070 for the
 * stream and decrypts the JPEG frames with a key made from the MAC). The MAC is the camera's, the
 * BSSID of the Wi-Fi the phone is on.
 */
public class BKVideoCommunicator extends VideoCommunicator {
    private static final String TAG = "BKVideoCommunicator";
    /**
     * Gives key 0, under which the frames pass undecrypted.
     */
    private static final String NO_MAC = "00:00:00:00:00:00";
    /**
     * What Android reports as BSSID while not connected.
     */
    private static final String NO_BSSID = "02:00:00:00:00:00";
    private static final long MAC_RETRY_MS = 200;

    private final BKDevices bkDevices;
    /**
     * Both are false until setGetMacStringUtilReceived is called, so by default the stream opens
     * with NO_MAC.
     */
    private volatile boolean getMacString = false;
    private volatile boolean untilReceived = false;

    BKVideoCommunicator(BKDevices devices) {
        super(devices, new BKProtocol());
        bkDevices = devices;
    }

    /**
     * @param getMacString  open the stream with the camera's MAC (encrypted frames); otherwise
     *                      with none
     * @param untilReceived wait for the MAC (up to the read time-out) when it is not there yet;
     *                      otherwise the open fails and is retried by the stream
     */
    public void setGetMacStringUtilReceived(boolean getMacString, boolean untilReceived) {
        this.getMacString = getMacString;
        this.untilReceived = untilReceived;
    }

    @Override
    public boolean isRenderReversal() {
        // The flag lives in the command communicator, whose rotateVideo only stores it.
        return bkDevices.getCMDCommunicator().isVideoReversal();
    }

    @Override
    protected String getStreamUrl() {
        if (!getMacString) {
            return "bk://" + NO_MAC;
        }
        // The wait is at most readFrameTimeOut, polling every 200 ms; with 3000 ms that is about
        // 15 more polls. It runs inside openProtocol under streamLock, so disconnect can block for
        // that long.
        long giveUpTime = System.currentTimeMillis() + readFrameTimeOut;
        String mac = readMac();
        while (mac == null && untilReceived && System.currentTimeMillis() < giveUpTime) {
            try {
                Thread.sleep(MAC_RETRY_MS);
            } catch (InterruptedException e) {
                // An interrupt gives up at once. Null leaves the protocol closed, and read reopens
                // it later.
                return null;
            }
            mac = readMac();
        }
        if (mac == null) {
            Log.e(TAG, "camera MAC not known yet");
            // Null makes the open fail. read then reopens after readFrameTimeOut, and each try
            // counts against shouldReconnectTimes.
            return null;
        }
        return "bk://" + mac;
    }

    /**
     * The BSSID "xx:xx:xx:xx:xx:xx", or null while the phone has none.
     */
    private static String readMac() {
        try {
            String bssid = MyWiFiInfo.getInstance().getMacAddress();
            // The value needs exactly six colon-separated parts, and the not-connected BSSID is
            // refused.
            if (bssid == null || bssid.split(":").length != 6 || NO_BSSID.equals(bssid)) {
                return null;
            }
            return bssid;
        } catch (Exception e) {
            return null;
        }
    }
}
