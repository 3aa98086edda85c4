/*
 * Maps the connected network's gateway and SSID to a numeric device code and builds the matching
 * WiFiHandler. getWiFiHandler calls getDevTpye, stores the code in the static currentDeviceType
 * and checks it against ConfigureParameter.devAvailable. It then picks a handler class and
 * constructor arguments for that code, in some cases also by ConfigureParameter.APP or a stored
 * preference. getCurrentDevType reads the stored code and disconnect resets it. All state is
 * static and shared by every caller.
 */
package com.telnotra;

import android.content.Context;
import android.util.Log;

import com.milerix.MySharedPreferences;
import com.util.WiFiHandler;
import com.util.WiFiHandler8266Dev;
import com.util.WiFiHandlerAnyka;
import com.util.WiFiHandlerAnykaW859;
import com.util.WiFiHandlerBKDev;
import com.util.WiFiHandlerBWDev;
import com.util.WiFiHandlerBWNDev;
import com.util.WiFiHandlerFH8632Dev;
import com.util.WiFiHandlerFHW60Dev;
import com.util.WiFiHandlerFHW60KDev;
import com.util.WiFiHandlerFHW90Dev;
import com.util.WiFiHandlerGXAnyka;
import com.util.WiFiHandlerMJXDev;
import com.util.WiFiHandlerW10Dev;
import com.util.WiFiHandlerXR872;

public class WiFiDeviceRecognition {
    /**
     * Indexed by device code; a code beyond its length, or one marked false, yields no handler.
     */
    final private static boolean[] devAvailable=ConfigureParameter.devAvailable;

    private static int currentDeviceType=-1;
    /**
     * Set true when code 16 is recognized; nothing here clears it.
     */
    static public boolean type=false;
    // Device type codes are the values returned by getDevTpye
    public static WiFiHandler getWiFiHandler(Context context,String gatway,String ssid) {
        WiFiHandler wifiHandler=null;
        // The code is stored before the range and availability checks, so getCurrentDevType also
        // reports a code that was rejected.
        currentDeviceType = -1;
        currentDeviceType=getDevTpye(gatway,ssid);
        if(currentDeviceType<0||currentDeviceType>=devAvailable.length)
            return null;
        if(!devAvailable[currentDeviceType])
            return null;
        switch(currentDeviceType) {
            case 0:
                // Code 0 uses mode argument 0 for most APP settings and 2 for the listed ones.
                // Code 3 below reverses this, giving 2 only to GX_WIFIUFO.
                if(ConfigureParameter.APP != "GX_UFO" && ConfigureParameter.APP != "GX_WIFIUFO"&&ConfigureParameter.APP != "PNJ_DRONE" && ConfigureParameter.APP != "LRP_UFO"&&ConfigureParameter.APP != "EXPLORATION_UFO"&&ConfigureParameter.APP != "ANYKA_WIFI_CAM"&&ConfigureParameter.APP!="HD_UFO"&&ConfigureParameter.APP!="JAMARA_F1_X"&&ConfigureParameter.APP!="HQ_FPV"&&ConfigureParameter.APP!="HISKY_FPV"&&ConfigureParameter.APP!="ESCALADE"&&ConfigureParameter.APP!="MINI_ORION"&&ConfigureParameter.APP!="SJ_RC") {
                    wifiHandler = new WiFiHandlerFHW60Dev(context, 0);
                }else{
                    wifiHandler = new WiFiHandlerFHW60Dev(context, 2);
                }
                break;
            case 8:
                wifiHandler=new WiFiHandlerFHW90Dev(context,0);
                break;
            case 9:
                wifiHandler=new WiFiHandlerFHW60KDev(context,0);
                break;
            case 3:
                if(ConfigureParameter.APP ==  "GX_WIFIUFO") {
                    wifiHandler = new WiFiHandlerFHW60Dev(context, 2);
                }else{
                    wifiHandler = new WiFiHandlerFHW60Dev(context, 0);
                }
                break;
            case 6:
                wifiHandler=new WiFiHandler8266Dev(context,"192.168.4.1","8033",0);
                break;
            case 5:
                // Code 5 chooses between two Anyka handlers by the same GX Anyka preference that
                // AlbumSelectActivity checks.
                if(new MySharedPreferences(context).getUseGXAnyka())
                    wifiHandler = new WiFiHandlerGXAnyka(context, 2);
                else
                    wifiHandler=new WiFiHandlerAnyka(context,2);
                break;
            case 2:
                wifiHandler=new WiFiHandlerW10Dev(context,"192.168.10.123","7060","60034",1);
                break;
            case 1:
                wifiHandler=new WiFiHandlerW10Dev(context,"192.168.10.99","7060","60034",1);
                break;
            case 4:
                // Code 4 is the only case that passes the detected gateway instead of a fixed
                // address.
                wifiHandler=new WiFiHandlerMJXDev(context,gatway,"80","0",0);
                break;
            case 7:
                wifiHandler=new WiFiHandlerBWDev(context);
                break;
            case 11:
                wifiHandler=new WiFiHandlerBWNDev(context);
                break;
            case 15:
                wifiHandler=new WiFiHandlerFH8632Dev(context,0);
                break;
            case 16:
                Log.e("111","GX_BK=======================");
                type = true;
                wifiHandler=new WiFiHandlerBKDev(context);
                break;
            case 17:
                wifiHandler=new WiFiHandlerXR872(context,2);
                break;
            case 18:
                wifiHandler=new WiFiHandlerAnykaW859(context,2);
                break;
            default:
                wifiHandler=null;
                break;
        }
        return wifiHandler;
    }
    /**
     * Returns -1 when the SSID is null or empty, or when no gateway pattern matches.
     */
    private static int getDevTpye(String gateway,String ssid) {
        int devTpye=-1;
        Log.e("111","gateway======================="+gateway);
        if(ssid==null||ssid.equals("")){
            return devTpye;
        }
        // Matching uses indexOf, so a pattern also matches any longer gateway that contains it.
        // The order of tests therefore matters: the two patterns tested first both contain the
        // final pattern, so they must be checked before it.
        if (gateway.indexOf("192.168.10.123") != -1) {
            devTpye=2;
        }else
            if (gateway.indexOf("192.168.10.99") != -1){
                devTpye=1;
        }else
        if (gateway.indexOf("172.16.10.1") != -1){
                // With this gateway, an SSID containing any listed word in any letter case gives
                // code 3, otherwise code 0. A short word such as ls matches inside many names.
                if(ssid.toLowerCase().indexOf("cx")!=-1||ssid.toLowerCase().indexOf("x-spy")!=-1||ssid.toLowerCase().indexOf("spyforce")!=-1||ssid.toLowerCase().indexOf("ls")!=-1||ssid.toLowerCase().indexOf("smartfly")!=-1) {
                    devTpye = 3;
                }else {
                    devTpye = 0;
                }
        }else
        if (gateway.indexOf("192.168.1.1") != -1&&ssid.toLowerCase().indexOf("mjx")!=-1){
                devTpye=4;
        }else  if (gateway.indexOf("192.168.0.1") != -1){
                devTpye=5;
        }else if (gateway.indexOf("192.168.4.1") != -1){
            devTpye=6;
        }else if (gateway.indexOf("192.168.1.1") != -1){
            devTpye=7;
        }else if (gateway.indexOf("192.168.99.1") != -1){
            devTpye=11;
        }else if (gateway.indexOf("172.17.10.1") != -1){
            devTpye=8;
        }else if (gateway.indexOf("172.18.10.1") != -1){
            devTpye=9;
        }else if (gateway.indexOf("172.19.10.1") != -1){
            devTpye=15;
        }else if (gateway.indexOf("192.168.18.1") != -1){
            devTpye=16;
        }else if (gateway.indexOf("192.168.28.1") != -1){
            devTpye=17;
        }else if (gateway.indexOf("192.168.10.1") != -1){
            devTpye=18;
        }
        return devTpye;
    }
    public static int getCurrentDevType(){
        return currentDeviceType;
    }
    public static void disconnect(){
        Log.e("","disconnect()");
        currentDeviceType=-1;
    }
    /**
     * Out-of-range indexes return false instead of throwing.
     */
    public static boolean isDevAvailable(int index){
        if(index<0||index>=devAvailable.length){
            return false;
        }else{
            return devAvailable[index];
        }
    }
}
