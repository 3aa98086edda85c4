/*
 * Variant of the handler above that records by feeding a shared MP4 encoder instead of the
 * player's own recorder, enlarges saved photos for some links, and talks to a different device
 * address. Record and photo sizes depend on the 720p preview preference and on whether the
 * connected SSID contains a fixed marker string.
 */
package com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bwin.airtoplay.RTSPPlayerView;
import com.bwin.airtoplay.Utilities;
import com.milerix.MySharedPreferences;
import com.ralmerex.BitmapUtil;
import com.velnorel.ijkvideoview.encoder.EncodeBitmapAndMux2Mp4;

public class WiFiHandlerBWNDev extends WiFiHandlerBWDev {
    /**
     * Static, so one encoder serves every instance, and stopRecord on any instance stops it.
     */
    public static final EncodeBitmapAndMux2Mp4 encodeBitmapAndMux2Mp4 = new EncodeBitmapAndMux2Mp4();

    @Override public void startRecord(Object obj) {
        if (mRTSPPlayerView.status != RTSPPlayerView.RTSPPlayerStatus.DECODING) {
            return;
        }
        videoFilePath = Utilities.getRandomVideoFilePath();
        // The generated name is renamed to .mp4 to match what the encoder writes.
        videoFilePath = videoFilePath.replace(".avi", ".mp4");
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        int width;
        int height;
        // Either the preference or the SSID marker gives 1280x720; otherwise 640x480. The bitrate
        // argument is 2*1024*1024 = 2,097,152.
        if (new MySharedPreferences(context).getHD720Preview() || ssid.contains("Skyline")) {
            width = 1280;
            height = 720;
        } else {
            width = 640;
            height = 480;
        }
        encodeBitmapAndMux2Mp4.startEncode(width, height, 2 * 1024 * 1024, videoFilePath, new EncodeBitmapAndMux2Mp4.EncodeStatusCallback() {
            @Override public void onEncoderErro(String message) {
            }

            @Override public void onEncodingProcessNotFinishErro() {
                // An unfinished-encoding error stops the encoder; general encoder errors are
                // ignored.
                encodeBitmapAndMux2Mp4.stopEncode();
            }

            @Override public void onFinish() {
                // The scan waits for onFinish because the file is complete only then; stopRecord
                // does not scan.
                MediaScannerConnection.scanFile(context, new String[] { videoFilePath }, null, null);
            }
        });
    }

    @Override public void stopRecord(Object obj) {
        encodeBitmapAndMux2Mp4.stopEncode();
    }

    public WiFiHandlerBWNDev(Context context) {
        super(context);
    }

    @Override public boolean takePhoto(Object obj, String path) {
        if (mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus.STOPPED || mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus
                .INITIALIZING) {
            return false;
        }

        photoFilePath = Utilities.getRandomPhotoFilePath();
        if (photoFilePath != null) {
            int rval = mRTSPPlayerView.saveScreenshot(photoFilePath);
            if (rval >= 0) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                Bitmap bitmap = null;
                // The SSID marker takes precedence and gives 1920x1080; otherwise the preference
                // gives 1280x720; otherwise the screenshot keeps its size. The resized JPEG
                // overwrites the same path before the scan.
                if (ssid.contains("Skyline")) {
                    bitmap = BitmapUtil.resizeBitmap(photoFilePath, 1920, 1080);
                    BitmapUtil.saveMyBitmap(bitmap, photoFilePath, Bitmap.CompressFormat.JPEG);
                } else if (new MySharedPreferences(context).getHD720Preview()) {
                    bitmap = BitmapUtil.resizeBitmap(photoFilePath, 1280, 720);
                    BitmapUtil.saveMyBitmap(bitmap, photoFilePath, Bitmap.CompressFormat.JPEG);
                }
                mediaScan(photoFilePath);
            }
        }
        return true;
    }

    @Override public String getIPAddress() {
        return "192.168.99.1";
    }
}
