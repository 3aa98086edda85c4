package com.milerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bellaRex.GXWiFiManager;
import com.fhdev.ShadowFHCamera;
import com.gx_fpv.R;
import com.util.WiFiHandler;
import com.util.WiFiHandler8266Dev;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

/**
 * Flying from the flight screen: the control link to an 8266 drone over UDP, the sticks,
 * pause, speed, gravity control, trims and function buttons in the frames the FH camera stand-in
 * receives, and leaving the screen. A decoded frame is {aileron, elevator, throttle, rudder, flags}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class FlyingTest {

    private static final int AIL = 0;
    private static final int ELE = 1;
    private static final int THR = 2;
    private static final int RUD = 3;
    private static final int FLAGS = 4;

    /** Longer than four sender periods of 70 ms. */
    private static final long QUIET_MS = 350;

    private long downTime;

    /** A new process before each test, and its end after (its control sender stopped). */
    @Before
    @After
    public void newProcess() {
        Phone.newProcess();
    }

    @Test
    public void espDroneGetsTheControlFramesOverUdpAtTheAddressSetting() throws Exception {
        // The handler binds the port it sends to (8033), so the frames come back to its own socket.
        DatagramSocket socket = flyEsp();
        try {
            assertEquals(8033, socket.getLocalPort());
            socket.setSoTimeout(3000);
            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            socket.receive(packet);
            assertEquals("127.0.0.1", packet.getAddress().getHostAddress());
            assertEquals(8033, packet.getPort());
            byte[] frame = Arrays.copyOf(packet.getData(), packet.getLength());
            assertArrayEquals(new int[] {128, 128, 0, 128, 0}, decode(frame));
        } finally {
            GXWiFiManager.getInstance().closeConnection();
            socket.close();
        }
    }

    @Test
    public void espDroneGetsTheControlFramesAgainWhenItsWiFiComesBack() throws Exception {
        DatagramSocket first = flyEsp();

        // The drone's WiFi drops and comes back: the next handler binds the port (8033) again.
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        Phone.broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, lost));
        Phone.joinWiFi("192.168.4.1", "FPV-8266-A1B2C3", "5c:cf:7f:01:02:03");
        assertTrue(Phone.await(() -> appSocket() != null && appSocket() != first));
        DatagramSocket socket = appSocket();
        try {
            socket.setSoTimeout(3000);
            socket.receive(new DatagramPacket(new byte[64], 64));
        } finally {
            GXWiFiManager.getInstance().closeConnection();
            socket.close();
            first.close();
        }
    }

    /** The flight screen on an 8266 drone's network, control on; returns the handler's socket. */
    private static DatagramSocket flyEsp() {
        Activity flight = Phone.openFlightScreen(Phone.launch());
        Phone.joinWiFi("192.168.4.1", "FPV-8266-A1B2C3", "5c:cf:7f:01:02:03");
        Phone.tap(flight, R.id.lw_ufo_on);
        assertTrue(Phone.await(() -> appSocket() != null));
        return appSocket();
    }

    @Test
    public void movingTheSticksChangesThrottleRudderAileronAndElevator() {
        Activity flight = flyFH(Phone.launch());
        awaitFrame("at rest", f -> f[AIL] == 128 && f[ELE] == 128 && f[THR] == 0 && f[RUD] == 128);

        // Left stick: up gives throttle, right gives rudder; lifting the finger centres the rudder
        // and leaves the throttle where it is.
        touch(flight, MotionEvent.ACTION_DOWN, R.id.lw_ufo_left, 0.5f, 0.5f);
        touch(flight, MotionEvent.ACTION_MOVE, R.id.lw_ufo_left, 0.75f, 0.25f);
        int[] held = awaitFrame("left stick up and right",
                f -> f[THR] > 128 && f[RUD] > 128 && f[AIL] == 128 && f[ELE] == 128);
        touch(flight, MotionEvent.ACTION_UP, R.id.lw_ufo_left, 0.75f, 0.25f);
        awaitFrame("left stick released", f -> f[THR] == held[THR] && f[RUD] == 128);

        // Right stick: down and left give elevator and aileron below centre; both spring back.
        touch(flight, MotionEvent.ACTION_DOWN, R.id.lw_ufo_right, 0.5f, 0.5f);
        touch(flight, MotionEvent.ACTION_MOVE, R.id.lw_ufo_right, 0.25f, 0.75f);
        awaitFrame("right stick down and left",
                f -> f[AIL] < 128 && f[ELE] < 128 && f[THR] == held[THR] && f[RUD] == 128);
        touch(flight, MotionEvent.ACTION_UP, R.id.lw_ufo_right, 0.25f, 0.75f);
        awaitFrame("right stick released", f -> f[AIL] == 128 && f[ELE] == 128 && f[THR] == held[THR]);
    }

    @Test
    public void pausingControlHidesTheSticksAndStopsTheFramesUntilResumed() {
        Activity flight = flyFH(Phone.launch());
        View sticks = flight.findViewById(R.id.control_views);

        // A tap while a finger holds a stick is ignored, and the next tap still pauses.
        touch(flight, MotionEvent.ACTION_DOWN, R.id.lw_ufo_right, 0.5f, 0.5f);
        Phone.tap(flight, R.id.lw_ufo_on);
        assertEquals(View.VISIBLE, sticks.getVisibility());
        touch(flight, MotionEvent.ACTION_UP, R.id.lw_ufo_right, 0.5f, 0.5f);

        Phone.tap(flight, R.id.lw_ufo_on);
        assertEquals(View.GONE, sticks.getVisibility());
        assertEquals(0, framesDuringQuietTime());
        // A finger on the hidden stick does nothing.
        touch(flight, MotionEvent.ACTION_DOWN, R.id.lw_ufo_left, 0.5f, 0.3f);
        touch(flight, MotionEvent.ACTION_UP, R.id.lw_ufo_left, 0.5f, 0.3f);

        Phone.tap(flight, R.id.lw_ufo_on);
        assertEquals(View.VISIBLE, sticks.getVisibility());
        awaitFrame("resumed, throttle untouched", f -> f[THR] == 0);
    }

    @Test
    public void speedButtonStepsTheStickTravelThroughThirtySixtyAndHundredPercent() {
        Activity flight = flyFH(Phone.launch());
        int thirty = fullRightAileron(flight);
        Phone.tap(flight, R.id.lw_ufo_turnround);
        int sixty = fullRightAileron(flight);
        Phone.tap(flight, R.id.lw_ufo_turnround);
        int hundred = fullRightAileron(flight);
        Phone.tap(flight, R.id.lw_ufo_turnround);

        assertTrue(thirty + " < " + sixty + " < " + hundred, 128 < thirty && thirty < sixty && sixty < hundred);
        assertEquals(thirty, fullRightAileron(flight));
    }

    @Test
    public void tiltingThePhoneFliesTheDroneUnderGravityControl() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Settings, gravity sensing on: the flight screen takes its landscape side from the
        // accelerometer, which gravity control reads.
        Activity home = Phone.launch();
        Phone.tap(home, R.id.setting_view);
        Activity settings = Phone.next();
        Phone.tap(settings, R.id.lw_manual_image);
        Phone.tap(settings, R.id.lw_setting_back);
        Activity flight = flyFH(Phone.next());
        // Held on its side first, so the screen takes the landscape side.
        tilt(sensors, accelerometer, 9.8f, 0f, 1);

        Phone.tap(flight, R.id.lw_ufo_gra);
        tilt(sensors, accelerometer, 0f, 4.9f, 50);
        awaitFrame("tilted 30 degrees sideways", f -> f[AIL] > 128 && f[ELE] == 128 && f[THR] == 0 && f[RUD] == 128);
        tilt(sensors, accelerometer, -4.9f, 0f, 50);
        awaitFrame("tilted 30 degrees forward", f -> f[AIL] == 128 && f[ELE] > 128);

        Phone.tap(flight, R.id.lw_ufo_gra);
        awaitFrame("gravity control off", f -> f[AIL] == 128 && f[ELE] == 128);
        tilt(sensors, accelerometer, 0f, 4.9f, 50);
        assertEquals(0, countFramesDuringQuietTime(f -> f[AIL] != 128 || f[ELE] != 128));
    }

    @Test
    public void trimButtonsShiftTheSticksAndAreKeptOnlyWhileAutoSaveIsOn() {
        Activity home = Phone.launch();
        Activity flight = flyFH(home);
        tapTrim(flight, R.id.lw_ufo_wt_right);
        tapTrim(flight, R.id.lw_ufo_wt_right);
        tapTrim(flight, R.id.lw_ufo_middom_left);
        tapTrim(flight, R.id.lw_ufo_leftbottom_left);
        awaitFrame("trimmed", f -> f[AIL] == 130 && f[ELE] == 129 && f[RUD] == 127);
        SharedPreferences saved = prefs("mysave");
        assertEquals(50, saved.getInt("level", -1));
        assertEquals(47, saved.getInt("vertical", -1));
        assertEquals(47, saved.getInt("left_level", -1));

        // Back to Home, auto-save off in Settings, fly again: the kept trims are back, new ones
        // are not kept.
        Phone.tap(flight, R.id.lw_ufo_back);
        home = Phone.next();
        Phone.tap(home, R.id.setting_view);
        Activity settings = Phone.next();
        Phone.tap(settings, R.id.lw_auto_saveImage);
        Phone.tap(settings, R.id.lw_setting_back);
        flight = flyFH(Phone.next());
        awaitFrame("trims restored", f -> f[AIL] == 130 && f[ELE] == 129 && f[RUD] == 127);
        tapTrim(flight, R.id.lw_ufo_wt_right);
        awaitFrame("trimmed again", f -> f[AIL] == 131);
        assertEquals(50, saved.getInt("level", -1));
    }

    @Test
    public void flightFunctionButtonsSetTheirFlagBits() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity flight = flyFH(Phone.launch());
        assertFalse(flight.findViewById(R.id.take_off).isShown());

        // Altitude hold: the throttle sits at the middle and take-off, landing and stop show.
        Phone.tap(flight, R.id.keep_high);
        assertTrue(flight.findViewById(R.id.take_off).isShown());
        awaitFrame("altitude hold", f -> f[THR] == 128 && f[FLAGS] == 0);

        pulse(flight, R.id.take_off, 0x02, 700);
        pulse(flight, R.id.landing, 0x04, 700);
        pulse(flight, R.id.emergency_stop, 0x08, 1200);

        // 360: armed, the next full push of the right stick sideways flips the drone that way
        // (aileron at its end and the flip bit for the roll's half second), then it is disarmed.
        Phone.tap(flight, R.id.lw_ufo_360);
        awaitFrame("flip armed", f -> f[FLAGS] == 0x40);
        push(flight, 0.0f, 0.5f);
        assertTrue(sawFrame(f -> f[AIL] == 1 && f[ELE] == 128 && f[FLAGS] == 0x40));
        awaitFrame("flipped", f -> f[AIL] == 128 && f[FLAGS] == 0);
        assertTrue(push(flight, 0.0f, 0.5f)[0] > 1);

        Phone.tap(flight, R.id.expand_buttons);
        View headless = Phone.popupView(R.id.ufo_ad);
        headless.performClick();
        awaitFrame("headless on", f -> f[FLAGS] == 0x10);
        headless.performClick();
        awaitFrame("headless off", f -> f[FLAGS] == 0);

        Phone.popupView(R.id.calibration).performClick();
        awaitFrame("calibrating", f -> f[FLAGS] == 0x80);
        Phone.passTime(3000);
        awaitFrame("calibration done", f -> f[FLAGS] == 0);
    }

    @Test
    public void backKeyGoesHomeAndLogsOutOfTheCamera() {
        Activity flight = flyFH(Phone.launch());
        assertTrue(ShadowFHCamera.getLoginHandle() != 0);

        flight.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class, Phone.next().getClass());
        assertEquals(0, ShadowFHCamera.getLoginHandle());
        assertFalse(ShadowFHCamera.isSerialStarted());
        assertEquals(0, framesDuringQuietTime());
        // The app ends its process after starting Home, as it does on a phone.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void goingToTheBackgroundFadesTheThrottleToZero() {
        Activity flight = flyFH(Phone.launch());
        touch(flight, MotionEvent.ACTION_DOWN, R.id.lw_ufo_left, 0.5f, 0.7f);
        touch(flight, MotionEvent.ACTION_UP, R.id.lw_ufo_left, 0.5f, 0.7f);
        int start = awaitFrame("some throttle", f -> f[THR] > 4)[THR];

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(flight);
        awaitFrame("fading", f -> f[THR] > 0 && f[THR] < start);
        awaitFrame("faded out", f -> f[THR] == 0);
    }

    /** Both sticks held: the finger left on a stick keeps driving it when the other lifts first. */
    @Test
    public void eachStickKeepsItsFingerWhenTheOtherLifts() {
        Activity flight = flyFH(Phone.launch());
        float[] left = finger(flight, 0, R.id.lw_ufo_left, 0.5f, 0.5f);
        float[] right = finger(flight, 1, R.id.lw_ufo_right, 0.5f, 0.5f);
        fingers(flight, MotionEvent.ACTION_DOWN, 0, left);
        fingers(flight, MotionEvent.ACTION_POINTER_DOWN, 1, left, right);
        fingers(flight, MotionEvent.ACTION_POINTER_UP, 0, left, right);
        fingers(flight, MotionEvent.ACTION_MOVE, 0, finger(flight, 1, R.id.lw_ufo_right, 1.0f, 0.5f));
        awaitFrame("right stick pushed right", f -> f[AIL] > 128);
    }

    /**
     * Selfie mode (kept in the settings; Settings hides its switch) mirrors the right stick's
     * aileron and elevator; the left stick leaves them be.
     */
    @Test
    public void selfieModeMirrorsTheRightStickWhileTheLeftStickMoves() {
        new MySharedPreferences(RuntimeEnvironment.getApplication()).saveAutodyneControlModeSwitch(true);
        Activity flight = flyFH(Phone.launch());
        float[] right = finger(flight, 0, R.id.lw_ufo_right, 1.0f, 0.0f);
        fingers(flight, MotionEvent.ACTION_DOWN, 0, finger(flight, 0, R.id.lw_ufo_right, 0.5f, 0.5f));
        fingers(flight, MotionEvent.ACTION_MOVE, 0, right);
        awaitFrame("right stick up and right, mirrored", f -> f[AIL] < 128 && f[ELE] < 128);

        fingers(flight, MotionEvent.ACTION_POINTER_DOWN, 1, right, finger(flight, 1, R.id.lw_ufo_left, 0.5f, 0.5f));
        fingers(flight, MotionEvent.ACTION_MOVE, 0, right, finger(flight, 1, R.id.lw_ufo_left, 0.75f, 0.25f));
        ShadowFHCamera.clearReceivedFrames();
        int[] held = settledFrame();
        assertTrue(Arrays.toString(held), held[AIL] < 128 && held[ELE] < 128 && held[THR] > 128);
    }

    /**
     * Stick geometry (gx_Rudder and gx_Util): small moves stay in the dead zone, a finger past the
     * rim is held on the rim, and the rim is a circle, so a diagonal push gives less on each axis
     * than a straight one.
     */
    @Test
    public void sticksHaveADeadZoneAndAreHeldOnACircularRim() {
        Activity flight = flyFH(Phone.launch());
        View right = flight.findViewById(R.id.lw_ufo_right);
        float step = 5f / right.getWidth();

        assertArrayEquals(new int[] {128, 128}, push(flight, 0.5f + step, 0.5f - step));
        int[] straight = push(flight, 1.0f, 0.5f);
        assertArrayEquals(straight, push(flight, 1.5f, 0.5f));
        int[] diagonal = push(flight, 1.5f, -0.5f);
        assertEquals(diagonal[0], diagonal[1]);
        assertTrue(Arrays.toString(diagonal) + " inside " + Arrays.toString(straight),
                128 < diagonal[0] && diagonal[0] < straight[0] && straight[1] == 128);
    }

    // ---- the user's steps ------------------------------------------------------------------

    /** Home's start, the FH drone's network, control resumed; returns once frames arrive. */
    private static Activity flyFH(Activity home) {
        Activity flight = Phone.openFlightScreen(home);
        Phone.joinWiFi("172.16.10.1", "FPV-WIFI-123456", "00:11:22:33:44:55");
        Phone.tap(flight, R.id.lw_ufo_on);
        assertTrue(Phone.await(() -> ShadowFHCamera.getLastFrame() != null));
        return flight;
    }

    /**
     * A finger on the stick layer (lw_ufo_rudder, which covers the screen) at a point given as
     * fractions of the bounds of the view it is over.
     */
    private void touch(Activity flight, int action, int overId, float fx, float fy) {
        fingers(flight, action, 0, finger(flight, 0, overId, fx, fy));
    }

    /** Fingers {pointer id, x, y} on the stick layer; the action is the finger's at index. */
    private void fingers(Activity flight, int action, int index, float[]... fingers) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent event = Phone.fingers(downTime, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT, fingers);
        flight.findViewById(R.id.lw_ufo_rudder).dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** A finger on the stick layer at a point given as fractions of the view it is over. */
    private static float[] finger(Activity flight, int id, int overId, float fx, float fy) {
        View over = flight.findViewById(overId);
        int[] rudderAt = new int[2];
        int[] overAt = new int[2];
        flight.findViewById(R.id.lw_ufo_rudder).getLocationOnScreen(rudderAt);
        over.getLocationOnScreen(overAt);
        return new float[] {id, overAt[0] + fx * over.getWidth() - rudderAt[0], overAt[1] + fy * over.getHeight() - rudderAt[1]};
    }

    private void tapTrim(Activity flight, int trimId) {
        touch(flight, MotionEvent.ACTION_DOWN, trimId, 0.5f, 0.5f);
        touch(flight, MotionEvent.ACTION_UP, trimId, 0.5f, 0.5f);
    }

    /** Pushes the right stick from its centre to a point and back; {aileron, elevator} held. */
    private int[] push(Activity flight, float fx, float fy) {
        touch(flight, MotionEvent.ACTION_DOWN, R.id.lw_ufo_right, 0.5f, 0.5f);
        touch(flight, MotionEvent.ACTION_MOVE, R.id.lw_ufo_right, fx, fy);
        ShadowFHCamera.clearReceivedFrames();
        int[] held = settledFrame();
        touch(flight, MotionEvent.ACTION_UP, R.id.lw_ufo_right, fx, fy);
        awaitFrame("right stick released", f -> f[AIL] == 128 && f[ELE] == 128);
        return new int[] {held[AIL], held[ELE]};
    }

    private int fullRightAileron(Activity flight) {
        return push(flight, 1.0f, 0.5f)[0];
    }

    /** Feeds the accelerometer the same reading, as a phone held still does. */
    private static void tilt(SensorManager sensors, Sensor accelerometer, float x, float y, int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {x, y, 8.5f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps a button whose flag is a pulse: the bit is set, then cleared when its time is up. */
    private static void pulse(Activity flight, int id, int bit, long millis) {
        Phone.tap(flight, id);
        String name = flight.getResources().getResourceEntryName(id);
        awaitFrame(name + " pressed", f -> f[FLAGS] == bit);
        Phone.passTime(millis);
        awaitFrame(name + " over", f -> f[FLAGS] == 0);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // ---- the frames ------------------------------------------------------------------------

    /**
     * Checks a control frame's framing and check byte and returns {aileron, elevator, throttle,
     * rudder, flags}.
     */
    private static int[] decode(byte[] frame) {
        assertNotNull(frame);
        assertEquals(8, frame.length);
        assertEquals(0x66, frame[0] & 0xff);
        assertEquals(0x99, frame[7] & 0xff);
        assertEquals(Arrays.toString(frame), (frame[1] ^ frame[2] ^ frame[3] ^ frame[4] ^ frame[5]) & 0xff, frame[6] & 0xff);
        return new int[] {frame[1] & 0xff, frame[2] & 0xff, frame[3] & 0xff, frame[4] & 0xff, frame[5] & 0xff};
    }

    /** Waits for the camera to get a frame that matches; returns it decoded. */
    private static int[] awaitFrame(String what, Predicate<int[]> matches) {
        int[][] found = new int[1][];
        boolean seen = Phone.await(() -> {
            byte[] frame = ShadowFHCamera.getLastFrame();
            found[0] = frame == null ? null : decode(frame);
            return found[0] != null && matches.test(found[0]);
        });
        assertTrue(what + ": last frame " + Arrays.toString(found[0]), seen);
        return found[0];
    }

    /** Whether the camera got a matching frame since the frames were last cleared (by push). */
    private static boolean sawFrame(Predicate<int[]> matches) {
        for (byte[] frame : ShadowFHCamera.getReceivedFrames()) {
            if (matches.test(decode(frame))) {
                return true;
            }
        }
        return false;
    }

    /** The last frame once it has come twice and stays the same (frames cleared before). */
    private static int[] settledFrame() {
        int[][] last = new int[1][];
        assertTrue(Phone.await(() -> {
            int[] previous = last[0];
            List<byte[]> frames = ShadowFHCamera.getReceivedFrames();
            last[0] = frames.size() < 2 ? null : decode(frames.get(frames.size() - 1));
            return last[0] != null && Arrays.equals(previous, last[0]);
        }));
        return last[0];
    }

    private static int framesDuringQuietTime() {
        return countFramesDuringQuietTime(f -> true);
    }

    private static int countFramesDuringQuietTime(Predicate<int[]> counted) {
        ShadowFHCamera.clearReceivedFrames();
        try {
            Thread.sleep(QUIET_MS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        int count = 0;
        for (byte[] frame : ShadowFHCamera.getReceivedFrames()) {
            if (counted.test(decode(frame))) {
                count++;
            }
        }
        return count;
    }

    private static DatagramSocket appSocket() {
        WiFiHandler handler = GXWiFiManager.getInstance().getWiFiHandler();
        if (!(handler instanceof WiFiHandler8266Dev)) {
            return null;
        }
        try {
            Field socket = WiFiHandler8266Dev.class.getDeclaredField("socket");
            socket.setAccessible(true);
            return (DatagramSocket) socket.get(handler);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
