/*
 * Abstract base for handlers that change the device's Wi-Fi SSID and channel through static calls
 * on the selection activity, and then judge success by reading the values back from the device.
 */
package com.util;

import com.milerix.gxSelectUFOActivity;

public abstract class WiFiHandlerFH extends WiFiHandler {
    public static final String TEMP_VIDEO_PATH = "/WiFiUFO/UFO_Video/";

    public interface YUVDataCallBackInterface {
        void update(byte[] YUV);

        void update(byte[] y, byte[] u, byte[] v);

        void update(int width, int height);
    }

    public WiFiHandlerFH(int protocolType) {
        super(protocolType);
    }

    @Override public boolean modifyWiFiSsid(String ssid) {
        String macString = gxSelectUFOActivity.getMACAddress(gxSelectUFOActivity.userID);
        // The MAC string must be at least 17 characters; positions 9-10, 12-13 and 15-16 skip the
        // separators at 11 and 14. With no MAC nothing is set, yet success is still reported if
        // the current SSID already contains the name.
        if (macString != null) {
            // the last three bytes of the MAC address are appended to the SSID
            String fullSsid = ssid + macString.substring(9, 11) + macString.substring(12, 14) + macString.substring(15, 17);
            if (!gxSelectUFOActivity.setWifiSSID(gxSelectUFOActivity.userID, fullSsid)) {
                return false;
            }
        }
        String wifiSSID = gxSelectUFOActivity.getWifiSSID(gxSelectUFOActivity.userID);
        // Success needs only that the read-back SSID contains the requested name, since the device
        // stores it with the suffix.
        return wifiSSID != null && wifiSSID.contains(ssid);
    }

    @Override public boolean modifyWiFiConfig(String ssid, int channel, String password) {
        String macString = gxSelectUFOActivity.getMACAddress(gxSelectUFOActivity.userID);
        if (macString != null) {
            String fullSsid = ssid + macString.substring(9, 11) + macString.substring(12, 14) + macString.substring(15, 17);
            // The setter's result is not checked; the read-back of SSID and channel decides
            // success, and the password is not verified.
            gxSelectUFOActivity.setWiFiConfig2(gxSelectUFOActivity.userID, fullSsid, channel, password);
        }
        String wifiSSID = gxSelectUFOActivity.getWifiSSID(gxSelectUFOActivity.userID);
        int deviceChannel = gxSelectUFOActivity.getChannel(gxSelectUFOActivity.userID);
        return wifiSSID != null && wifiSSID.contains(ssid) && channel == deviceChannel;
    }

    @Override public boolean modifyWiFiChannel(int channel) {
        gxSelectUFOActivity.setChannel(gxSelectUFOActivity.userID, channel);
        // The channel is read back from the device rather than trusted from the setter.
        return channel == gxSelectUFOActivity.getChannel(gxSelectUFOActivity.userID);
    }
}
