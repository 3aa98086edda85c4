/*
 * Bridges an XR872 camera link to the WiFiHandler contract. The constructor opens the device hub's
 * command channel, forwards remote photo and record events to the hosting activity, and adds a new
 * video view to the screen layout. initConnection opens the control channel that sendControlData
 * writes to, and startVideo feeds the video channel into the view. Photo capture, recording,
 * filters and magnification all act on one static view shared by every instance, with sizes chosen
 * from the connected network's SSID and the HD720 preview preference.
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
import com.velnorel.deviceshub.DevicesHub;
import com.velnorel.deviceshub.base.CMDCommunicator;
import com.velnorel.deviceshub.base.Devices;
import com.velnorel.ijkvideoview.encoder.EncodeBitmapAndMux2Mp4;
import com.velnorel.ijkvideoview.widget.media.IjkVideoView;
import com.util.serial.SerialEncryptionUtil;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class WiFiHandlerXR872 extends WiFiHandler {
    /**
     * Replaced by each constructor whose context is a gxSelectUFOActivity, and the old view is
     * first removed from R.id.screen so only the newest stays attached. It is null until such a
     * construction happens, which is why most users check it first.
     */
    private static IjkVideoView mIjkVideoView;

    public static IjkVideoView getIjkVideoView() {
        return mIjkVideoView;
    }

    private Context context;

    private final Devices devices;
    private SerialEncryptionUtil mSerialEncryptionUtil;
    private String videoFilePath;

    /**
     * The listener casts context to gxSelectUFOActivity with no type check, so remote button
     * events need that context type, unlike the view setup below which checks it. The RxTx and
     * video channels get the same reconnect settings later, in initConnection and startVideo.
     */
    public WiFiHandlerXR872(Context context, int transportID) {
        super(0);
        this.context = context;

        devices = DevicesHub.open("xr872://");
        devices.getCMDCommunicator().setAutoReconnect(true, 3);
        devices.getCMDCommunicator().setShouldReconnectTimes(-1);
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
        devices.getCMDCommunicator().connect();


        // addView with index 2 needs the screen group to already hold at least two children. A
        // child added later is drawn above earlier ones, so the full-size video view covers those
        // first two and sits below any that follow.
        if (this.context instanceof gxSelectUFOActivity) {
            if (mIjkVideoView != null) {
                ((ViewGroup) ((Activity) this.context).findViewById(R.id.screen)).removeView(mIjkVideoView);
            }
            mIjkVideoView = new IjkVideoView(this.context);
            RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((ViewGroup) ((Activity) this.context).findViewById(R.id.screen)).addView(mIjkVideoView, 2, LP);
        }
    }

    @Override
    public void initSendControlData(Object args) {

    }

    @Override
    public boolean modifyWiFiSsid(String SSID) {

        return true;
    }

    @Override
    public boolean modifyWiFiChannel(int channel) {
        return true;
    }

    @Override
    public void ModifyWiFi(String info) {

    }


    /**
     * Returns true without waiting for the link, so callers can't tell from the result whether the
     * control channel came up.
     */
    @Override
    public boolean initConnection() {
        devices.getRxTxCommunicator().connect();
        devices.getRxTxCommunicator().setShouldReconnectTimes(-1);
        devices.getRxTxCommunicator().setAutoReconnect(true, 3);
        return true;
    }

    /**
     * Returns the access point's BSSID, or null when the system reports none.
     */
    private String getConnectWifiMac() {
        WifiManager wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo.getBSSID() == null) {
            return null;
        } else {
            return wifiInfo.getBSSID();
        }
    }

    @Override
    public void closeConnection() {
        devices.close();
    }

    /**
     * The view setup runs as a posted task on the activity's toastHandler, so the view is touched
     * from that handler's thread. The HD720 preference picks video quality 1, otherwise 2, and
     * frame reads time out after 3 * 1000 = 3000 ms. Returns true in every case, including when
     * the context isn't the activity and nothing starts.
     */
    @Override
    public boolean startVideo(Object args) {

        if (this.context instanceof gxSelectUFOActivity) {
            ((gxSelectUFOActivity) this.context).toastHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("", "mIjkVideoView VISIBLE");
                    mIjkVideoView.setVisibility(View.VISIBLE);
                    MySharedPreferences preferences = new MySharedPreferences(context);
                    if(preferences.getHD720Preview()){
                        devices.getVideoCommunicator().setVideoDefaultQuality(1);
                    }else{
                        devices.getVideoCommunicator().setVideoDefaultQuality(2);
                    }
                    mIjkVideoView.setRender(0);
                    devices.getVideoCommunicator().setShouldReconnectTimes(-1);
                    devices.getVideoCommunicator().setReadFrameTimeOut(3 * 1000);
                    mIjkVideoView.setVideoCommunicator(devices.getVideoCommunicator());
                    mIjkVideoView.setUsingMediaCodec(false);
                    mIjkVideoView.start();

                }
            });
        }

        // Sends false to the activity's background-visibility handler with zero delay.
        if (this.context instanceof gxSelectUFOActivity) {
            Message msg = Message.obtain();
            msg.obj = new Boolean(false);
            ((gxSelectUFOActivity) this.context).setBackgroundVisiableHandler.sendMessageDelayed(msg, 0);
        }
        return true;

    }

    /**
     * Dereferences the static view with no null check, so it must run after a constructor has
     * created one.
     */
    @Override
    public void stopVideo(Object args) {
        mIjkVideoView.stopPlayback();
        mIjkVideoView.release(true);
        mIjkVideoView.stopBackgroundPlay();
    }

    @Override
    public int getFPS() {
        // Reports a fixed 20 rather than a measured rate.
        return 20;
    }

    /**
     * Overwritten by each takePhoto call. The delayed media scan reads this field when it fires,
     * so it scans whatever path is current 800 ms after the capture.
     */
    public String photoFilePath;

    @Override
    public void sendControlData(byte[] data) {
        if (data == null) return;
        devices.getRxTxCommunicator().send(data);
    }

    /**
     * A fixed device address, not read from the network.
     */
    public String getIPAddress() {
        return "192.168.28.1";
    }

    /**
     * SD-card recording isn't supported through this link, so this reports false and the
     * start/stop SD methods do nothing.
     */
    @Override
    public boolean isRecordingSD() {
        return false;
    }

    @Override
    public void startSDRecord() {

    }

    @Override
    public void stopSDRecord() {

    }

    /**
     * String.replace swaps every "png" in the path, not only the extension. Capture size comes
     * from the SSID: "Skyline III" gives 1920x1080. "MO9379" gives 1280x720 with the HD720
     * preference and 640x480 without it. Any other network gives 1280x720. Returns true even when
     * there is no view and nothing is captured.
     */
    @Override
    public boolean takePhoto(Object args, String customTempPhotoName) {
        photoFilePath = Utilities.getRandomPhotoFilePath();
        photoFilePath = photoFilePath.replace("png","jpg");
        if (mIjkVideoView != null) {
            MySharedPreferences preferences = new MySharedPreferences(context);
            WifiManager mWiFiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = mWiFiManager.getConnectionInfo();
            String SSID = wifiInfo.getSSID();
            // capture resolution depends on the camera model named in the SSID
            if(SSID.contains("Skyline III")){
                mIjkVideoView.capture(photoFilePath,1920,1080);
            }else if(SSID.contains("MO9379")){
                if(preferences.getHD720Preview()){
                    mIjkVideoView.capture(photoFilePath,1280,720);
                }else{
                    mIjkVideoView.capture(photoFilePath,640,480);
                }
            }else{
                mIjkVideoView.capture(photoFilePath,1280,720);
            }
            mIjkVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaScan(photoFilePath);
                }
            }, 800);
        }
        return true;
    }

    /**
     * Registers the finished file with the media store so gallery apps can list it. The completion
     * listener only logs.
     */
    private void mediaScan(String photoFilePath) {
        File file = new File(photoFilePath);
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);

            }

        });
    }

    /**
     * The SSID is read before the view check, so the Wi-Fi lookup happens even when no recording
     * starts. Recording is 640x480 only for an "MO9379" network without the HD720 preference, and
     * 1280x720 otherwise. A "Skyline III" network therefore records at 1280x720 although its
     * photos are 1920x1080.
     */
    @Override
    public void startRecord(Object args) {
        videoFilePath = Utilities.getRandomVideoFilePath();
        videoFilePath = videoFilePath.replace("avi","mp4");
        MySharedPreferences preferences = new MySharedPreferences(context);
        WifiManager mWiFiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWiFiManager.getConnectionInfo();
        String SSID = wifiInfo.getSSID();
        if (mIjkVideoView != null) {
            int RecordWidth;
            int RecordHeight;
            if(SSID.contains("MO9379") && !preferences.getHD720Preview()){
                RecordWidth = 640;
                RecordHeight = 480;
            }else {
                RecordWidth = 1280;
                RecordHeight = 720;
            }

            mIjkVideoView.startRecord(RecordWidth, RecordHeight, 5242880, videoFilePath, new EncodeBitmapAndMux2Mp4.EncodeStatusCallback() {
                @Override
                public void onEncoderErro(final String msg) {

                }

                // An incomplete encode ends the recording through the normal stop path.
                @Override
                public void onEncodingProcessNotFinishErro() {
                    stopRecord(null);
                }

                @Override
                public void onFinish() {
                    // Scans the videoFilePath field as it is when encoding finishes. A later
                    // startRecord changes that field.
                    MediaScannerConnection.scanFile(context, new String[]{videoFilePath}, null, null);

                }
            });
        }

    }

    @Override
    public void stopRecord(Object args) {
        if (mIjkVideoView != null) {
            mIjkVideoView.stopRecord();
        }
    }

    /**
     * The VR split view follows flag, and changeDirection has no effect here.
     */
    @Override
    public void twoScreen(boolean flag, boolean changeDirection) {
        if(mIjkVideoView!=null)
        {
            if(flag)
            mIjkVideoView.setVRMode(true);
            else
                mIjkVideoView.setVRMode(false);
        }
    }
    /**
     * Static, so a filter can be applied without a handler instance. Before any view exists it
     * does nothing, and the filter is not kept for later views.
     */
    public static void setGPUFilter(GPUImageFilter filter){
        if(mIjkVideoView!=null){
            mIjkVideoView.setGPUFilter(filter);
        }
    }
    long lastReceieveCommandTime = 0;
    boolean isAlreadyRotate180Degrees = false;
    /**
     * Like setGPUFilter, it goes to the current static view and is dropped when none exists.
     */
    public static void setMagnification(double expand){
        if(mIjkVideoView!=null){
            mIjkVideoView.setMagnification(expand);
        }
    }
    /**
     * Starts false, so the first rotateScreen sends true, the second false, and so on. It is per
     * instance, while the video view is shared.
     */
    private boolean isReversal;
    @Override
    public void rotateScreen() {
        isReversal = !isReversal;
        devices.getCMDCommunicator().rotateVideo(false, 3, isReversal, null);
    }

}
