/*
 * Reads details of the current Wi-Fi connection from WifiManager: IP address, gateway, SSID, BSSID
 * and channel. The IP and gateway are turned into dotted strings, and getCurrentGateway also
 * caches its result in wifi_di. setContext must be called before the first getInstance, because
 * the shared instance gets its WifiManager only when a context is set.
 */
package com.bellaRex;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MyWiFiInfo {
    /**
     * Holds the dotted gateway string from the latest getCurrentGateway call.
     */
    public static String wifi_di;
    private static Context context = null;
    private static MyWiFiInfo mMyWiFiInfo = null;
    private WifiManager mWifiManager;

    public static void setContext(Context context) {
        MyWiFiInfo.context = context;
    }

    public static MyWiFiInfo getInstance() {
        if (mMyWiFiInfo == null) {
            mMyWiFiInfo = new MyWiFiInfo();
        }
        return mMyWiFiInfo;
    }

    /**
     * With no context set, mWifiManager stays null and every getter below dereferences it.
     */
    public MyWiFiInfo() {
        if (context == null) {
            return;
        }
        this.mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public String getCurrentIpAddress() {
        DhcpInfo dhcpInfo = this.mWifiManager.getDhcpInfo();
        System.out.println("IP地址---------------------------------------------" + dhcpInfo);
        long address = dhcpInfo.ipAddress;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(String.valueOf((int) (address & 255)));
        stringBuffer.append('.');
        stringBuffer.append(String.valueOf((int) ((address >> 8) & 255)));
        stringBuffer.append('.');
        stringBuffer.append(String.valueOf((int) ((address >> 16) & 255)));
        stringBuffer.append('.');
        stringBuffer.append(String.valueOf((int) ((address >> 24) & 255)));
        System.out.println("IP地址------------------1---------------------------" + stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * Uses the same byte order as getCurrentIpAddress.
     */
    public String getCurrentGateway() {
        long gateway = this.mWifiManager.getDhcpInfo().gateway;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(String.valueOf((int) (gateway & 255)));
        stringBuffer.append('.');
        stringBuffer.append(String.valueOf((int) ((gateway >> 8) & 255)));
        stringBuffer.append('.');
        stringBuffer.append(String.valueOf((int) ((gateway >> 16) & 255)));
        stringBuffer.append('.');
        stringBuffer.append(String.valueOf((int) ((gateway >> 24) & 255)));
        System.out.println("网关-------------------------2--------------------" + stringBuffer.toString());
        wifi_di = stringBuffer.toString();
        return stringBuffer.toString();
    }

    /**
     * If the SSID contains a double quote anywhere, the first and last characters are removed. For
     * example, "\"Cam\"" becomes Cam.
     */
    public String getCurrentWifiSsid() {
        String ssid = this.mWifiManager.getConnectionInfo().getSSID();
        System.out.println("ssid---------------------------------------------" + ssid);
        if (ssid.contains("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getMacAddress() {
        return this.mWifiManager.getConnectionInfo().getBSSID();
    }

    /**
     * Finds the scan result whose BSSID and unquoted SSID match the current connection, then maps
     * its frequency. It returns -1 when nothing matches.
     */
    public int getCurrentChannel() {
        WifiInfo connectionInfo = this.mWifiManager.getConnectionInfo();
        for (ScanResult scanResult : this.mWifiManager.getScanResults()) {
            if (scanResult.BSSID.equalsIgnoreCase(connectionInfo.getBSSID()) && scanResult.SSID.equalsIgnoreCase(connectionInfo.getSSID().substring(1, connectionInfo.getSSID().length() - 1))) {
                return getChannelByFrequency(scanResult.frequency);
            }
        }
        return -1;
    }

    /**
     * Covers 2.4 GHz channels 1–14 and 5 GHz channels 149–165. For example, 2437 gives 6, and any
     * other frequency gives -1.
     */
    private int getChannelByFrequency(int frequency) {
        switch (frequency) {
            case 2412:
                return 1;
            case 2417:
                return 2;
            case 2422:
                return 3;
            case 2427:
                return 4;
            case 2432:
                return 5;
            case 2437:
                return 6;
            case 2442:
                return 7;
            case 2447:
                return 8;
            case 2452:
                return 9;
            case 2457:
                return 10;
            case 2462:
                return 11;
            case 2467:
                return 12;
            case 2472:
                return 13;
            case 2484:
                return 14;
            case 5745:
                return 149;
            case 5765:
                return 153;
            case 5785:
                return 157;
            case 5805:
                return 161;
            case 5825:
                return 165;
            default:
                return -1;
        }
    }
}
