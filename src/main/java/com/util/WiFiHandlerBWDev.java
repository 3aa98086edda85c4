/*
 * Drives a Wi-Fi camera link through an RTSPPlayerView, which shows, snapshots and records the
 * stream, and through two UDP helpers that exchange short framed commands with the device. The
 * constructor puts one static player view into the host activity's screen layout. initConnection
 * hooks that view's status callback and starts the UDP receiver, and later calls such as
 * startVideo, takePhoto and startRecord act on the shared view after checking its status. Control
 * bytes are encrypted and sent over the player's RTCP channel. Incoming UDP frames are matched
 * against fixed patterns and become photo and record callbacks on the activity.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bwin.airtoplay.RTSPPlayerView;
import com.bwin.airtoplay.Utilities;
import com.milerix.gxSelectUFOActivity;
import com.gx_fpv.R;
import com.util.serial.SerialEncryptionUtil;
import tv.danmaku.videobk7231u.utils.StringsTransformer;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class WiFiHandlerBWDev extends WiFiHandler {
    protected Context context;

    protected String videoFilePath;
    /**
     * 照片的保存路径
     */
    public String photoFilePath;
    /**
     * Static, so every handler instance shares one player view; the constructor removes the
     * previous view from the layout before it replaces the reference.
     */
    protected static RTSPPlayerView mRTSPPlayerView;
    private PingThread mPingThread;

    private SerialEncryptionUtil mSerialEncryptionUtil;

    public static RTSPPlayerView getRTSPPlayerView() {
        return mRTSPPlayerView;
    }

    public WiFiHandlerBWDev(Context context) {
        super(0);
        this.context = context;

        // Only this activity type gets a player view; with any other context the static view keeps
        // whatever value it had, and the methods below that use it assume it was set.
        if (context instanceof gxSelectUFOActivity) {
            // The old view is removed first so that building a second handler does not leave two
            // players in the layout.
            if (mRTSPPlayerView != null) {
                ViewGroup parent = ((Activity) context).findViewById(R.id.screen);
                parent.removeView(mRTSPPlayerView);
            }
            mRTSPPlayerView = new RTSPPlayerView(context);
            mRTSPPlayerView.setIpAddress(DeviceAddress.of(getIPAddress()));
            mRTSPPlayerView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup parent = ((Activity) context).findViewById(R.id.screen);
            // Index 0 puts the view first among the layout's children, so it draws beneath views
            // added later; it stays GONE until startVideo shows it.
            parent.addView(mRTSPPlayerView, 0, params);
        }
    }

    /**
     * Each call registers one more callback on the shared view and then asks it to begin. The
     * sender and receiver are built afresh, so the receiver's fixed port must be free, or its
     * socket stays null. Always returns true, whether or not the sockets opened.
     */
    @Override public boolean initConnection() {
        if (mRTSPPlayerView != null) {
            mRTSPPlayerView.addCallback(new RTSPPlayerView.Callback() {
                @Override public void rtspPlayerStatusChanged(int status) {
                    switch (status) {
                        // Status 3 makes the view initialise again; status 1 starts playback, asks
                        // the activity's handler to hide its background with no delay, and starts
                        // a new ping thread.
                        case 3:
                            mRTSPPlayerView.initPlaying();
                            break;
                        case 1:
                            mRTSPPlayerView.startPlaying();
                            if (context instanceof gxSelectUFOActivity) {
                                Message msg = Message.obtain();
                                msg.obj = Boolean.valueOf(false);
                                ((gxSelectUFOActivity) context).setBackgroundVisiableHandler
                                        .sendMessageDelayed(msg, 0);
                            }

                            mPingThread = new PingThread();
                            mPingThread.start();

                            break;
                    }
                }
            });
            mRTSPPlayerView.initPlaying();
        }
        mBWCommandUDPSender = new BWCommandUDPSender();
        mBWCommandUDPReceiver = new BWCommandUDPReceiver();
        mBWCommandUDPReceiver.start();

        return true;
    }

    @Override public void closeConnection() {
        // The receiver only sets a flag here and leaves its loop within one receive timeout of two
        // seconds; the interrupt ends the ping thread at its next sleep.
        super.closeConnection();
        mRTSPPlayerView.stopPlaying();
        if (mBWCommandUDPReceiver != null) {
            mBWCommandUDPReceiver.stopRun();
        }
        if (mPingThread != null) {
            mPingThread.interrupt();
            mPingThread = null;
        }
    }

    @Override public boolean startVideo(Object obj) {
        // The visibility change is posted to the activity's handler so it runs on that handler's
        // thread; the unpause below takes effect at once.
        if (context instanceof gxSelectUFOActivity) {
            ((gxSelectUFOActivity) context).toastHandler.post(new Runnable() {
                @Override public void run() {
                    Log.e("", "mRTSPPlayerView VISIBLE");
                    mRTSPPlayerView.setVisibility(View.VISIBLE);
                }
            });
        }
        mRTSPPlayerView.setVideoPause(false);
        return true;
    }

    @Override public void stopVideo(Object obj) {
        mRTSPPlayerView.setVideoPause(true);
    }

    @Override public void initSendControlData(Object obj) {
        // Must run before sendControlData, which has no other source for this encryptor.
        mSerialEncryptionUtil = new SerialEncryptionUtil();
    }

    @Override public void sendControlData(byte[] data) {
        if (data == null) {
            return;
        }
        int[] src = new int[data.length];
        // Each byte widens with sign extension, so 0xFF reaches the encryptor as -1, not 255.
        for (int i = 0; i < data.length; i++) {
            src[i] = data[i];
        }
        int[] bsrc = mSerialEncryptionUtil.encrypt(src);
        mRTSPPlayerView.sendRTCPCommand(bsrc);
    }

    @Override public boolean takePhoto(Object obj, String path) {
        // Refuses only in STOPPED or INITIALIZING; in any other status it returns true even when
        // no path was produced or the screenshot returned a negative code, and in those cases
        // nothing is scanned.
        if (mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus.STOPPED || mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus
                .INITIALIZING) {
            return false;
        }

        photoFilePath = Utilities.getRandomPhotoFilePath();
        if (photoFilePath != null) {
            int rval = mRTSPPlayerView.saveScreenshot(photoFilePath);
            if (rval >= 0) {
                mediaScan(photoFilePath);
            }
        }
        return true;
    }

    /**
     * We need to update the system so the files will show up in the file manager.
     *
     * @param path Path to the file you wish to be scanned.
     */
    protected void mediaScan(String path) {
        File tempFile = new File(path);
        // The listener only logs; the scan runs asynchronously after this method returns.
        MediaScannerConnection.scanFile(context, new String[] { tempFile.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
            }
        });
    }

    @Override public void startRecord(Object obj) {
        // Recording starts only from DECODING, so a second call while RECORDING returns early and
        // leaves the file being written untouched.
        if (mRTSPPlayerView.status != RTSPPlayerView.RTSPPlayerStatus.DECODING) {
            return;
        }

        videoFilePath = Utilities.getRandomVideoFilePath();
        if (videoFilePath != null) {
            mRTSPPlayerView.startRecordingVideo(videoFilePath);
        }
    }

    @Override public void stopRecord(Object obj) {
        if (mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus.RECORDING) {
            mRTSPPlayerView.stopRecodingVideo();
        }
        // Scans the last recording path whatever the status, so a stop call without a prior start
        // scans the previous path or null.
        MediaScannerConnection.scanFile(context, new String[] { videoFilePath }, null, null);
    }

    @Override public void twoScreen(boolean screenIs3D, boolean dynamicIs3D) {
        if (mRTSPPlayerView == null) {
            return;
        }
        // set3DView is called only when the requested mode differs from the current one.
        if (screenIs3D != mRTSPPlayerView.is3DView()) {
            mRTSPPlayerView.set3DView(screenIs3D);
        }
    }

    @Override public void rotateScreen() {
        mBWCommandUDPSender.sendCommand(BWCommand.ROTATE_SCREEN, null);
    }

    @Override public int getFPS() {
        return mRTSPPlayerView.getFPS();
    }

    @Override public void ModifyWiFi(String info) {
    }

    @Override public boolean modifyWiFiSsid(String ssid) {
        // getBytes uses the platform default charset for the SSID payload.
        mBWCommandUDPSender.sendCommand(BWCommand.MODIFY_SSID, ssid.getBytes());
        return true;
    }

    @Override public boolean modifyWiFiChannel(int channel) {
        // Only the low eight bits of the channel are sent; for example, 300 (0x12C) goes out as 44
        // (0x2C).
        byte[] value = { (byte) channel };
        mBWCommandUDPSender.sendCommand(BWCommand.MODIFY_CHANNEL, value);
        return true;
    }

    public String getIPAddress() {
        return "192.168.1.1";
    }

    @Override public boolean isRecordingSD() {
        return false;
    }

    @Override public void startSDRecord() {

    }

    @Override public void stopSDRecord() {

    }

    private class PingThread extends Thread {

        @Override public void run() {
            // Sends a one-byte zero payload through the encrypted control path every 10 seconds.
            // An interrupt makes the current or next sleep throw, and that return is the loop's
            // only exit.
            byte[] cmd = new byte[] { (byte) 0X00 };
            while (true) {
                try {
                    sendControlData(cmd);
                    sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    private BWCommandUDPSender mBWCommandUDPSender;

    /**
     * Builds numbered, checksummed command frames and sends each one as UDP datagrams to the
     * device.
     */
    private class BWCommandUDPSender {
        private int commandNum = 1;
        private DatagramSocket datagramSocket;
        private InetAddress udpServerAddress;
        private byte[] command;

        /**
         * Failures are only logged, so the socket or the address can stay null.
         */
        BWCommandUDPSender() {
            try {
                datagramSocket = new DatagramSocket();
                udpServerAddress = InetAddress.getByName(DeviceAddress.of(getIPAddress()));
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

        /**
         * Each call runs on a new thread. The lock on the sender serialises frame building,
         * sending and the counter step, because all threads share the command field; sequence
         * numbers follow the order in which threads take the lock, not the order of calls.
         */
        public void sendCommand(final BWCommand bwCommand, final byte[] data) {
            new Thread() {
                @Override public void run() {
                    synchronized (BWCommandUDPSender.this) {
                        byte[] sendData;
                        // Frame layout: bytes 0-1 fixed header, 2 sequence number, 3 command
                        // value, 4 payload length plus one, then the payload, then an XOR of byte
                        // 2 through the last payload byte. Example: ROTATE_SCREEN with null data
                        // and commandNum 1 gives payload {0x01}, 7 bytes in all, byte 4 = 2 and
                        // checksum 1^1^2^1 = 3.
                        int offset = 5;
                        if (data == null) {
                            sendData = new byte[] { 0x01 };
                        } else {
                            sendData = data;
                        }
                        command = new byte[offset + sendData.length + 1];
                        int lastPosition = command.length - 1;
                        command[0] = (byte) 0XCC;
                        command[1] = (byte) 0X5A;
                        command[2] = (byte) commandNum;
                        command[3] = (byte) bwCommand.getValue();
                        // The cast wraps for payloads of 255 bytes or more.
                        command[4] = (byte) (sendData.length + 1);

                        command[lastPosition] = (byte) (command[2] ^ command[3] ^ command[4]);
                        for (int i = 0; i < sendData.length; i++) {
                            command[offset + i] = sendData[i];
                            command[lastPosition] = (byte) (command[lastPosition] ^ command[offset + i]);
                        }
                        send();
                        // Only the low eight bits of the int counter go on the wire, so the
                        // sequence byte repeats every 256 frames; the reset to 1 applies to the
                        // int counter itself.
                        commandNum++;
                        if (commandNum == 0) {
                            commandNum = 1;
                        }
                    }
                }
            }.start();
        }

        private void send() {
            // The same datagram goes to fixed port 7777 three times; the first IOException stops
            // the remaining copies.
            final DatagramPacket datagram = new DatagramPacket(command, command.length, udpServerAddress, 7777);
            int sendCount = 3;
            for (int i = 0; i < sendCount; i++) {
                try {
                    datagramSocket.send(datagram);
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    private BWCommandUDPReceiver mBWCommandUDPReceiver;

    private class BWCommandUDPReceiver extends Thread {
        private final int PORT = 1024;
        /**
         * The timeout makes receive return at least every two seconds, so the loop sees isStop
         * soon after stopRun.
         */
        private final int RECEIVE_TIMEOUT = 2 * 1000;
        /**
         * A datagram longer than six bytes is cut to its first six, which is all parseCommand
         * needs.
         */
        private final int DATA_MAX_LENGTH = 6;
        private byte[] buf = new byte[DATA_MAX_LENGTH];

        private final byte[] COMMAND_START_TAKE_PHOTO = { (byte) 0XCC, 0X01, 0X01, 0x00, 0X00, 0X33 };
        private final byte[] COMMAND_STOP_TAKE_PHOTO = { (byte) 0XCC, 0X01, 0X00, 0x00, 0X01, 0X33 };
        private final byte[] COMMAND_START_RECORD = { (byte) 0XCC, 0X02, 0X01, 0x00, 0X03, 0X33 };
        private final byte[] COMMAND_STOP_RECORD = { (byte) 0XCC, 0X02, 0X00, 0x00, 0X02, 0X33 };

        private DatagramSocket socket;
        /**
         * Holds one of the four constant arrays and is compared by reference, so each callback
         * fires only when the frame type changes.
         */
        private byte[] lastCommand = null;
        private boolean isStop = false;

        public BWCommandUDPReceiver() {
            try {
                socket = new DatagramSocket(PORT);
                socket.setSoTimeout(RECEIVE_TIMEOUT);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        public void stopRun() {
            isStop = true;
        }

        @Override public void run() {
            while (!isStop) {
                // Zeroing clears bytes a previous packet left in the shared buffer when a shorter
                // packet arrives.
                cleanBuf();
                DatagramPacket datagram = new DatagramPacket(buf, buf.length);

                try {
                    // 服务器接收传入的消息，将接收数据写入到datagram中
                    if (socket != null)
                        socket.receive(datagram);
                    Log.e("", "" + StringsTransformer.bytesToHex(datagram.getData()));
                    // getData returns buf itself, and getLength is the number of bytes actually
                    // received.
                    parseCommand(datagram.getData(), datagram.getLength());
                } catch (PortUnreachableException e) {
                    Log.e("", e.toString());
                    break;
                } catch (SocketTimeoutException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (socket != null) {
                socket.close();
            }
        }

        private void cleanBuf() {
            for (int i = 0; i < buf.length; i++) {
                buf[i] = 0x00;
            }
        }

        private void parseCommand(byte[] data, int size) {
            // Frames shorter than six bytes are ignored. The start-photo frame only records state;
            // the photo callback fires on a stop-photo frame that follows any other frame or none.
            // Example: start, stop, stop, start, stop gives two photos. Record frames likewise
            // fire once per change.
            if (size >= COMMAND_START_TAKE_PHOTO.length) {
                if (byteArrayCompare(data, COMMAND_START_TAKE_PHOTO, COMMAND_START_TAKE_PHOTO.length)) {
                    lastCommand = COMMAND_START_TAKE_PHOTO;
                } else if (byteArrayCompare(data, COMMAND_STOP_TAKE_PHOTO, COMMAND_STOP_TAKE_PHOTO.length)) {
                    if (lastCommand != COMMAND_STOP_TAKE_PHOTO) {
                        Log.e("", "TakePhoto");
                        ((gxSelectUFOActivity) context).remoteTakePhotoCallback();
                    }
                    lastCommand = COMMAND_STOP_TAKE_PHOTO;
                } else if (byteArrayCompare(data, COMMAND_START_RECORD, COMMAND_START_RECORD.length)) {
                    if (lastCommand != COMMAND_START_RECORD) {
                        Log.e("", "StartRecord");
                        ((gxSelectUFOActivity) context).remoteStartRecordCallback();
                    }
                    lastCommand = COMMAND_START_RECORD;
                } else if (byteArrayCompare(data, COMMAND_STOP_RECORD, COMMAND_STOP_RECORD.length)) {
                    if (lastCommand != COMMAND_STOP_RECORD) {
                        Log.e("", "stopRecord");
                        ((gxSelectUFOActivity) context).remoteStopRecordCallback();
                    }
                    lastCommand = COMMAND_STOP_RECORD;
                }
            }
        }

        /**
         * Compares only the first length bytes and returns false if either array is shorter than
         * that.
         */
        private boolean byteArrayCompare(byte[] array1, byte[] array2, int length) {
            if (array1.length < length || array2.length < length) {
                return false;
            } else {
                for (int i = 0; i < length; i++) {
                    if (array1[i] != array2[i]) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /**
     * Each value is written as byte 3 of a sender frame.
     */
    private enum BWCommand {
        ROTATE_SCREEN(0x01), MODIFY_SSID(0x02), MODIFY_CHANNEL(0x03),;

        private int value;

        BWCommand(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
