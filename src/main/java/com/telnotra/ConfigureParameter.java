package com.telnotra;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Build configuration of the product: which app this is, the languages it offers, the command set
 * the camera's serial port expects and the device types it may connect to.
 */
public class ConfigureParameter {

    /**
     * The product. The code compares it with == against string literals, so it must stay a
     * literal (interned) string.
     */
    public static final String APP = "GX_FPV";

    /**
     * Language codes (MySharedPreferences.getLanguageSwitch) this product offers: the ones the
     * settings language dialog (SettingActivity.multiLanguageSwitch) has a name for, 0 chinese,
     * 1 english, 2 french, 3 spanish, 4 polski, 6 german, 7 portuguese, listed there in this
     * order. A phone language outside it (italian 5, nederlands 8, japanese 10) starts in english
     * (MyApplication.initLanguage).
     */
    public static final List<Integer> SupportLanguageConfigureList = Collections.unmodifiableList(
            Arrays.asList(0, 1, 2, 3, 4, 6, 7));

    /**
     * Command set the camera's serial port is started with (startSerial's deviceIndex). The control
     * frame of this product starts with 0x66 and ends with 0x99.
     */
    public static final SerialReceiveCommandSetType SERIAL_RECEIVE_COMMAND_SET_TYEP =
            SerialReceiveCommandSetType.COMMAND_SET_6699;

    /**
     * Device types (WiFiDeviceRecognition.getDevTpye codes, used as indices) this app connects to:
     * every type WiFiDeviceRecognition knows (0-9, 11, 15-18); 10 and 12-14 are no device.
     */
    public static final boolean[] devAvailable = {
            true,   // 0  FH W60 (172.16.10.1)
            true,   // 1  W10 (192.168.10.99)
            true,   // 2  W10 (192.168.10.123)
            true,   // 3  FH W60, CX/LS SSIDs (172.16.10.1)
            true,   // 4  MJX (192.168.1.1)
            true,   // 5  Anyka (192.168.0.1)
            true,   // 6  ESP8266 (192.168.4.1)
            true,   // 7  BW (192.168.1.1)
            true,   // 8  FH W90 (172.17.10.1)
            true,   // 9  FH W60K (172.18.10.1)
            false,  // 10
            true,   // 11 BWN (192.168.99.1)
            false,  // 12
            false,  // 13
            false,  // 14
            true,   // 15 FH8632 (172.19.10.1)
            true,   // 16 BK (192.168.18.1)
            true,   // 17 XR872 (192.168.28.1)
            true,   // 18 Anyka W859 (192.168.10.1)
    };

    /**
     * Frame style of the control commands the camera passes on to the flight controller.
     */
    public enum SerialReceiveCommandSetType {
        /**
         * getValue returns value, not ordinal(), so reordering the constants does not change what
         * callers get.
         */
        COMMAND_SET_6699(0),    // 0x66 ... xor 0x99
        COMMAND_SET_CC33(1);    // 0xCC ... xor 0x33

        private final int value;

        SerialReceiveCommandSetType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
