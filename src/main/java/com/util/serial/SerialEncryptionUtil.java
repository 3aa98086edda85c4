/*
 * Derives a one-byte XOR key from the device MAC address when constructed and applies it in place
 * to byte or int arrays. Because XOR is its own inverse, passing an encrypted array through
 * encrypt again restores it.
 */
package com.util.serial;

import com.bellaRex.MyWiFiInfo;

/**
 * 对输出数据异或进行加密
 *
 */
public class SerialEncryptionUtil {
    
    private int key;
    
    public SerialEncryptionUtil() {
        getKey();
    }

    /**
     * 生成加密用的key
     */
    private void getKey() {
        String macAddr = MyWiFiInfo.getInstance().getMacAddress();
        String[] macAddrs = macAddr.split(":");
        int[] macAddrIntArray = new int[macAddrs.length];
        
        for (int i = 0; i < macAddrs.length; i++) {
            macAddrIntArray[i] = Integer.parseInt(macAddrs[i], 16);
        }
        int temp = 0;
        for (int i = 0; i < macAddrIntArray.length; i++) {
            temp += macAddrIntArray[i];
        }
        // The key is the sum of the hex octets kept to its low 8 bits. For example, octets 0x10
        // and 0xF5 sum to 0x105, which gives key 0x05.
        key = temp & 0xFF;
    }
    
    /**
     * 对输出数据进行加密
     */
    public byte[] encrypt(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            // The caller's array is modified and also returned, so no copy is made.
            data[i] ^= key;
        }
        return data;
    }
    
    /**
     * 对输出数据进行加密
     */
    public int[] encrypt(int[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key;
        }
        return data;
    }
    
}
