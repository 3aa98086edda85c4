/*
 * Drives two camera Wi-Fi screens against ShadowFHCamera and reads the camera's stored settings
 * back under its lock. Each test starts a new process with a known camera SSID and MAC, opens a
 * screen from Home, and joins the phone to the camera's network through a scan result set on the
 * Wi-Fi service. It then types into the fields and taps the save buttons. Each assertion pairs a
 * toast with the camera's stored SSID, passphrase or restart count, so a refused or failed input
 * must leave the camera unchanged and an accepted one must reach it.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.fhdev.ShadowFHCamera;
import com.gx_fpv.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The camera's Wi-Fi screens on an FH W60 camera (172.16.10.1), and one BW camera. SetWiFiActivity is reached only in
 * the GX_SETTING variant (Home's "setting" text) and SetFHWiFiActivity from nowhere, so Home opens
 * them here as the screen the user would be on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class WiFiSettingsTest {

    /**
     * The camera's starting name; tests compare against it to show that a refused or failed save
     * changed nothing.
     */
    private static final String SSID = "FPV-WIFI-123456";

    /** A new process and camera, the access point SSID with MAC 00:11:22:33:44:55 that the phone joins. */
    @Before
    public void startAsANewProcess() {
        Phone.newProcess();
        // The camera fields are set after the new process starts and under ShadowFHCamera's lock,
        // the same lock the read helpers at the end of the class take.
        synchronized (ShadowFHCamera.lock()) {
            ShadowFHCamera.camera().wifiSsid = SSID;
            // This MAC's last three bytes, 33:44:55, are the suffix the rename test expects on a
            // saved name.
            ShadowFHCamera.camera().macAddress = "00:11:22:33:44:55";
        }
    }

    @Test
    public void renameTheCameraWiFiAndRestartIt() {
        Activity screen = open(SetWiFiActivity.class);
        joinCameraWiFi();
        EditText name = screen.findViewById(R.id.edit_wifi_name);
        // The name field is compared only once the progress bar is gone, since the screen fills it
        // while the bar shows.
        assertTrue(Phone.await(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
        assertEquals(SSID, name.getText().toString());

        // An empty name is refused with a toast, and the camera keeps the starting SSID.
        name.setText("");
        Phone.tap(screen, R.id.save_name_password);
        assertEquals("WiFi名不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(SSID, cameraSsid());

        // The camera keeps the name with the last three bytes of its MAC, then restarts.
        name.setText("MYDRONE");
        // Traced: MAC 00:11:22:33:44:55 gives the suffix 334455, so MYDRONE is stored as
        // MYDRONE334455 and one restart is counted.
        Phone.tap(screen, R.id.save_name_password);
        assertEquals("成功！请断电重启设备", ShadowToast.getTextOfLatestToast());
        assertEquals("MYDRONE334455", cameraSsid());
        assertEquals(1, restarts());
    }

    @Test
    public void resetRestartsTheCameraAndLaterSavesFail() {
        Activity screen = open(SetWiFiActivity.class);
        joinCameraWiFi();
        assertTrue(Phone.await(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
        // Reset counts one restart; the save after it is expected to fail with the network-error
        // toast, leave the SSID as it was and add no second restart.
        Phone.tap(screen, R.id.reset);
        assertEquals(1, restarts());

        ((EditText) screen.findViewById(R.id.edit_wifi_name)).setText("MYDRONE");
        Phone.tap(screen, R.id.save_name_password);
        assertEquals("设置WiFi密码失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(SSID, cameraSsid());
        assertEquals(1, restarts());
    }

    @Test
    public void saveAfterThePhoneLeftTheCameraNetworkFails() {
        Activity screen = open(SetWiFiActivity.class);
        joinCameraWiFi();
        assertTrue(Phone.await(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
        // Joining another network with a different gateway takes the phone off the camera's, so
        // the save below fails and the SSID stays.
        Phone.joinWiFi("10.0.0.1", "HOME-NET", "00:aa:bb:cc:dd:ee");

        ((EditText) screen.findViewById(R.id.edit_wifi_name)).setText("MYDRONE");
        Phone.tap(screen, R.id.save_name_password);
        assertEquals("设置WiFi密码失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(SSID, cameraSsid());
    }

    /** A BW camera (192.168.1.1) whose network name is shorter than the six-character suffix. */
    @Test
    public void bwCameraWithAShortNameTakesALongerOne() {
        Activity screen = open(SetWiFiActivity.class);
        joinCameraWiFi("192.168.1.1", "BW1", "00:11:22:33:44:66");
        EditText name = screen.findViewById(R.id.edit_wifi_name);
        assertTrue(Phone.await(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
        assertEquals("BW1", name.getText().toString());

        // The eight-character name is accepted with the success toast; the camera's stored SSID is
        // not checked in this test.
        name.setText("MYDRONE1");
        Phone.tap(screen, R.id.save_name_password);
        assertEquals("成功！请断电重启设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setTheFHCameraNameAndPasswordWithTheCodesChecks() {
        Activity home = Phone.launch();
        // Unlike open(), this joins before the screen starts, and the name and the empty password
        // are checked as soon as the screen appears, with no wait on a progress bar.
        joinCameraWiFi();
        home.startActivity(new Intent(home, SetFHWiFiActivity.class));
        Activity screen = Phone.next();
        EditText name = screen.findViewById(R.id.edit_wifi_name);
        EditText password = screen.findViewById(R.id.edit_wifi_password);
        assertEquals(SSID, name.getText().toString());
        assertEquals("", password.getText().toString());

        // Seven characters are refused and eight accepted, which pins the password length
        // boundary; the refusal leaves the stored passphrase empty.
        password.setText("1234567");
        Phone.tap(screen, R.id.save_wifi_password);
        assertEquals(screen.getString(R.string.password_too_less_char), ShadowToast.getTextOfLatestToast());
        assertEquals("", cameraPsk());
        password.setText("12345678");
        Phone.tap(screen, R.id.save_wifi_password);
        assertEquals(screen.getString(R.string.save_wifi_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals("12345678", cameraPsk());

        // The name button saves only the name: an empty one is refused and the SSID stays, while
        // NEWCAM is stored exactly as typed with no MAC suffix.
        name.setText("");
        Phone.tap(screen, R.id.save_wifi_name);
        assertEquals(screen.getString(R.string.wifi_name_no_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(SSID, cameraSsid());
        name.setText("NEWCAM");
        Phone.tap(screen, R.id.save_wifi_name);
        assertEquals(screen.getString(R.string.save_wifi_name_success), ShadowToast.getTextOfLatestToast());
        assertEquals("NEWCAM", cameraSsid());

        // Name and password: the name is saved, a short password is refused; an empty one opens
        // the network.
        name.setText("CAM2");
        password.setText("abc");
        Phone.tap(screen, R.id.save_name_password);
        assertEquals(screen.getString(R.string.password_too_less_char), ShadowToast.getTextOfLatestToast());
        assertEquals("CAM2", cameraSsid());
        assertEquals("12345678", cameraPsk());
        // With the name already saved as CAM2, an empty password clears the stored passphrase.
        password.setText("");
        Phone.tap(screen, R.id.save_name_password);
        assertEquals("", cameraPsk());

        // Back ends the session and returns Home.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A login handle of 0 shows that the session with the camera ended.
        assertEquals(0, ShadowFHCamera.getLoginHandle());
        assertEquals(HomeActivity.class, Phone.next().getClass());
    }

    /** The phone joins the camera's network, which its Wi-Fi scan lists (channel 6). */
    private static void joinCameraWiFi() {
        joinCameraWiFi("172.16.10.1", SSID, "00:11:22:33:44:55");
    }

    /**
     * The scan results are replaced by a single entry for this network, matching the SSID and
     * BSSID the phone then connects to with the given gateway.
     */
    private static void joinCameraWiFi(String gateway, String ssid, String bssid) {
        ScanResult camera = new ScanResult();
        camera.SSID = ssid;
        camera.BSSID = bssid;
        camera.frequency = 2437;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(camera));
        Phone.joinWiFi(gateway, ssid, bssid);
    }

    /** Home opens the screen, as the variant's button (or a caller) would. */
    private static Activity open(Class<? extends Activity> screen) {
        // Launches Home, starts the screen from it, and checks that the next started activity is
        // that screen, so a redirect elsewhere fails here.
        Activity home = Phone.launch();
        home.startActivity(new Intent(home, screen));
        Activity shown = Phone.next();
        assertEquals(screen, shown.getClass());
        return shown;
    }

    private static String cameraSsid() {
        // The read takes the same lock the setup holds while writing these fields.
        synchronized (ShadowFHCamera.lock()) {
            return ShadowFHCamera.camera().wifiSsid;
        }
    }

    private static String cameraPsk() {
        synchronized (ShadowFHCamera.lock()) {
            return ShadowFHCamera.camera().wifiPsk;
        }
    }

    private static int restarts() {
        synchronized (ShadowFHCamera.lock()) {
            return ShadowFHCamera.camera().restarts;
        }
    }
}
