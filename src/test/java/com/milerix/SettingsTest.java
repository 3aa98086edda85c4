/*
 * Robolectric tests of the settings screen on a landscape phone with an accelerometer, with every
 * test starting from a fresh process via Phone.newProcess(). The first test reads the five switch
 * icons, flips each once and checks the stored preferences. It then checks that Home, a second
 * Settings visit and the flight screen act on the flipped values. The second test checks that Back
 * goes to the screen named by the launch extra, or to Home when there is none. The helper tilt()
 * feeds accelerometer readings to whatever listeners are registered, and shown() turns switch
 * icons into booleans.
 */
package com.milerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.fhdev.ShadowFHCamera;
import com.gx_fpv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/** The settings screen's switches and where its Back goes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SettingsTest {

    /**
     * Registered with the sensor manager in setup and reused by tilt(), so the events it sends
     * carry the same sensor object Home listened for.
     */
    private Sensor accelerometer;

    /** A new process, and a phone with an accelerometer. */
    @Before
    public void startAsANewProcess() {
        // The sensor is added before any test launches Home, so Home finds an accelerometer when
        // it registers its listener.
        Phone.newProcess();
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
    }

    /**
     * Steps run in order: flip every switch, reset the trims, leave and reopen Settings, then
     * check Home's rotation and the flight screen's split picture.
     */
    @Test
    public void switchesShowTheirStateAndTheScreensThatReadThemFollow() {
        // Trims the user set in flight, to be reset here.
        new MySharedPreferences(RuntimeEnvironment.getApplication()).Save_Date(1, 0, 60, 40, 52);
        // Before any switch is flipped, a tilt leaves Home's requested orientation unspecified.
        Activity home = Phone.launch();
        tilt(home, -6);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, home.getRequestedOrientation());

        // Defaults read left to right: on, off, off, on, off.
        Phone.tap(home, R.id.setting_view);
        Activity settings = Phone.next();
        int[] switches = {R.id.lw_auto_saveImage, R.id.lw_manual_image, R.id.lw_replacement_hand_image,
                R.id.hd_preview_switch, R.id.two_screen_setting_switch};
        assertArrayEquals(new boolean[] {true, false, false, true, false}, shown(settings, switches));
        // One tap on each switch flips it, so the second read is the exact inverse of the first.
        for (int id : switches) {
            Phone.tap(settings, id);
        }
        assertArrayEquals(new boolean[] {false, true, true, false, true}, shown(settings, switches));

        // The neutral button of the reset dialog overwrites the trim values saved before launch
        // with {2, 1, 48, 48, 48}.
        Phone.tap(settings, R.id.reset_parameters_switch);
        AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reset.isShowing());
        Phone.tap(reset.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertArrayEquals(new int[] {2, 1, 48, 48, 48}, new MySharedPreferences(settings).Get_Date());

        // Opened from Home, Back returns there; the screen shows the kept states again.
        Phone.tap(settings, R.id.lw_setting_back);
        // Reopening Settings from Home shows the flipped states, so the reset dialog left the
        // switches as they were.
        home = Phone.next();
        assertEquals(HomeActivity.class, home.getClass());
        Phone.tap(home, R.id.setting_view);
        settings = Phone.next();
        assertArrayEquals(new boolean[] {false, true, true, false, true}, shown(settings, switches));
        // Other screens read these flipped values from the preferences: hand flag 1 and HD preview
        // off.
        assertEquals(1, new MySharedPreferences(settings).Get_Hand_Flag());
        assertEquals(false, new MySharedPreferences(settings).getHD720Preview());

        // Gravity on: Home turns with the phone.
        Phone.tap(settings, R.id.lw_setting_back);
        home = Phone.next();
        tilt(home, -6);
        // With the flipped switches, a negative x (-6) turns Home to reverse landscape and a
        // positive x (6) turns it to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, home.getRequestedOrientation());
        tilt(home, 6);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());

        // Split screen on: the flight screen opens the camera's picture split in two.
        Phone.openFlightScreen(home);
        // Joining the camera's Wi-Fi lets the flight screen reach the shadow camera; the wait
        // polls until twoScreenPlay is set.
        Phone.joinWiFi("172.16.10.1", "FPV-WIFI-123456", "00:11:22:33:44:55");
        assertTrue(Phone.await(() -> {
            // The flag is read while holding the shadow's lock, the same object the shadow exposes
            // for its own state.
            synchronized (ShadowFHCamera.lock()) {
                return ShadowFHCamera.camera().twoScreenPlay;
            }
        }));
    }

    /**
     * The ACTIVITY_FLAG extra decides Back's target. "gxSelectUFOActivity" sends it to that class,
     * and without the extra Back goes to Home.
     */
    @Test
    public void backReturnsToTheScreenTheExtraNames() {
        // The flight screen's setting button (in the variants that have one) opens Settings so,
        // then ends its process: Settings starts in a new one.
        Activity home = Phone.launch();
        home.startActivity(new Intent(home, SettingActivity.class)
                .putExtra(SettingActivity.ACTIVITY_FLAG, "gxSelectUFOActivity"));
        Activity settings = Phone.next();
        // Only a key-down is dispatched; that alone makes Settings finish and start the next
        // screen.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        assertEquals(gxSelectUFOActivity.class, Phone.next().getClass());

        home = Phone.launch();
        Phone.tap(home, R.id.setting_view);
        settings = Phone.next();
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class, Phone.next().getClass());
    }

    /** Whether each switch shows the "on" icon. */
    private static boolean[] shown(Activity settings, int[] ids) {
        // Fails on any icon other than open_icon or close_icon, so an unexpected drawable is never
        // read as "off".
        boolean[] on = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            int icon = shadowOf(((ImageView) settings.findViewById(ids[i])).getDrawable()).getCreatedFromResId();
            assertTrue(icon == R.drawable.open_icon || icon == R.drawable.close_icon);
            on[i] = icon == R.drawable.open_icon;
        }
        return on;
    }

    /** The phone is tilted: x is the accelerometer's reading across the screen (m/s²). */
    private void tilt(Activity home, float x) {
        // Values are {x, 0, 9.8}: gravity mostly along z, with the sign of x choosing the
        // landscape side.
        SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {x, 0, 9.8f}).setTimestamp(System.nanoTime()).build());
    }
}
