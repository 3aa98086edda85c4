/*
 * Packs one eight-byte control frame from a SerialOutputData snapshot. The frame holds a fixed
 * header byte, the four stick values, a flag byte, an XOR check byte and a fixed tail byte. Where
 * each flag bit goes depends on whether the current Wi-Fi SSID contains one of the listed
 * substrings. Active roll flags override the aileron or elevator value before the bytes are
 * written.
 */
package com.util.serial;

import com.bellaRex.MyWiFiInfo;

public class SerialOutputDataProtocolUtilCustom extends SerialOutputDataProtocolUtil{
    // 将SerialOutputData对象里的数据进行组装
    public static byte [] dataFormat(SerialOutputData serialOutputData){

        byte []data = null;
        //--------------------------------------------------
        //parameter setting send to the console_title
        int ailevalue = serialOutputData.getAilevalue();
        int elevvalue = serialOutputData.getElevvalue();
        int throvalue=serialOutputData.getThrovalue();
        int rudovalue = serialOutputData.getRudovalue();
        // rollFlag is read at indexes 0 to 3, so it must have at least four entries.
        boolean []rollFlag=serialOutputData.getRollFlag();
        byte zone = 0;

        data=new byte[8];
        //--------------------------------------------------
        //paramater setting byte data
        if(MyWiFiInfo.getInstance().getCurrentWifiSsid().contains("MO9379")||
                MyWiFiInfo.getInstance().getCurrentWifiSsid().contains("WiFi-UFO")||
                MyWiFiInfo.getInstance().getCurrentWifiSsid().contains("DWI-X20-")||
                MyWiFiInfo.getInstance().getCurrentWifiSsid().contains("Kogan-Drone-")||
                MyWiFiInfo.getInstance().getCurrentWifiSsid().contains("JY06-")||
                MyWiFiInfo.getInstance().getCurrentWifiSsid().contains("DWI-DRONE-"))
        {
            if (serialOutputData.isGXStart()) {
                zone = (byte) (zone | (1));
            }
            if (serialOutputData.isGXLoading()) {
                zone = (byte) (zone | (1<<1));
            }
            if (serialOutputData.isGXEmergencyStop()) {
                zone = (byte) (zone | (1<<2));
            }
            if (serialOutputData.isTurnaround360Enable() || rollFlag[0] || rollFlag[1] || rollFlag[2] || rollFlag[3] ) {
                zone = (byte) (zone | (1<<3));
            }
            if (serialOutputData.isADFlag()) {
                zone = (byte) (zone | (1<<4));
            }
            if(serialOutputData.isHighFlag()) {
                zone =(byte) (zone | (1<<5));
            }
            if(serialOutputData.isCalibrationFlag()) {
                zone = (byte) (zone | (1<<7));
            }
        }else {
            if (serialOutputData.isGXStart()) {
                zone = (byte) (zone | (1<<1));
            }
            if (serialOutputData.isGXLoading()) {
                zone = (byte) (zone | (1<<2));
            }
            if (serialOutputData.isGXEmergencyStop()) {
                zone = (byte) (zone | (1<<3));
            }
            if (serialOutputData.isTurnaround360Enable() || rollFlag[0] || rollFlag[1] || rollFlag[2] || rollFlag[3] ) {
                zone = (byte) (zone | (1<<6));
            }
            if (serialOutputData.isADFlag()) {
                zone = (byte) (zone | (1<<4));
            }
            if(serialOutputData.isCalibrationFlag()) {
                zone = (byte) (zone | (1<<7));
            }
        }

        // Each roll direction forces a stick to an extreme. Index 0 sets aileron to 1, index 1
        // sets it to 255, index 2 sets elevator to 255 and index 3 sets it to 1. If both flags of
        // a pair are set, the later check wins.
        if(rollFlag[0]){
            ailevalue = 1;
        }
        if(rollFlag[1]){
            ailevalue=255;
        }
        if(rollFlag[2]){
            elevvalue=255;
        }
        if(rollFlag[3]){
            elevvalue = 1;
        }
        data[0] = 102;
        // The byte casts keep only the low 8 bits, so a value of 256 is sent as 0.
        data[1]=(byte)ailevalue;
        data[2]=(byte)elevvalue;
        data[3]=(byte)(throvalue&0xff);
        data[4]=(byte)rudovalue;
        data[5]=zone;
        // The check byte XORs bytes 1 to 5. For example, 0x80, 0x80, 0x00, 0x80 and 0x01 give
        // 0x81.
        data[6]=(byte) ((data[1] ^ data[2] ^ data[3] ^ data[4] ^data[5]) & 0xff);
        data[7]=(byte)0x99;
        return data;
    }
}
