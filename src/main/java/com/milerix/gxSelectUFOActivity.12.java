package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.telnotra.ConfigureParameter;
import com.telnotra.WiFiDeviceRecognition;
import com.bellaRex.GXWiFiManager;
import com.bellaRex.MyWiFiInfo;
import com.gx_fpv.R;
import com.util.gx_Rudder;

public class gxSelectUFOActivity extends Activity implements SensorEventListener,SurfaceHolder.Callback,View.OnTouchListener  {

    public static Context context;
    private static Context staticContext;
    private TextView lw_ufo_time;//计时
    private gx_Rudder  gx_rudder;
    private GXWiFiManager  mGXWiFiManager;
    private Handler wifiSignalLevelHandler;
    //overturn 翻转
    private boolean overturnviewSwitchFlag=false;
    private MySharedPreferences preferenServer;
    private MyWiFiInfo mMyWiFiInfo;
    //创建handler
    public class DrawHandler extends Handler {
        public void handleMessage(android.os.Message msg) {
            // Only what == 1 carries a Bitmap in obj. Other codes fall through to the base
            // handler.
            if(msg.what == 1) {
                Bitmap timg = (Bitmap)msg.obj;
                drawBWFrame(timg);
            }
            super.handleMessage(msg);
        }
    }
    class WiFiSignalLevelListenerThread extends Thread
    {
        private boolean isStop=false;

        public void stopRun()
        {
            isStop=true;
        }

        @Override
        public void run() {
            // The flag is cleared on entry, so calling stopRun before the thread starts is
            // overwritten and the loop still runs.
            isStop=false;
            while (!isStop)
            {
                WifiManager wifi_service= (WifiManager)getSystemService(WIFI_SERVICE);
                WifiInfo wifiInfo = wifi_service.getConnectionInfo();
                //取RSSI绝对值，值越大wifi信号越差
                int signalLevel=Math.abs(wifiInfo.getRssi()); // 强度

                // The message's what field carries the absolute RSSI, so larger values mean a
                // weaker signal.
                wifiSignalLevelHandler.sendEmptyMessage(signalLevel);

                try {
                    // Polling runs once per second. An interrupt is only logged and the loop keeps
                    // going, so stopRun is the only way out, and it takes effect after the current
                    // sleep of up to one second.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // After polling stops, one last message with what = 0 is sent.
            wifiSignalLevelHandler.sendEmptyMessage(0);
        }

    }

    public void unregister(){
    }

    private void resetMsgSendTime() {
    }

    //空语句
    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {

    }

     /**
      * This flag is shared by every instance and read by RecordTimeDisplayHandler on each tick.
      * Clearing it stops the timer at the next tick.
      */
     public static boolean rec_fg; //录像标志

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.lw_ufo_gra:
                    gravityListener();
                    break;
                case R.id.lw_ufo_turnround:
                    precentageListener();
                    break;
                case R.id.lw_ufo_photo: // 拍照
                    // The runtime request applies only on API 23 to 32. Below 23 the permission is
                    // granted at install, and from 33 the check is skipped, so the action runs
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(gxSelectUFOActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        //申请存储权限
                        canMakeSmores();
                        // onRequestPermissionsResult does nothing, so granting the permission does
                        // not resume the photo. The user must tap again.
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200 );
                    } else {
                        if (ConfigureParameter.APP == "CX_36"){
                            handleTakePhotoCX_36();
                        }else{
                            Lw_Deal_Photo();
                        }
                    }
                    break;
                case R.id.lw_ufo_video:        //录像
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(gxSelectUFOActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        //申请存储权限
                        canMakeSmores();
                        // As with the photo button, recording starts only on a later tap after the
                        // grant.
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200 );
                    } else {
                        //获取权限之后所执行的方法
                        if (ConfigureParameter.APP == "CX_36"){
                            handlerVideoCX_36();
                        }else{
                            Lw_Deal_Video();
                        }
                    }

                    break;
                case R.id.lw_ufo_back:    //返回
                    backListener();
                    break;
                case R.id.lw_ufo_on:     //开始，停止
                    // For these two apps, start/stop is ignored while the current SSID contains
                    // "wififpvv" in any letter case. All other apps toggle unconditionally.
                    if (ConfigureParameter.APP == "GX_SD_UFO" || ConfigureParameter.APP == "GX_UFO") {
                        if (mMyWiFiInfo
                                .getCurrentWifiSsid().toLowerCase().indexOf("wififpvv") == -1) {
                            onListener();
                        }
                    } else {
                        onListener();
                    }
                    break;
                case R.id.lw_ufo_review:      //调取相册
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(gxSelectUFOActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        //申请存储权限
                        canMakeSmores();
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200 );
                    } else {
                        //获取权限之后所执行的方法
                        reviewListener();
                    }
                    break;
            }
        }
    }

    //切换画面翻转并旋转屏幕
    private class ManualClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A tap is ignored while the connection is available and a finger is on the rudder.
            if (mGXWiFiManager.connectingAvailable && gx_rudder.hasPointerTouch()) {
                return;
            }
            // The stored overturn setting is inverted only once per raised
            // WiFiDeviceRecognition.type flag. The flag is then cleared, so further taps only
            // rotate.
            if (WiFiDeviceRecognition.type) {
                preferenServer = new MySharedPreferences(getApplicationContext());
                overturnviewSwitchFlag = preferenServer.getOverturnPreview();
                Log.e("111", "overturnviewSwitchFlag=========11===========" + overturnviewSwitchFlag);
                if (overturnviewSwitchFlag) {
                    overturnviewSwitchFlag = false;
                    Log.e("111", "overturnviewSwitchFlag=======12=============" + overturnviewSwitchFlag);
                } else {
                    overturnviewSwitchFlag = true;
                    Log.e("111", "overturnviewSwitchFlag=======13=============" + overturnviewSwitchFlag);
                }
                preferenServer.saveHDOverturnSwitch(overturnviewSwitchFlag);
                WiFiDeviceRecognition.type = false;
            }
            // Every tap that passes the first check rotates the screen, whether or not the
            // preference was flipped.
            mGXWiFiManager.rotateScreen();
        }
    }


    /**
     * These natives are bound through JNI names built from the package and class name, so renaming
     * or moving this class breaks the binding at call time.
     */
    public static native int nativeInit(gxSelectUFOActivity gxSelectUFOActivity);
    public static native void nativeLowMemory();
    public static native int getChannel(long lDevHandle);
    public static native boolean setChannel(long lDevHandle, int channel);
    public static native boolean getShotOn();
    public static native void setShotOn(long lDevHandle);
    public static native boolean devShot(long lDevHandler, boolean is720P, String path);
    public static native boolean isShotFailed(); //是否截图失败，
    public static native void nativeQuit();

    class RecordTimeDisplayHandler extends Handler {
         /**
          * This is the fixed reference for every deadline, taken when the handler is constructed
          * and never reset, so accumulateTime must stay in step with it.
          */
         long startTime = System.currentTimeMillis();
         int accumulateTime = 0;
         long currentTime = 0;
         long delayTime = 1000;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //如果不是录像不计时
            gxSelectUFOActivity callerActivity = (gxSelectUFOActivity)staticContext;
            // Once rec_fg is false the handler resets the text and does not reschedule itself,
            // which ends the tick loop. A later message starts it again, but with accumulateTime
            // still at its old value.
            if (!rec_fg) {
                timeView.setText("00:00");
                return;
            }

            // A message without a TextView falls back to this activity's timer view through
            // staticContext, which must already hold this activity.
            if (msg.obj == null) {
                timeView = ((gxSelectUFOActivity) staticContext).lw_ufo_time;
            } else {
                timeView = (TextView) msg.obj;
            }


            // The elapsed count is shown as mm:ss with two digits each. For example, 125 s gives
            // minutes 2 and seconds 5, displayed as "02:05". Past 99 minutes m1 exceeds 9 and the
            // text widens, so 6000 s shows "100:00".
            int minutes = accumulateTime / 60;
            int seconds = accumulateTime % 60;

            int m1 = minutes / 10;
            int m2 = minutes % 10;
            int s1 = seconds / 10;
            int s2 = seconds % 10;
            timeView.setText(m1+""+ m2+":"+s1+""+s2);
            // The counter advances after display, so the first tick shows 00:00 and the next one a
            // second later shows 00:01.
            accumulateTime++; //累加时间

            currentTime = System.currentTimeMillis();
            // Each tick is scheduled against startTime rather than the previous tick, so handler
            // lateness does not pile up. After tick n the next is due at startTime + n*1000 ms;
            // with n = 3 and the clock at startTime + 2980 the delay is 20 ms. A late run gives a
            // negative delay, which Handler treats as zero.
            delayTime = startTime + accumulateTime*1000 - currentTime;

            this.sendEmptyMessageDelayed(1, delayTime);
        }

        TextView timeView;
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private enum ButtonInstructionLanguage {English, Chinese, Nederlands, None}

    /**
     * The base version claims no command, so every unknown SDL command is logged unless a subclass
     * overrides this and returns true.
     */
    protected boolean onUnhandledMessage(int command, Object param) {
        return false;
    }

    //指令通信
    protected static class SDLCommandHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Context context = getContext();
            if (context == null) {
                Log.e("SDL", "error handling message, getContext() returned null");
                return;
            }
            // Commands are taken from arg1, not what. A message with no context available is
            // dropped after logging.
            switch (msg.arg1) {
                case 0x0001:
                    if (context instanceof Activity) {
                        ((Activity)context).setTitle((String)msg.obj);
                    } else {
                        Log.e("SDL", "error handling message, getContext() returned no Activity");
                    }
                    break;
                // This does nothing if the text field was never shown.
                case 0x0003:  // HIDE_TEXTINPUT：
                    if (mTextEdit != null) {
                        mTextEdit.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mTextEdit.getWindowToken(), 0);
                    }
                    break;
                default:
                    // Unknown commands go to onUnhandledMessage, and an error is logged only when
                    // that returns false.
                    if ((context instanceof gxSelectUFOActivity) && !((gxSelectUFOActivity) context).onUnhandledMessage(msg.arg1, msg.obj)) {
                        Log.e("SDL", "error handling message, command is " + msg.arg1);
                    }
                    break;
            }
        }
    }
    static  class ShowTextInputTask implements Runnable {
        /*
         * This is used to regulate the pan&scan method to have some offset from
         * the bottom edge of the input region and the top edge of an input
         * method (soft keyboard)
         */
        static final int HEIGHT_PADDING = 15;

        public int x, y, w, h;

        public ShowTextInputTask(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        @Override
        public void run() {
            // The box is made HEIGHT_PADDING taller than requested, so a height of 40 becomes 55.
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    w, h + HEIGHT_PADDING, x, y);

            // mTextEdit is static and created only on first use, then added to mLayout. Later
            // calls only move and resize the same view.
            if (mTextEdit == null) {
                mTextEdit = new DummyEdit(getContext());

                mLayout.addView(mTextEdit, params);
            } else {
                mTextEdit.setLayoutParams(params);
            }

            mTextEdit.setVisibility(View.VISIBLE);
            mTextEdit.requestFocus();

            //显示键盘
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mTextEdit, 0);
        }
    }
    public enum AKeyStartOrStop{
        A_KEY_START_FLAG,
        A_KEY_STOP_FLAG
    }


    public static native int searchInit();                             // 起始1

    public static native int searchDev();                              // 开始2

    public static native int searchNextDev(int index, Object object);// 获取下个设备
    public static native int searchCleanup();                          // 搜索结束

    public static native int getConnectFlag();                         // 获取连接标志
    public static native int recognizeDeviceType();
    public static native void startCameraLed(long devHandler);
    public static native void stopVideoLed(long devHandler);
    public static native void startVideoLed(long devHandler);

    public static native String timeConvert(long mCurrentFrameDate, long startFrameDate);

    public static native void setRealPlay720P(boolean isSet720P);
    public static native boolean setTwoScreenOriginalRatio(boolean isCustomRatio);
    public static native boolean setTwoScreenPlay(boolean isCustomRatio);

    public static native boolean getZoom();
    public static native void setZoom(boolean isZoom);

    public static native boolean startSdFormat(long handle);
    public static native boolean stopSdFormat(long handle);
    public static native int getSdFormatState(long handle);

    public static native boolean getIRLightOnStatus(long handle);//true打开


    public static native long getCurrentPts();
    public static native boolean startDevRecord(long handle);
    public static native boolean stopDevRecord(long handle);

    public static native String[] getSdRecordList(long handle);
    public static native boolean downloadSdRecord(long devHandler, int startFileID, String savePath);
    public static native boolean deleteSdRecord(long devHandler, int fileID);

    public static native boolean startSerial(long handle, boolean isMeteringCommand, int deviceIndex);
    public static native boolean sendSerial(byte[] data, int dataLen);
    public static native boolean stopSerial(long handle);
    public static native boolean configSerial(long handle);

    public static native int startTalk(long handler);
    public static native int sendTalkData(byte[] data, int len, int flag, int audioFormat);
    public static native int stopTalk();
    public static native int setFHDeviceType(int deviceType);

    public static native boolean jumpPlayBack(int value);
    public static native int getRemotePlayBackTotalTime();
    public static native int getRemotePlayBackCurrentPts();
    public static native double getRemotePlayBackProgress();
    public static native boolean setPBSpeed(int speed);

    public static native void onNativeTouch(int touchDevId, int pointerFingerId,
                                            int action, float x,
                                            float y, float p);

    public static native void onNativeAccel(float x, float y, float z);

    public static native void onNativeSurfaceChanged();
    public static native void onNativeSurfaceDestroyed();


    // C functions we call

    public static native void nativeResume();
    public static native void nativePause();
    public static native void onNativeResize(int x, int y, int format);

    public static native int onNativePadDown(int device_id, int keycode);
    public static native int onNativePadUp(int device_id, int keycode);
    public static native void onNativeJoy(int device_id, int axis,
                                          float value);
    public static native void onNativeHat(int device_id, int hat_id,
                                          int x, int y);
    public static native void onNativeKeyDown(int keycode);
    public static native void onNativeKeyUp(int keycode);
    public static native void onNativeKeyboardFocusLost();

    public static native int nativeAddJoystick(int device_id, String name,
                                               int is_accelerometer, int nbuttons,
                                               int naxes, int nhats, int nballs);
    public static native int nativeRemoveJoystick(int device_id);
    public static native void nativeCallBack();
    public static native int getDevStatus();
    public static native int playFrame();
    public static native int resetDev(long handler);
    public static native boolean restartDev(long handler);
    public static native boolean setIRLightOnStatus(long handler, boolean status);
    public static native boolean setWifiSSID(long handler, String wifiSSID);
    public static native boolean setWifiPSK(long handler, String wifiPSK);
    public static native int setDevName(long handler, String deviceName);

    public static native void screenChange(int sWidth, int sHeight);
    public static native void screenResize(int newW, int newH);

    protected static View mTextEdit;
    protected static ViewGroup mLayout;
    public static native void logELastError();


    public static native long login(String ip, int port, String username, String password);
    public static native int logout(long lUserID);
    public static native void rotate(int arg);
    public static native String getWifiSSID(long lUserID);
    public static native String getWifiPSK(long lUserID);
    public static native void startMove(int x, int y);
    public static native void stopMove(int x, int y);

    public static native void setWiFiConfig2(long lUserID, String ssid, int valueSD, String psk);
    public static native boolean startLocalRecord(String path);
    public static native boolean stopLocalRecord();
    public static native int getRecTimeInfo(gxSelectUFOActivity gxSelectUFOActivity);

    public static native int getRecProgress();
    public static native int quitVideoPlay();


    public static native void setTime(long lUserID);
    public static native int getRealAudioState();
    public static native int openAudio(int audioRate);
    public static native int closeAudio(int ret);
    public static native int searchDevClose(int var);

    public static native int registerDevStateFun();
    public static native int registerDevNotifyFun();

    public static native boolean eyeviewUpdate(int angle,byte[] dis,int width, int height);

    public static native void eyeviewUpdate(int scale_Adj);
    public static native boolean setEyeviewEnable(boolean bSet);//设置高清眼镜开关
    public static native String getMACAddress(long lUser);
    public static native boolean setVolume(long lUserID, int volume);//音量
    public static native int getSdState(long handle);
    public static native boolean pausePBPlay();
    public static native boolean continuePBPlay();

    public static native String timeConvert2(long temp, long lastTemp);
    public static native void setShotPath(String path);
    public static native boolean shot(long lUserID, String path);
    public static native int closeSearchRecord(int v);

    public static native int getMDAlarm();
    public static native int getVideoOrientation(long handler);
    public static native void isDisplayVideo(boolean isDisplay);
    public static native boolean setAnykaSurface(Surface surface);
    public static native void reversalVideo(long handler);
    public static native void reversalVideoCasually(long handler);


    public static native void nativeFlipBuffers();
    public static native boolean mirrorCtrl(long handler);
    public static native boolean reversalH264ToAvi(String src, String dest);
    public static native boolean setKey();
    public static native void setW60Key(boolean isShowTips);
    public static native void sendFileName(String path);
}
