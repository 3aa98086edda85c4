/*
 * Drives a Wi-Fi drone camera through a device hub link that all handler instances share. The
 * constructor opens or resets that static link, connects its command channel and, inside
 * gxSelectUFOActivity, places a fresh full-screen IjkVideoView and routes remote-button and
 * hand-gesture events to the activity's photo and record actions. initConnection then opens the
 * data channel, and startVideo feeds the video channel into the view. Photos and phone-side
 * recordings are captured from that view and passed to the media scanner, while SD-card photo,
 * record and rotation requests are sent to the device as commands.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bwin.airtoplay.Utilities;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.gx_fpv.R;
import com.velnorel.anykadevices.AnykaVideoCommunicator;
import com.velnorel.deviceshub.DevicesHub;
import com.velnorel.deviceshub.base.CMDCommunicator;
import com.velnorel.deviceshub.base.Devices;
import com.velnorel.gesturerecognition.GestureReconizerHelper;
import com.velnorel.ijkvideoview.encoder.EncodeBitmapAndMux2Mp4;
import com.velnorel.ijkvideoview.widget.media.IjkVideoView;
import com.velnorel.ijkvideoview.widget.media.render.MultiFunctionRender;
import com.util.serial.SerialEncryptionUtil;

import java.io.File;
import java.nio.ByteBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class WiFiHandlerAnykaW859 extends WiFiHandler {

    private Context context;
    /**
     * Static so it outlives handler instances; it is opened only once, and later constructions
     * disconnect and reconfigure its channels instead.
     */
    private static Devices devices;
    /**
     * Static view used by the static GPU-filter and magnification setters; each construction
     * inside gxSelectUFOActivity replaces it.
     */
    private static IjkVideoView mIjkVideoView;
    private SerialEncryptionUtil mSerialEncryptionUtil;
    private String videoFilePath;
    public String photoFilePath;

    public static IjkVideoView getIjkVideoView() {
        return mIjkVideoView;
    }

    /**
     * Time of the last accepted remote photo command, used to drop remote commands that arrive
     * within 500 ms of it.
     */
    private long lastRemoteCMDTime;
    private GestureReconizerHelper gestureReconizerHelper;

    public WiFiHandlerAnykaW859(Context context, int featureID) {
        super(0);
        this.context = context;
        // The first construction opens the link; later ones reuse it, so all three channels are
        // disconnected first and the command channel is reconnected below with the new settings.
        if (devices == null) {
            devices = DevicesHub.open("anyka://ip=" + DeviceAddress.of("192.168.10.1") + "&rxtxmode=tcp&connectcmdfirst=false");
        } else {
            devices.getRxTxCommunicator().disconnect();
            devices.getCMDCommunicator().disconnect();
            devices.getVideoCommunicator().disconnect();
        }
        ((AnykaVideoCommunicator) devices.getVideoCommunicator()).setUse720pCmdIp213(true);
        // Reconnect settings are applied before connect() is called, so they already cover this
        // connection.
        devices.getCMDCommunicator().setAutoReconnect(true, 3);
        devices.getCMDCommunicator().setShouldReconnectTimes(-1);
        devices.getCMDCommunicator().connect();

        // Outside gxSelectUFOActivity no view, remote listener or gesture helper is created, and
        // gestureReconizerHelper stays null.
        if (context instanceof gxSelectUFOActivity) {

            // The previous handler's view is removed first, so the screen group never holds two
            // video views.
            if (mIjkVideoView != null) {
                ViewGroup viewGroup = ((Activity) context).findViewById(R.id.screen);
                viewGroup.removeView(mIjkVideoView);
            }
            mIjkVideoView = new IjkVideoView(context);
            RelativeLayout.LayoutParams livp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup viewGroup = ((Activity) context).findViewById(R.id.screen);
            // Index 2 places the view after the first two children of R.id.screen, so it draws
            // above them; addView throws if the group has fewer than two children.
            viewGroup.addView(mIjkVideoView, 2, livp);

            devices.getCMDCommunicator().setOnRemoteCMDListener(new CMDCommunicator.OnRemoteCMDListener() {

                @Override
                public void onRemoteTakePhoto() {
                    // Debounce: a command at 1000 ms is taken, one at 1300 ms is dropped (300 <
                    // 500), and one at 1600 ms is taken.
                    if (System.currentTimeMillis() - lastRemoteCMDTime < 500) {
                        return;
                    }
                    lastRemoteCMDTime = System.currentTimeMillis();
                    // Posted to the main looper because Android views may only be changed on the
                    // main thread.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the active camera icon, runs the photo button's click handler
                            // as if it were tapped, and restores the inactive icon 500 ms later.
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
                }

                @Override
                public void onRemoteStartRecord() {
                    // Record commands check the same window but never update lastRemoteCMDTime, so
                    // they are dropped only within 500 ms after an accepted remote photo.
                    if (System.currentTimeMillis() - lastRemoteCMDTime < 500) {
                        return;
                    }
                    // Nothing is posted while the static imgBtnPhoto is still null.
                    if (gxSelectUFOActivity.imgBtnPhoto != null) {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ((gxSelectUFOActivity) context).remoteStartRecordCallback();
                            }
                        });
                    }
                }

                @Override
                public void onRemoteStopRecord() {
                    if (System.currentTimeMillis() - lastRemoteCMDTime < 500) {
                        return;
                    }
                    if (gxSelectUFOActivity.imgBtnPhoto != null) {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ((gxSelectUFOActivity) context).remoteStopRecordCallback();
                            }
                        });
                    }
                }
            });

            // Gesture results trigger the same actions as the remote buttons, but without the 500
            // ms debounce.
            gestureReconizerHelper = new GestureReconizerHelper(context, new GestureReconizerHelper.ReconizeResultCallback() {
                @Override
                public void photo() {
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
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
                }

                @Override
                public void video() {
                    if (gxSelectUFOActivity.imgBtnPhoto != null) {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // One video gesture toggles recording: it starts or stops
                                // depending on rec_fg at the moment the post runs, not when the
                                // gesture was seen.
                                if (!gxSelectUFOActivity.rec_fg) {
                                    ((gxSelectUFOActivity) context).remoteStartRecordCallback();
                                } else {
                                    ((gxSelectUFOActivity) context).remoteStopRecordCallback();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public boolean initConnection() {
        // The data channel connects first and receives its reconnect settings afterwards, the
        // reverse of the order used for the command channel in the constructor.
        devices.getRxTxCommunicator().connect();
        devices.getRxTxCommunicator().setShouldReconnectTimes(-1);
        devices.getRxTxCommunicator().setAutoReconnect(true, 3);
        return true;
    }

    /**
     * Returns the BSSID of the current access point, or null when there is none.
     */
    private String getConnectWifiMac() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo.getBSSID() == null) {
            return null;
        } else {
            return wifiInfo.getBSSID();
        }
    }

    long lastReceieveCommandTime = 0;
    boolean isAlreadyRotate180Degrees = false;

    /**
     * The view setup runs later on the activity's toastHandler while the background message below
     * is sent at once, so returning true does not mean playback has started.
     */
    public boolean startVideo(Object obj) {
        if (context instanceof gxSelectUFOActivity) {
            ((gxSelectUFOActivity) context).toastHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("", "mIjkVideoView VISIBLE");
                    mIjkVideoView.setVisibility(View.VISIBLE);
                    new MySharedPreferences(context);
                    devices.getVideoCommunicator().setVideoDefaultQuality(1);
                    devices.getVideoCommunicator().setPlaybackUrl(null);
                    mIjkVideoView.setRender(0);
                    devices.getVideoCommunicator().setShouldReconnectTimes(-1);
                    devices.getVideoCommunicator().setReadFrameTimeOut(3000);
                    mIjkVideoView.setVideoCommunicator(devices.getVideoCommunicator());
                    mIjkVideoView.setUsingMediaCodec(false);
                    mIjkVideoView.start();
                    // Asks for each rendered frame as a 640 x 480 buffer; frames are only used
                    // while the gesture control is checked.
                    mIjkVideoView.setOnFrameByteBufferCallBack(new MultiFunctionRender.OnFrameBufferCallback() {
                        @Override
                        public int onFrameBuffer(final ByteBuffer byteBuffer) {
                            if (gestureReconizerHelper != null) {
                                if (gxSelectUFOActivity.controlBarGesture != null && gxSelectUFOActivity.controlBarGesture.isChecked()) {
                                    // For ARGB_8888 the buffer must hold 640 * 480 * 4 = 1,228,800
                                    // bytes, or copyPixelsFromBuffer throws.
                                    Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                                    bitmap.copyPixelsFromBuffer(byteBuffer);
                                    // 矩阵水平镜像
                                    Matrix matrix = new Matrix();
                                    // Mirroring and then rotating by -180 degrees gives a vertical
                                    // flip overall: point (10, 5) becomes (-10, 5), then (10, -5).
                                    matrix.postScale(-1, 1);
                                    matrix.postRotate(-180);
                                    Bitmap bitmapAfterMatrix = Bitmap.createBitmap(bitmap, 0, 0, 640, 480, matrix, true);
                                    gestureReconizerHelper.process(context, bitmapAfterMatrix, 0.2f);
                                }
                            }
                            return 20;
                        }
                    }, 640, 480);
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

    public void stopVideo(Object obj) {
        // Needs a view created by an earlier construction inside gxSelectUFOActivity; otherwise
        // mIjkVideoView is null.
        mIjkVideoView.stopPlayback();
        mIjkVideoView.release(true);
        mIjkVideoView.stopBackgroundPlay();
    }

    public void sendControlData(byte[] bytes) {
        // A null control frame is dropped silently instead of being sent.
        if (bytes == null) {
            return;
        }
        devices.getRxTxCommunicator().send(bytes);
    }

    public boolean takePhoto(Object obj, String projectName) {
        // String.replace swaps every "png" in the path, not just the extension: "/png/a.png"
        // becomes "/jpg/a.jpg".
        photoFilePath = Utilities.getRandomPhotoFilePath();
        photoFilePath = photoFilePath.replace("png", "jpg");

        if (mIjkVideoView != null) {
            new MySharedPreferences(context);
            // Defaults to the size the view reports for the incoming stream.
            int wifiWidth = mIjkVideoView.getmVideoWidth();
            int wifiHeight = mIjkVideoView.getmVideoHeight();
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // getSSID often returns the name in quotes; contains() still matches because it
            // searches anywhere in the string.
            String wifiSsid = info.getSSID();
            // these models are captured at 1080p
            if (wifiSsid.contains("DWI-DRONE-") || wifiSsid.contains("DWI-X20-") || wifiSsid.contains("Kogan-Drone-") || wifiSsid.contains("JY06-")) {
                wifiWidth=1920;
                wifiHeight=1080;
            }
            mIjkVideoView.capture(photoFilePath, wifiWidth, wifiHeight);
            // The scan is posted on the view and runs 800 ms after capture is called.
            mIjkVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaScan(photoFilePath);
                }
            }, 800);
        }
        // Returns true even when no view exists and nothing was captured.
        return true;
    }

    private void mediaScan(String photoFilePath) {
        // Registers the file with the media scanner; the completion callback only logs the path
        // and URI.
        File file = new File(photoFilePath);
        MediaScannerConnection.scanFile(context,
                new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {


                    public void onScanCompleted(String path, Uri uri) {
                        Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
                    }
                });
    }

    @Override
    public boolean SDshot() {
        // The device takes this photo itself, independent of the phone's stream.
        devices.getCMDCommunicator().remoteTakePhoto(false, 3, null);
        return true;
    }

    public void startRecord(Object obj) {
        videoFilePath = Utilities.getRandomVideoFilePath();
        // Uses the same every-occurrence replace as takePhoto, here turning "avi" into "mp4".
        videoFilePath = videoFilePath.replace("avi", "mp4");
        new MySharedPreferences(context);
        if (mIjkVideoView != null) {
            int wifiWidth = mIjkVideoView.getmVideoWidth();
            int wifiHeight = mIjkVideoView.getmVideoHeight();

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            String wifiSsid = info.getSSID();
            // these models are recorded at 1080p
            if (wifiSsid.contains("DWI-DRONE-") || wifiSsid.contains("DWI-X20-") || wifiSsid.contains("Kogan-Drone-") || wifiSsid.contains("JY06-")) {
                wifiWidth=1920;
                wifiHeight=1080;
            }

            // The bitrate is 2 * 1024 * 1024 = 2,097,152, and the 20 matches getFPS;
            // EncoderTaskCallback handles the end of the recording or its abort.
            mIjkVideoView.startRecord(wifiWidth, wifiHeight,
                    2 * 1024 * 1024, 20, videoFilePath, new EncoderTaskCallback());
        }
    }

    public void stopRecord(Object obj) {
        if (mIjkVideoView != null) {
            mIjkVideoView.stopRecord();
        }
    }

    /**
     * An unfinished encoding stops the recording, encoder errors are ignored, and a finished file
     * is scanned.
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
            // Scans whatever path videoFilePath holds at the moment the encoder finishes.
            MediaScannerConnection.scanFile(context, new String[]{WiFiHandlerAnykaW859.this.videoFilePath}, null, null);
        }
    }

    @Override
    public void startSDRecord() {
        devices.getCMDCommunicator().remoteStartRecord(false, 3, null);
    }


    @Override
    public void stopSDRecord() {
        devices.getCMDCommunicator().remoteStopRecord(false, 3, null);
    }

    /**
     * Both static setters act on the view from the latest construction and do nothing until one
     * exists.
     */
    public static void setGPUFilter(GPUImageFilter gpuImageFilter) {
        if (mIjkVideoView != null) {
            mIjkVideoView.setGPUFilter(gpuImageFilter);
        }
    }

    public static void setMagnification(double magnification) {
        if (mIjkVideoView != null) {
            mIjkVideoView.setMagnification(magnification);
        }
    }

    /**
     * needFull360Degree is ignored; only showTwoScreen is passed on.
     */
    public void twoScreen(boolean showTwoScreen, boolean needFull360Degree) {
        if (mIjkVideoView != null) {
            mIjkVideoView.setVRMode(showTwoScreen);
        }
    }

    /**
     * The network is not renamed and the channel is not changed; both methods still report
     * success.
     */
    public boolean modifyWiFiSsid(String ssid) {
        return true;
    }

    public boolean modifyWiFiChannel(int channel) {
        return true;
    }

    boolean isReversal;

    @Override
    public void rotateScreen() {
        // Each call flips the flag and sends its new value, so successive calls alternate between
        // reversed and normal.
        isReversal = !isReversal;
        devices.getCMDCommunicator().rotateVideo(false, 3, isReversal, null);
    }

    @Override
    public int getFPS() {
        // Matches the frame rate passed to startRecord.
        return 20;
    }

    @Override
    public void ModifyWiFi(String info) {
    }

    @Override
    public int getSDState() {
        // The SD card is never queried; this reports a normal card and isRecordingSD reports no
        // recording.
        return SD_NORMALLY;
    }

    @Override
    public void initSendControlData(Object obj) {
    }

    @Override
    public boolean isRecordingSD() {
        return false;
    }

    /**
     * The same address the constructor passes to DevicesHub.open.
     */
    public String getIPAddress() {
        return "192.168.10.1";
    }

    /**
     * Does nothing, so the static link stays open for the next handler to reuse.
     */
    @Override
    public void closeConnection() {

    }
}
