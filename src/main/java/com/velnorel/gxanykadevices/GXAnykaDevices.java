/*
 * Device entry for URLs containing "gxAnyka". It takes the address and video port from the URL's
 * query parameters and builds video, command and RxTx communicators that each receive this object.
 * It then registers them with the base class's connect handler. Getters expose the address, the
 * video port and the fixed command and RxTx ports, and close shuts all three communicators down.
 */
package com.velnorel.gxanykadevices;

import android.text.TextUtils;

import com.velnorel.deviceshub.base.CMDCommunicator;
import com.velnorel.deviceshub.base.ConnectHandler;
import com.velnorel.deviceshub.base.Devices;
import com.velnorel.deviceshub.base.RxTxCommunicator;
import com.velnorel.deviceshub.base.VideoCommunicator;

import java.util.HashMap;

public class GXAnykaDevices extends Devices {
    private final GXAnykaVideoCommunicator anykaVideoCommunicator;
    private final GXAnykaCMDCommunicator anykaCMDCommunicator;
    private final RxTxCommunicator anykaRxTxCommunicator;
    private final boolean isInitDevices = false;
    private String devicesIP = "192.168.0.1";
    private int videoPort = 7070;
    private final int cmdPort = 7080;
    private final int rxtxPort = 50000;
    private static final String TAG = "GXAnykaDevices";

    private GXAnykaDevices(String devicesIP, String port) {
        // Set before the communicators are built, so the URL values are already in place when they
        // receive this.
        setParams(devicesIP, port);
        anykaVideoCommunicator = new GXAnykaVideoCommunicator(this);
        anykaCMDCommunicator = new GXAnykaCMDCommunicator(this);
        anykaRxTxCommunicator = new GXAnykaRxTxCommunicator(this);
        initConnectHandler(anykaVideoCommunicator, anykaCMDCommunicator, anykaRxTxCommunicator);
    }

    /**
     * Returns null for URLs without "gxAnyka"; otherwise returns a new instance.
     */
    public static Devices open(String url) {
        if (!url.contains("gxAnyka")) {
            return null;
        }
        HashMap<String, String> paramsFormURL = getParamsFormURL(url);
        String devicesIP = paramsFormURL.get("ip");
        String port = paramsFormURL.get("videoport");
        return new GXAnykaDevices(devicesIP, port);
    }

    private void setParams(String devicesIP, String port) {
        // Empty or missing values keep the defaults; a non-numeric port throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(devicesIP)) {
            this.devicesIP = devicesIP;
        }

        if (!TextUtils.isEmpty(port)) {
            this.videoPort = Integer.valueOf(port);
        }
    }

    protected synchronized int IfNeedInitDevices() {
        return 0;
    }

    @Override
    public void updateParams(String url) {
        if (!url.contains("gxAnyka")) {
            return;
        }
        HashMap<String, String> paramsFormURL = getParamsFormURL(url);
        String devicesIP = paramsFormURL.get("ip");
        String port = paramsFormURL.get("videoport");
        setParams(devicesIP, port);
    }

    public void tryInterruptInit() {
    }

    @Override
    public boolean isRelease() {
        return true;
    }


    @Override
    public VideoCommunicator getVideoCommunicator() {
        return anykaVideoCommunicator;
    }

    @Override
    public CMDCommunicator getCMDCommunicator() {
        return anykaCMDCommunicator;
    }

    @Override
    public RxTxCommunicator getRxTxCommunicator() {
        return anykaRxTxCommunicator;
    }

    @Override
    protected ConnectHandler getConnectHandler() {
        return super.getConnectHandler();
    }


    @Override
    public void close() {
        anykaVideoCommunicator.disconnect();
        anykaCMDCommunicator.disconnect();
        // Heartbeats stop before the RxTx link is disconnected.
        anykaRxTxCommunicator.stopSendHeartBeatPackage();
        anykaRxTxCommunicator.disconnect();

    }

    public String getDevicesIP() {
        return devicesIP;
    }

    public int getVideoPort() {
        return videoPort;
    }


    @Override
    public String getDevicesName() {
        return "anykadevices";
    }

    public int getCmdPort() {
        return cmdPort;
    }

    public int getRxtxPort() {
        return rxtxPort;
    }

}
