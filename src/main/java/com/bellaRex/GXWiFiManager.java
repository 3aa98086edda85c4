/*
 * Connects the app to a recognized Wi-Fi camera device by reacting to network state broadcasts.
 * Once the phone joins a network, WiFiDeviceRecognition picks a WiFiHandler from the gateway and
 * SSID. A worker thread then opens the connection, starts video, starts a SerialSender for control
 * data and stores the SD card status. On disconnect it stops video, closes the handler and stops
 * the sender. The singleton's methods mostly pass through to that handler. setContext must be
 * called before getInstance, and openConnection must be called before any events arrive.
 */
package com.bellaRex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;

import com.telnotra.ConfigureParameter;
import com.telnotra.WiFiDeviceRecognition;
import com.milerix.MySharedPreferences;
import com.milerix.MySharedPreferences2;
import com.milerix.gxSelectUFOActivity;
import com.util.WiFiHandler;
import com.util.WiFiHandlerAnykaW859;
import com.util.serial.SerialSender;

public class GXWiFiManager {
    /**
     * Shared by every instance. The constructor reads it, so setContext must run before the first
     * getInstance. It is also the Context used for receiver registration and for the preferences.
     */
    private static gxSelectUFOActivity mContext = null;
    private static GXWiFiManager mGXWiFiManager = null;
    private AvailableConnectionOnConnectedListener mAvailableConnectionOnConnectedListener;
    private WifiManager mWifiManager = null;
    private SerialSender mSerialSender = null;
    /**
     * True only after a CONNECTED event found a known device, and false again after a DISCONNECTED
     * event or an unrecognized network.
     */
    public boolean connectingAvailable = false;
    /**
     * Kept so that each new SerialSender built in sendControlData starts with the last requested
     * pause state.
     */
    public boolean isControlPause = false;
    public boolean isStartVideo = true;
    private WiFiHandler mWiFiHandler = null;
    /**
     * Lets unregisterWiFiStateReceiver skip the call when nothing is registered, so
     * closeConnection is harmless without a prior openConnection.
     */
    private boolean isReceiverRegister = false;
    private MyWiFiInfo mMyWiFiInfo = null;
    private IntentFilter intentFilter = null;
    private BroadcastReceiver wifiStateListener = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // The filter also delivers scan, RSSI, supplicant and Wi-Fi state actions, but only
            // this action triggers any work; the others fall through.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (parcelableExtra != null) {
                    NetworkInfo.State state = ((NetworkInfo) parcelableExtra).getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        // The handler type is chosen from the gateway and SSID of the network just
                        // joined. This replaces any handler from an earlier connection.
                        GXWiFiManager.this.mWiFiHandler = WiFiDeviceRecognition.getWiFiHandler(context, GXWiFiManager.this.mMyWiFiInfo.getCurrentGateway(), GXWiFiManager.this.mMyWiFiInfo.getCurrentWifiSsid());
                        // No known device on this network, so no setup is done and the listener is
                        // not called.
                        if (GXWiFiManager.this.mWiFiHandler == null) {
                            GXWiFiManager.this.connectingAvailable = false;
                            if (GXWiFiManager.mContext.isSMS6Error()) {
                                GXWiFiManager.mContext.displayScreenInBackground();
                                return;
                            }
                            return;
                        }
                        GXWiFiManager.this.connectingAvailable = true;
                        gxSelectUFOActivity.devType = WiFiDeviceRecognition.getCurrentDevType();
                        // The listener is told before the worker thread has opened the connection
                        // or started video, so it must not assume video is running yet.
                        if (GXWiFiManager.this.mAvailableConnectionOnConnectedListener != null) {
                            GXWiFiManager.this.mAvailableConnectionOnConnectedListener.onAvailableConnected();
                        }
                        // The connection setup runs off the broadcast thread.
                        new Thread() {
                            @Override // java.lang.Thread, java.lang.Runnable
                            public void run() {
                                // Gives the worker thread a Looper. loop() is never called here,
                                // so no messages are processed on this thread.
                                Looper.prepare();
                                // Each stage runs only if the one before succeeded. A failed
                                // initConnection skips twoScreen and startVideo, and a failed
                                // startVideo skips everything below.
                                boolean initConnection = GXWiFiManager.this.mWiFiHandler.initConnection();
                                if (initConnection) {
                                    boolean twoScreenSwitch = new MySharedPreferences(GXWiFiManager.mContext).getTwoScreenSwitch();
                                    GXWiFiManager.this.mWiFiHandler.twoScreen(twoScreenSwitch, true);
                                    initConnection = GXWiFiManager.this.mWiFiHandler.startVideo(null);
                                }
                                if (initConnection) {
                                    // Only for the three listed APP values, and only when the
                                    // stored orientation for userID is 3.
                                    if ((ConfigureParameter.APP == "CX_10WIFI" || ConfigureParameter.APP == "JET_JAT_ULTRA" || ConfigureParameter.APP == "YXIANG_WIFI") && 3 == gxSelectUFOActivity.getVideoOrientation(gxSelectUFOActivity.userID)) {
                                        gxSelectUFOActivity.reversalVideoCasually(gxSelectUFOActivity.userID);
                                    }
                                    // The control stream is started for every device type except
                                    // 4.
                                    if (WiFiDeviceRecognition.getCurrentDevType() != 4) {
                                        GXWiFiManager.this.mWiFiHandler.initSendControlData(null);
                                        GXWiFiManager.this.sendControlData();
                                    }
                                    // Devices with "mdl" in the SSID get the video reversed once
                                    if (GXWiFiManager.this.mMyWiFiInfo.getCurrentWifiSsid().toLowerCase().contains("mdl")) {
                                        MySharedPreferences mySharedPreferences = new MySharedPreferences(GXWiFiManager.mContext);
                                        if (!mySharedPreferences.getReversalVideo()) {
                                            gxSelectUFOActivity.reversalVideo(gxSelectUFOActivity.userID);
                                            mySharedPreferences.saveReversalVideo();
                                        }
                                    }
                                    // The SD state is read once per connection and stored under
                                    // "SD_STATUS" for other screens to read.
                                    WiFiHandler.setInitSDStatus(GXWiFiManager.this.mWiFiHandler.getSDState());
                                    int sdStatus = WiFiHandler.SDInitStatus;
                                    MySharedPreferences2.getInstance().setSDStatus("SD_STATUS", sdStatus);
                                    // For WiFiHandlerAnykaW859 the value just stored is
                                    // overwritten with SD_NO_FOUND.
                                    if (GXWiFiManager.this.mWiFiHandler instanceof WiFiHandlerAnykaW859) {
                                        MySharedPreferences2.getInstance().setSDStatus("SD_STATUS", WiFiHandler.SD_NO_FOUND);
                                    }
                                }
                            }
                        }.start();
                    } else if (state == NetworkInfo.State.DISCONNECTED) {
                        // The listener hears of the disconnect before teardown. mWiFiHandler is
                        // stopped and closed here but not set to null, so getWiFiHandler still
                        // returns it afterwards.
                        if (GXWiFiManager.this.mAvailableConnectionOnConnectedListener != null) {
                            GXWiFiManager.this.mAvailableConnectionOnConnectedListener.onDisconnected();
                        }
                        GXWiFiManager.this.connectingAvailable = false;
                        if (GXWiFiManager.this.mWiFiHandler != null) {
                            GXWiFiManager.this.mWiFiHandler.stopVideo(null);
                            GXWiFiManager.this.mWiFiHandler.closeConnection();
                        }
                        // The sender is nulled so that closeConnection and setControlPause do not
                        // touch a stopped sender.
                        if (GXWiFiManager.this.mSerialSender != null) {
                            GXWiFiManager.this.mSerialSender.stopSender();
                            GXWiFiManager.this.mSerialSender = null;
                        }
                        if (GXWiFiManager.mContext.isSMS6Error()) {
                            GXWiFiManager.mContext.displayScreenInBackground();
                        }
                    }
                }
            }
        }
    };

    /**
     * Callbacks from the receiver. onAvailableConnected follows a recognized CONNECTED event and
     * onDisconnected follows a DISCONNECTED event.
     */
    public interface AvailableConnectionOnConnectedListener {
        void onAvailableConnected();

        void onDisconnected();

        void onUnavailableConnected();
    }

    public void setAvailableConnectionOnConnectedListener(AvailableConnectionOnConnectedListener availableConnectionOnConnectedListener) {
        this.mAvailableConnectionOnConnectedListener = availableConnectionOnConnectedListener;
    }

    public static void setContext(gxSelectUFOActivity activity) {
        mContext = activity;
    }

    /**
     * Lazily creates the one instance on the first call.
     */
    public static GXWiFiManager getInstance() {
        if (mGXWiFiManager == null) {
            mGXWiFiManager = new GXWiFiManager();
        }
        return mGXWiFiManager;
    }

    /**
     * Turns Wi-Fi on if it is off, and builds the filter that registerWiFiStateReceiver reuses.
     */
    private GXWiFiManager() {
        this.mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (!this.mWifiManager.isWifiEnabled()) {
            this.mWifiManager.setWifiEnabled(true);
        }
        this.mMyWiFiInfo = MyWiFiInfo.getInstance();
        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        this.intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        this.intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        this.intentFilter.addAction("connected");
        this.intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        this.intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        this.intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        this.intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    public WiFiHandler getWiFiHandler() {
        return this.mWiFiHandler;
    }

    public void setStartVideo(boolean startVideo) {
        this.isStartVideo = startVideo;
    }

    /**
     * These SD and media pass-throughs dereference mWiFiHandler without a check, so they need a
     * prior CONNECTED event on a recognized device.
     */
    public void startSDRecord() {
        this.mWiFiHandler.startSDRecord();
    }

    public void stopSDRecord() {
        this.mWiFiHandler.stopSDRecord();
    }

    public boolean isRecordingSD() {
        return this.mWiFiHandler.isRecordingSD();
    }

    public boolean startSDFormat() {
        return this.mWiFiHandler.startSDFormat();
    }

    public boolean stopSDFormat() {
        return this.mWiFiHandler.stopSDFormat();
    }

    public int getSDFormatState() {
        return this.mWiFiHandler.getSDFormatState();
    }

    public int gxGetSDState() {
        return this.mWiFiHandler.getSDState();
    }

    public boolean SDTakePhoto() {
        return this.mWiFiHandler.SDshot();
    }

    /**
     * Returns false unconditionally.
     */
    public boolean isSupportVideoDefinitionSwitch() {
        return false;
    }

    public boolean takePhoto() {
        // For the E_DRONE and GD_WIFIUFO builds, the camera LED is triggered before the photo is
        // taken.
        if (ConfigureParameter.APP == "E_DRONE" || ConfigureParameter.APP == "GD_WIFIUFO") {
            gxSelectUFOActivity.startCameraLed(gxSelectUFOActivity.userID);
        }
        return this.mWiFiHandler.takePhoto(null, null);
    }

    public void startRecord() {
        this.mWiFiHandler.startRecord(null);
        // The video LED is switched on only after the handler has been asked to record.
        if (ConfigureParameter.APP == "E_DRONE" || ConfigureParameter.APP == "GD_WIFIUFO") {
            gxSelectUFOActivity.startVideoLed(gxSelectUFOActivity.userID);
        }
    }

    public void stopRecord() {
        this.mWiFiHandler.stopRecord(null);
        if (ConfigureParameter.APP == "E_DRONE" || ConfigureParameter.APP == "GD_WIFIUFO") {
            gxSelectUFOActivity.stopVideoLed(gxSelectUFOActivity.userID);
        }
    }

    public void rotateScreen() {
        Log.e("111", "overturnviewSwitchFlag=======3=============");
        if (this.mWiFiHandler != null) {
            Log.e("111", "overturnviewSwitchFlag=======4=============");
            this.mWiFiHandler.rotateScreen();
        }
    }

    public int getFPS() {
        WiFiHandler wiFiHandler = this.mWiFiHandler;
        if (wiFiHandler != null) {
            return wiFiHandler.getFPS();
        }
        return 0;
    }

    public void twoScreen(boolean enabled, boolean originalRatio) {
        WiFiHandler wiFiHandler = this.mWiFiHandler;
        if (wiFiHandler != null) {
            wiFiHandler.twoScreen(enabled, originalRatio);
        }
    }

    public boolean isSupportSD() {
        WiFiHandler wiFiHandler = this.mWiFiHandler;
        if (wiFiHandler != null) {
            return wiFiHandler.isSupportSD();
        }
        return false;
    }

    /**
     * On API 26 and above the receiver is registered with the RECEIVER_EXPORTED flag.
     */
    private void registerWiFiStateReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.registerReceiver(this.wifiStateListener, this.intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(this.wifiStateListener, this.intentFilter);
        }
        this.isReceiverRegister = true;
    }

    private void unregisterWiFiStateReceiver() {
        if (this.isReceiverRegister) {
            mContext.unregisterReceiver(this.wifiStateListener);
            this.isReceiverRegister = false;
        }
    }

    public void openConnection() {
        registerWiFiStateReceiver();
    }

    /**
     * The sender is stopped first. Then the receiver is removed, so no further CONNECTED event can
     * restart setup. Last, the handler is closed and its video stopped.
     */
    public void closeConnection() {
        SerialSender serialSender = this.mSerialSender;
        if (serialSender != null) {
            serialSender.stopSender();
            this.mSerialSender = null;
        }
        unregisterWiFiStateReceiver();
        WiFiHandler wiFiHandler = this.mWiFiHandler;
        if (wiFiHandler != null) {
            wiFiHandler.closeConnection();
            this.mWiFiHandler.stopVideo(null);
        }
    }

    /**
     * Any running sender is stopped before a new one is built on the current handler, so only one
     * sender is active after each connection.
     */
    private void sendControlData() {
        SerialSender serialSender = this.mSerialSender;
        if (serialSender != null) {
            serialSender.stopSender();
        }
        this.mSerialSender = new SerialSender(mContext, this.mWiFiHandler);
        this.mSerialSender.setPause(this.isControlPause);
        this.mSerialSender.startSender();
    }

    /**
     * Applies to the live sender at once, and is kept for senders created later.
     */
    public void setControlPause(boolean pause) {
        this.isControlPause = pause;
        SerialSender serialSender = this.mSerialSender;
        if (serialSender != null) {
            serialSender.setPause(pause);
        }
    }
}
