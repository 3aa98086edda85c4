/*
 * Links the app to a board over TCP and UDP port 50000, hands video, photo, recording and SD calls
 * to clientAnyka, and turns bytes coming back on the TCP link into actions on gxSelectUFOActivity.
 * initSendControlData must run first: it opens the socket, sets sendPulse and starts two threads,
 * one writing a zero byte each second and one reading the link into parseData. stopVideo clears
 * sendPulse, which ends the pulse loop and lets the reader stop after its next read returns.
 * parseData slides each byte into a 7-byte window, and readData checks that window for a framed,
 * checksummed command.
 */
package com.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;
import com.ralmerex.clientAnyka;
import com.gx_fpv.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Anyka板卡实现逻辑
 */
public class WiFiHandlerAnyka extends WiFiHandler {
    private clientAnyka show;
    private final Context context;
    private Socket rxtxTcpSocket;
    private OutputStream outputStream;
    /**
     * Volatile because the two background threads poll it while other threads set it.
     */
    private volatile boolean sendPulse;
    /**
     * Sliding window of the last 7 bytes received; index 0 is never checked, so a frame occupies
     * indexes 1 to 6 and starts as all zeros, which no frame matches.
     */
    private byte[] receiveData = new byte[7];

    /**
     * Times of the last accepted command of each kind, used to drop repeats within 1500 ms; they
     * start at 0, so the first command always passes.
     */
    private long lastTakePhotoCMDTime;
    private long lastStartRecordCMDTime;
    private long lastStopRecordCMDTime;

    /**
     * No-op for this board; the name passed in is ignored.
     */
    @Override
    public void ModifyWiFi(String name) {

    }

    /**
     * 是否支持 SD 卡显示
     *
     * @return true / false
     */
    @Override
    public boolean isSupportSD() {
        // Always true for this board, so SD features are shown.
        return true;
    }

    public WiFiHandlerAnyka(Context context, int controlDataFormat) {
        super(controlDataFormat);
        show = new clientAnyka(context);
        this.context = context;
    }

    @Override
    public boolean startVideo(Object target) {
        return show.startVideo();
    }

    @Override
    public void stopVideo(Object obj) {
        show.stopVideo();
        sendPulse = false;
    }

    @Override
    public void initSendControlData(Object obj) {
        // The result is only logged; the TCP setup below runs either way.
        if (clientAnyka.initSerialANYKA()) {
            Log.e("gxSelectUFOActivity", "Initialize serial successfully!");
        } else {
            Log.e("gxSelectUFOActivity", "Initialize serial failed!");
        }

        // Closes a socket left from an earlier call before a new one replaces it.
        if (rxtxTcpSocket != null) {
            try {
                rxtxTcpSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // connect has no timeout, so the caller blocks until it connects or fails; on failure
        // outputStream is not set here, and writes that check it for null are skipped.
        InetSocketAddress socketAddress = new InetSocketAddress(DeviceAddress.of("192.168.0.1"), 50000);
        try {
            rxtxTcpSocket = new Socket();
            rxtxTcpSocket.connect(socketAddress);
            outputStream = rxtxTcpSocket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Set before the threads start so both loops enter.
        sendPulse = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sleeps before each write, so the first zero byte goes out about one second after
                // start.
                while (sendPulse) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.write((byte) 0x00);
                            outputStream.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the first length bytes are parsed, but the log below prints the whole
                // buffer, including bytes left from earlier, longer reads.
                byte[] buffer = new byte[1024];
                int length;
                while (sendPulse) {
                    if (rxtxTcpSocket != null) {
                        try {
                            // A blocking read. The loop only sees sendPulse turn false after this
                            // read returns or throws. The link's end (-1) or a failed or closed
                            // link ends the loop.
                            length = rxtxTcpSocket.getInputStream().read(buffer);
                            if (length < 0) {
                                break;
                            }
                            parseData(buffer, length);
                            Log.e("aaaaaaa", "run: " +Arrays.toString(buffer));
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                    }

                }
            }
        }).start();
    }

    @Override
    public void sendControlData(final byte[] cmd) {
        // The TCP write is skipped while there is no stream, but the UDP send below is still
        // attempted.
        if (outputStream != null) {
            try {
                outputStream.write(cmd);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // A new datagram socket is made for each command and closed after sending.
            DatagramSocket clientSocket = new DatagramSocket();
            InetAddress IPAddress = InetAddress.getByName(DeviceAddress.of("192.168.0.1"));
            DatagramPacket sendPacket = new DatagramPacket(cmd, cmd.length, IPAddress, 50000);
            clientSocket.send(sendPacket);
            clientSocket.close();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * readData runs after every shifted-in byte, so a frame is found even when it is split across
     * two reads; receiving cc 01 01 00 00 33 leaves the window as [?, cc, 01, 01, 00, 00, 33]
     * after the sixth byte.
     */
    public void parseData(byte[] bytes, int length) {
        //数据解析
        for (int i = 0; i < length; i++) {
            System.arraycopy(receiveData, 1, receiveData, 0, receiveData.length - 1);
            receiveData[receiveData.length - 1] = bytes[i];
            readData();//剔除不满足要求数据
        }
    }

    private void readData() {
        // Frame rule: 0xcc at index 1 and 0x33 at index 6; anything else is dropped.
        if (receiveData[receiveData.length - 6] != (byte) 0xcc || receiveData[receiveData.length - 1] != (byte) 0x33) {
            return;
        }
        // XOR of indexes 2 to 4 must equal index 5; for cc 01 01 00 00 33 this is 01^01^00 = 00,
        // which matches.
        byte TagCheck = getCheckSum(receiveData, receiveData.length - 5, receiveData.length - 3);
        if (TagCheck != receiveData[receiveData.length - 2]) {
            return;
        }
        // Index 2 selects the command and index 3 holds its value; index 4 only feeds the
        // checksum.
        switch (receiveData[receiveData.length - 5]) {
            case (byte) 0x01:
                if (receiveData[receiveData.length - 4] == 0x01) {
                    // A repeat within 1500 ms is ignored, and the time is only updated when a
                    // command is accepted.
                    if (System.currentTimeMillis() - lastTakePhotoCMDTime > 1500) {
                        // The reader runs on a background thread, so UI work is posted to the main
                        // looper.
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the active icon, fires the button's click handler, then
                                // restores the idle icon after 500 ms.
                                gxSelectUFOActivity.imgBtnPhoto.setImageResource(R.drawable.cameraen);
                                gxSelectUFOActivity.imgBtnPhoto.performClick();
                                gxSelectUFOActivity.imgBtnPhoto.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gxSelectUFOActivity.imgBtnPhoto.setImageResource(R.drawable.cameradis);
                                    }
                                }, 500);
                            }
                        });
                        lastTakePhotoCMDTime = System.currentTimeMillis();
                    }
                }
                break;
            case (byte) 0x02:
                if (receiveData[receiveData.length - 4] == 0x01) {
                    if (System.currentTimeMillis() - lastStartRecordCMDTime > 1500) {
                        // The post only happens when imgBtnPhoto is set, but the timestamp below
                        // is updated either way.
                        if (gxSelectUFOActivity.imgBtnPhoto != null) {
                            // The cast needs context to be a gxSelectUFOActivity; any other
                            // Context fails on the main thread.
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ((gxSelectUFOActivity) context).remoteStartRecordCallback();
                                }
                            });
                        }
                        lastStartRecordCMDTime = System.currentTimeMillis();
                    }
                }
                if (receiveData[receiveData.length - 4] == 0x00) {
                    if (System.currentTimeMillis() - lastStopRecordCMDTime > 1500) {
                        if (gxSelectUFOActivity.imgBtnPhoto != null) {
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ((gxSelectUFOActivity) context).remoteStopRecordCallback();
                                }
                            });
                        }
                        lastStopRecordCMDTime = System.currentTimeMillis();
                    }
                }
                break;
            // Frames with command 0x03 pass the checks but trigger nothing.
            case (byte) 0x03:
                if (receiveData[receiveData.length - 4] == 0x00) {
                }
                if (receiveData[receiveData.length - 4] == 0x01) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * 从positionStart开始，到positionEnd结束将截取数据进行异或校验，其中当positionStart == positionEnd时，则结果为本身，最后返回其异或校验的结果
     *
     * @param bytes         待校验数据
     * @param positionStart 校验起始位置
     * @param positionEnd   校验结束位置（包含）
     * @return 异或校验结果
     */

    private static byte getCheckSum(byte[] bytes, int positionStart, int positionEnd) {
        byte checkSum = 0;
        // For bytes 0x12, 0x34, 0x00 this returns 0x12^0x34^0x00 = 0x26; if positionStart is past
        // positionEnd the loop never runs and 0 is returned.
        for (int k = positionStart; k <= positionEnd; k++) {
            if (k == positionStart) {
                checkSum = bytes[positionStart];
            } else {
                checkSum = (byte) (checkSum ^ bytes[k]);
            }
        }
        return checkSum;
    }

    @Override
    public boolean takePhoto(Object obj, String tempPath) {
        return show.takePhoto();
    }

    @Override
    public void startRecord(Object obj) {//开始视频录制
        show.startRecord();
    }

    @Override
    public void stopRecord(Object obj) {//停止视频录制
        show.stopRecord();
    }

    @Override
    public void startSDRecord() {
        clientAnyka.startRecordANYKA();
    }

    @Override
    public void stopSDRecord() {
        clientAnyka.stopRecordANYKA();
    }

    @Override
    public int getSDState() {  //SD Card: 2:正常 4:异常
        // Waits 500 ms on the calling thread before reading the card state.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolean sdCardState = clientAnyka.getSdCardStateANYKA();
        // Only two outcomes: a true state maps to SD_NORMALLY, anything else to SD_NO_FOUND.
        return sdCardState ? SD_NORMALLY : SD_NO_FOUND;
    }

    @Override
    public boolean isRecordingSD() {
        return clientAnyka.getRecordStateANYKA();
    }

    @Override
    public void rotateScreen() {
        // Toggles the orientation between 0 and 3; any other value is left as it is.
        int videoOrientionANYKA = clientAnyka.getVideoOrientionANYKA();
        switch (videoOrientionANYKA) {
            case 0:
                clientAnyka.setVideoOrientionANYKA(3);
                break;
            case 3:
                clientAnyka.setVideoOrientionANYKA(0);
                break;
        }
    }

    @Override
    public void twoScreen(boolean enabled, boolean originalRatio) {
        // Runs the base handling first, then passes both flags to gxSelectUFOActivity's static
        // setters.
        super.twoScreen(enabled, originalRatio);
        gxSelectUFOActivity.setTwoScreenPlay(enabled);
        gxSelectUFOActivity.setTwoScreenOriginalRatio(originalRatio);
    }
}
