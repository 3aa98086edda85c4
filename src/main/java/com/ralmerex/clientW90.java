/*
 * Wraps the static camera API on gxSelectUFOActivity for one device family: login, preview
 * switching with an optional 720P mode, photos, local .h264 recording and SD-card format polling.
 * The static userID is the shared session handle. A value of 0 means not connected; initConnection
 * sets it, closeConnection clears it, and many calls pass it to the device. File names come from
 * scanning the output folders for the first unused index. The path stored by startRecord is what
 * stopRecord later size-checks, converts to .avi and registers with the media scanner. Formatting
 * is watched by a Handler that re-posts a status check every second until it finishes.
 */
package com.ralmerex;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.telnotra.WiFiDeviceRecognition;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.gx_fpv.R;
import com.util.MyEnvironment;
import com.util.language.StringsFollowLanguage;

import java.io.File;

/*
 * W90核心类
 */
public class clientW90 {
    private static final int SD_FOUND = 0;
    private static final int SD_LOADED = 1;
    private static final int SD_NORMALLY = 2;
    private static final int SD_FOTMATTING = 3;
    /**
     * Codes returned by getSdFormatState; formatRunnable handles any other value the same way as a
     * failure.
     */
    private static final int FORMAT_SUCCESS = 1;
    private static final int FORMAT_ING = 2;
    private static final int FORMAT_FAIL = 3;
    /**
     * Null unless the constructor got a gxSelectUFOActivity; startVideo, stopRecord and sdFormat
     * all use it, so callers must pass that activity.
     */
    private gxSelectUFOActivity context = null;
    /**
     * Minimum file length in bytes for a kept recording; stopRecord deletes anything shorter.
     */
    private final int MIN_LENGTH_OF_RECORD = 0X00f000;
    /**
     * Written by startRecord and read on stopRecord's worker thread, so recording must have
     * started successfully before stopRecord is called.
     */
    private String videoPath = null;
    /**
     * Bound to the Looper of the thread that builds this object, so that thread must have one,
     * such as the UI thread; polls and their Toasts run there.
     */
    private Handler formatHandler = new Handler();
    private final int DELAY_MILLISE = 1000;
    private boolean isSDFormatting = false;
    /**
     * Each run reads the format status once. Success stops the format on the device and closes the
     * dialog. In-progress re-posts this runnable after DELAY_MILLISE. Failure or an unknown code
     * shows a Toast and closes the dialog. formatDialog must already exist, which sdFormat
     * ensures.
     */
    private Runnable formatRunnable = new Runnable() {
        @Override
        public void run() {
            int state = gxSelectUFOActivity.getSdFormatState(gxSelectUFOActivity.userID);
            switch (state) {
                case FORMAT_SUCCESS://格式化成功。
                    gxSelectUFOActivity.stopSdFormat(gxSelectUFOActivity.userID);
                    isSDFormatting = false;
                    formatDialog.dismiss();
                    break;
                case FORMAT_ING://正在格式化。
                    isSDFormatting = true;
                    formatHandler.postDelayed(formatRunnable, DELAY_MILLISE);
                    break;
                case FORMAT_FAIL://格式化失败。
                    isSDFormatting = false;
                    Toast.makeText(context, "Format failed! Please restart device and check the sd card installing. ", Toast.LENGTH_LONG).show();
                    formatDialog.dismiss();
                    break;
                default://格式化失败。
                    isSDFormatting = false;
                    Toast.makeText(context, "Format failed! Please restart device and check the sd card installing. ", Toast.LENGTH_LONG).show();
                    formatDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Other Context types are ignored and context remains null.
     */
    public clientW90(Context context) {
        if (context instanceof gxSelectUFOActivity)
            this.context = (gxSelectUFOActivity) context;
    }

    /**
     * Only when userID is 0 does it init the API, set type FHNPEN_DTYPE_8620 and attempt a single
     * login; a live session is reused. setTime follows whenever a handle is held, and the result
     * reports whether one is.
     */
    public boolean initConnection() {
        if (gxSelectUFOActivity.userID == 0) {
            gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());
            gxSelectUFOActivity.userID = 0;
            gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8620);
            gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.17.10.1", 8888, "<DEVICE_USER>", "<DEVICE_PASSWORD>");
        }
        if (gxSelectUFOActivity.userID != 0)
            gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);
        return (gxSelectUFOActivity.userID != 0);
    }

    /**
     * Clearing userID forces the next initConnection to repeat init and login.
     */
    public void closeConnection() {
        gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
        gxSelectUFOActivity.userID = 0;
    }

    /**
     * Makes the folder if absent, then tries IMG_1.jpg, IMG_2.jpg and so on until one is not on
     * disk. The match is returned with its extension changed, so if IMG_1.jpg exists the result is
     * IMG_2.bmp. Only the name is returned.
     */
    public String imageFilePath(String rootDir) {
        long cameraIndex = 1;
        String path = rootDir + "/WiFiUFO/UFO_Photo/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        String imagePath;

        while (true) {
            imagePath = "IMG_" + cameraIndex + ".jpg";
            file = new File(path, imagePath);
            cameraIndex++;

            if (!file.exists()) {
                break;
            }
        }

        return imagePath.replace("jpg", "bmp");
    }


    /**
     * The result is true on every path, including a pending shot and a caught exception.
     */
    public boolean takePhoto() {
        try {
            File file = MyEnvironment.getExternalStorageDirectory();
            String filePath = imageFilePath(file.getAbsolutePath());
            String imageSavePath = new File(file + "/WiFiUFO/UFO_Photo/", filePath).getAbsolutePath();
            Log.e("takephoto", imageSavePath);
            //上一次拍照尚未结束时不再拍照
            if (gxSelectUFOActivity.getShotOn()) {
                return true;
            }
            // The save path has to be in place before setShotOn starts the capture on a separate
            // thread.
            gxSelectUFOActivity.setShotPath(imageSavePath);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    gxSelectUFOActivity.setShotOn(gxSelectUFOActivity.userID);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Applies the stored HD 720P preview choice to the player on every start, before the views are
     * switched.
     */
    public boolean startVideo() {
        MySharedPreferences mysharedpreferences = new MySharedPreferences(context);
        if (mysharedpreferences.getHD720Preview()) {
            gxSelectUFOActivity.setRealPlay720P(true);
        } else {
            gxSelectUFOActivity.setRealPlay720P(false);
        }
        // Two separate Messages are needed because each is sent once. Without a session, the
        // surface is hidden, the background shown, and false returned. With one, the surface is
        // shown and the background hidden immediately.
        Message startMessage = Message.obtain();
        startMessage.obj = new Boolean(true);
        Message stopMessage = Message.obtain();
        stopMessage.obj = new Boolean(false);
        if (gxSelectUFOActivity.userID == 0) { //未连接WiFi
            context.setSurfaceViewVisiableHandler.sendMessage(stopMessage); //画面
            context.setBackgroundVisiableHandler.sendMessage(startMessage); //背景
            return false;
        } else { //已连接WiFi
            context.setSurfaceViewVisiableHandler.sendMessage(startMessage);  //画面
            context.setBackgroundVisiableHandler.sendMessage(stopMessage);  //背景
            return true;
        }
    }

    /**
     * Stops the serial channel for this session, then the native layer and playback; userID itself
     * is untouched.
     */
    public void stopVideo() {
        gxSelectUFOActivity.stopSerial(gxSelectUFOActivity.userID);
        gxSelectUFOActivity.nativeQuit();
        gxSelectUFOActivity.quitVideoPlay();
    }

    /**
     * Same first-free search over Media_1.h264, Media_2.h264 and so on; if Media_1.h264 and
     * Media_2.h264 exist, Media_3.h264 is returned, without the folder.
     */
    public String videoFilePath(String rootDir) {
        long cameraIndex = 1;
        String path = rootDir + "/WiFiUFO/UFO_Video/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        String videoPath;

        while (true) {
            videoPath = "Media_" + cameraIndex + ".h264";
            file = new File(path, videoPath);
            cameraIndex++;

            if (!file.exists()) {
                break;
            }
        }

        return videoPath;
    }

    /**
     * Creates the next free .h264 file under external storage, remembers its path in videoPath and
     * starts native recording there. Exceptions are printed and swallowed, so videoPath keeps its
     * previous value on failure.
     */
    public void startRecord() {
        Log.e("", "startRecord");
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File extestdir = MyEnvironment.getExternalStorageDirectory();
                String mnt = extestdir.getParent();
                String sdcard2 = mnt + "/storage/sdcard1";
                File sdcard2file = new File(sdcard2);
                if (sdcard2file.exists()) {
                }
            }

            File file = MyEnvironment.getExternalStorageDirectory();
            String filePath = videoFilePath(file.getAbsolutePath());
            File videoFile = new File(file + "/WiFiUFO/UFO_Video/", filePath);
            if (!videoFile.exists()) {
                videoFile.createNewFile();
            }

            videoPath = videoFile.getAbsolutePath();
            gxSelectUFOActivity.startLocalRecord(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Native recording is stopped synchronously; the size check, conversion and scan happen on a
     * worker thread.
     */
    public void stopRecord() {
        Log.e("", "stopRecord()");
        gxSelectUFOActivity.stopLocalRecord();
        new Thread() {
            public void run() {
                File file = new File(videoPath);
                if (file.length() < MIN_LENGTH_OF_RECORD) {
                    // The Toast is posted to the activity's toastHandler because it cannot be
                    // shown from this worker thread.
                    context.toastHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, StringsFollowLanguage.getString(R.string.record_too_short), Toast.LENGTH_SHORT).show();
                        }
                    });
                    if (file.exists()) {
                        file.delete();
                        return;
                    }
                }
                // Derives the .avi path beside the source, for example .../UFO_Video/Media_2.h264
                // becomes .../UFO_Video/Media_2.avi.
                String aviPath = videoPath.replace("h264", "avi").replace("H264", "avi").replace("/WiFiUFO/UFO_Video/", "/WiFiUFO/UFO_Video/");
                if (!gxSelectUFOActivity.reversalH264ToAvi(videoPath, aviPath)) {
                    Log.e("", "H264 reversal to AVI failed !");
                }
                // Registers both the raw and the converted file with the media scanner; the scan
                // callback is empty.
                MediaScannerConnection.scanFile(gxSelectUFOActivity.context, new String[]{videoPath, aviPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                super.run();
            }
        }.start();
    }

    /**
     * Filled by sdFormat; formatRunnable dismisses formatDialog when polling ends.
     */
    AlertDialog.Builder builder = null;
    AlertDialog formatDialog = null;

    /**
     * Shows a dialog that cannot be cancelled, asks the device to format, and schedules the first
     * poll after one second. If the request fails, the dialog is dismissed immediately without a
     * message.
     */
    private void sdFormat() {
        builder = new AlertDialog.Builder(context);
        builder.setMessage("格式化SD卡中，请勿退出。。。");
        builder.setTitle("格式化");
        builder.setCancelable(false);
        formatDialog = builder.create();
        formatDialog.show();
        boolean ret = gxSelectUFOActivity.startSdFormat(gxSelectUFOActivity.userID);

        if (ret) {
            formatHandler.postDelayed(formatRunnable, DELAY_MILLISE);
        } else {
            formatDialog.dismiss();
        }
    }

    /**
     * Raw SD state code from the device for the current session.
     */
    public int getSDState() {
        return gxSelectUFOActivity.getSdState(gxSelectUFOActivity.userID);
    }

    /**
     * Chip type codes; initConnection sends FHNPEN_DTYPE_8620 to setFHDeviceType.
     */
    private final int FHNPEN_DTYPE_8610 = 1;
    private final int FHNPEN_DTYPE_8620 = 8;
}
