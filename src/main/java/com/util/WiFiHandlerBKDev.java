/*
 * Connects to a drone camera through a device hub link owned by each instance, and shows its
 * stream in a full-screen IjkVideoView inside gxSelectUFOActivity. The constructor opens the link,
 * forwards remote photo and record buttons straight to the activity and connects the command
 * channel. initConnection opens the data channel, startVideo starts playback, and closeConnection
 * shuts the link. Photos and recordings are made on the phone from the view at a fixed 640 x 480,
 * while the SD-card record methods do nothing.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bwin.airtoplay.Utilities;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.gx_fpv.R;
import com.velnorel.bkdevices.BKVideoCommunicator;
import com.velnorel.deviceshub.DevicesHub;
import com.velnorel.deviceshub.base.CMDCommunicator;
import com.velnorel.deviceshub.base.Devices;
import com.velnorel.ijkvideoview.encoder.EncodeBitmapAndMux2Mp4;
import com.velnorel.ijkvideoview.widget.media.IjkVideoView;
import com.util.serial.SerialEncryptionUtil;

import java.io.File;

public class WiFiHandlerBKDev extends WiFiHandler {

    private Context context;
    /**
     * Unlike the static view, the link belongs to this instance, so each handler opens its own.
     */
    private final Devices devices;
    private static IjkVideoView mIjkVideoView;
    private SerialEncryptionUtil mSerialEncryptionUtil;
    private String videoFilePath;
    public String photoFilePath;

    public static IjkVideoView getIjkVideoView() {
        return mIjkVideoView;
    }

    public WiFiHandlerBKDev(Context context) {
        super(0);
        this.context = context;
        devices = DevicesHub.open("bk://sendvideoheartbeat=true");
        ((BKVideoCommunicator) devices.getVideoCommunicator()).setGetMacStringUtilReceived(true, true);
        // When a callback fires it casts context to gxSelectUFOActivity with no check or debounce,
        // so the handler relies on that activity having created it.
        devices.getCMDCommunicator().setOnRemoteCMDListener(new CMDCommunicator.OnRemoteCMDListener() {
            @Override
            public void onRemoteTakePhoto() {
                ((gxSelectUFOActivity) context).remoteTakePhotoCallback();
            }

            @Override
            public void onRemoteStartRecord() {
                ((gxSelectUFOActivity) context).remoteStartRecordCallback();
            }

            @Override
            public void onRemoteStopRecord() {
                ((gxSelectUFOActivity) context).remoteStopRecordCallback();
            }
        });
        // The listener is registered before the command channel connects.
        devices.getCMDCommunicator().connect();
        if (context instanceof gxSelectUFOActivity) {
            // The previous handler's static view is removed so only one sits in R.id.screen; index
            // 2 puts the new view above the first two children, and addView throws if the group
            // has fewer.
            if (mIjkVideoView != null) {
                ViewGroup viewGroup = ((Activity) context).findViewById(R.id.screen);
                viewGroup.removeView(mIjkVideoView);
            }
            mIjkVideoView = new IjkVideoView(context);
            RelativeLayout.LayoutParams livp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup viewGroup = ((Activity) context).findViewById(R.id.screen);
            viewGroup.addView(mIjkVideoView, 2, livp);
        }
    }


    @Override
    public boolean initConnection() {
        // Only the data channel is connected here; no reconnect settings are applied to it.
        devices.getRxTxCommunicator().connect();
        return true;
    }

    private String getConnectWifiMac() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo.getBSSID() == null) {
            return null;
        } else {
            return wifiInfo.getBSSID();
        }
    }

    /**
     * The device link is closed: its command, video and data channels.
     */
    public void closeConnection() {
        devices.close();
    }

    long lastReceieveCommandTime = 0;
    boolean isAlreadyRotate180Degrees = false;

    /**
     * Playback setup is posted to the activity's toastHandler and runs later, while the background
     * message is sent at once.
     */
    public boolean startVideo(Object obj) {
        if (context instanceof gxSelectUFOActivity) {
            ((gxSelectUFOActivity) context).toastHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("", "mIjkVideoView VISIBLE");
                    mIjkVideoView.setVisibility(View.VISIBLE);
                    new MySharedPreferences(context);
                    // Quality level 2 is requested here, where the other handler requests 1.
                    devices.getVideoCommunicator().setVideoDefaultQuality(2);
                    mIjkVideoView.setRender(0);
                    mIjkVideoView.setVideoCommunicator(devices.getVideoCommunicator());
                    mIjkVideoView.start();
                }
            });


        }
        if (context instanceof gxSelectUFOActivity) {
            Message msg = Message.obtain();
            msg.obj = new Boolean(false);
            ((gxSelectUFOActivity) context).setBackgroundVisiableHandler.sendMessageDelayed(msg, 0);
        }
        return true;
    }

    /**
     * Needs the static view, which is null if no handler was ever built inside
     * gxSelectUFOActivity.
     */
    public void stopVideo(Object obj) {
        mIjkVideoView.stopPlayback();
        mIjkVideoView.release(true);
        mIjkVideoView.stopBackgroundPlay();
    }

    @Override
    public void initSendControlData(Object obj) {
        // Each call builds a new SerialEncryptionUtil; sendControlData sends the bytes exactly as
        // given.
        mSerialEncryptionUtil = new SerialEncryptionUtil();
    }

    public void sendControlData(byte[] bytes) {
        // A null frame is ignored.
        if (bytes == null) {
            return;
        }
        devices.getRxTxCommunicator().send(bytes);
    }

    public boolean takePhoto(Object obj, String projectName) {
        photoFilePath = Utilities.getRandomPhotoFilePath();
        // replace changes every "png" in the path; for example "/png/a.png" becomes "/jpg/a.jpg".
        photoFilePath = photoFilePath.replace("png", "jpg");

        if (mIjkVideoView != null) {
            // The size is fixed at 640 x 480, not read from the view.
            int wifiWidth = 640;
            int wifiHeight = 480;
            mIjkVideoView.capture(photoFilePath, wifiWidth, wifiHeight);
            // The media scan is posted on the view and runs 800 ms after capture is called.
            mIjkVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaScan(photoFilePath);
                }
            }, 800);
        }
        return true;
    }

    private void mediaScan(String photoFilePath) {
        File file = new File(photoFilePath);
        MediaScannerConnection.scanFile(context,
                new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {


                    public void onScanCompleted(String path, Uri uri) {
                        Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
                    }
                });
    }

    public void startRecord(Object obj) {
        videoFilePath = Utilities.getRandomVideoFilePath();
        videoFilePath = videoFilePath.replace("avi", "mp4");
        if (mIjkVideoView != null) {
            int wifiWidth = 640;
            int wifiHeight = 480;

            // The bitrate is 3 * 1024 * 1024 = 3,145,728; unlike the other handler, no frame rate
            // is passed.
            mIjkVideoView.startRecord(wifiWidth, wifiHeight,
                    3 * 1024 * 1024, videoFilePath, new EncoderTaskCallback());
        }
    }

    public void stopRecord(Object obj) {
        if (mIjkVideoView != null) {
            mIjkVideoView.stopRecord();
        }
    }

    /**
     * An unfinished encoding stops the recording, encoder errors are dropped, and a finished file
     * is scanned at the path videoFilePath holds at that moment.
     */
    private class EncoderTaskCallback implements EncodeBitmapAndMux2Mp4.EncodeStatusCallback {

        @Override
        public void onEncodingProcessNotFinishErro() {
            stopRecord(null);
        }

        @Override
        public void onEncoderErro(String errMsg) {
        }

        @Override
        public void onFinish() {
            MediaScannerConnection.scanFile(context, new String[]{WiFiHandlerBKDev.this.videoFilePath}, null, null);
        }
    }

    /**
     * No SD-card record command is sent, and isRecordingSD always reports false.
     */
    @Override
    public void startSDRecord() {

    }


    @Override
    public void stopSDRecord() {

    }

    /**
     * needFull360Degree is ignored; only showTwoScreen reaches the view.
     */
    public void twoScreen(boolean showTwoScreen, boolean needFull360Degree) {
        if (mIjkVideoView != null) {
            mIjkVideoView.setVRMode(showTwoScreen);
        }
    }

    public void ModifyWiFi(String SSID) {
    }

    boolean isReversal;

    @Override
    public void rotateScreen() {
        // Each call flips the flag and sends its new value to the device.
        isReversal = !isReversal;
        devices.getCMDCommunicator().rotateVideo(false, 3, isReversal, null);
    }

    @Override
    public int getFPS(){
        return 20;
    }

    @Override
    public boolean isRecordingSD() {
        return false;
    }

    /**
     * A fixed string; the link in the constructor is opened without any address.
     */
    public String getIPAddress() {
        return "192.168.18.1";
    }
}
