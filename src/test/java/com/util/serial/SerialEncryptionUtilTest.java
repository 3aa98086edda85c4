/*
 * Checks that SerialEncryptionUtil XORs control frames with a key drawn from the drone's BSSID,
 * which it reads through MyWiFiInfo from Robolectric's WifiManager.
 */
package com.util.serial;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;


import com.bellaRex.MyWiFiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SerialEncryptionUtilTest {

    @Test
    public void controlBytesAreXoredWithTheDroneBssidByteSum() {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("01:02:ff:00:00:00");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // MyWiFiInfo gets the context before the util is built, so the BSSID set above is the one
        // it reads.
        MyWiFiInfo.setContext(context);

        SerialEncryptionUtil util = new SerialEncryptionUtil();
        byte[] frame = {0x66, (byte) 0x80, 0x02, (byte) 0x99};
        // The BSSID bytes 01 + 02 + ff sum to 0x102, whose low byte 0x02 is the key: 0x66 ^ 0x02 =
        // 0x64, 0x99 ^ 0x02 = 0x9b.
        assertArrayEquals(new byte[]{0x64, (byte) 0x82, 0x00, (byte) 0x9b}, util.encrypt(frame));
        // The same array encrypted again gives the original bytes, so encrypt changed frame itself
        // and the XOR undoes itself.
        assertArrayEquals(new byte[]{0x66, (byte) 0x80, 0x02, (byte) 0x99}, util.encrypt(frame));
    }
}
