package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bellaRex.GXWiFiManager;
import com.bellaRex.MyWiFiInfo;
import com.fhdev.ShadowFHCamera;
import com.gx_fpv.R;
import com.util.MyEnvironment;

import edu.cmu.pocketsphinx.SpeechRecognizer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Voice control on the flight screen: the microphone's phrases fly the FH drone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class VoiceControlTest {

    private static final int AIL = 1, ELE = 2, THR = 3, FLAGS = 5;
    private static final int START = 1 << 1, LAND = 1 << 2;

    private Activity flight;

    @Before
    public void freshProcess() {
        VideoViewTest.forgetSingleton(MyWiFiInfo.class, "mMyWiFiInfo");
        VideoViewTest.forgetSingleton(GXWiFiManager.class, "mGXWiFiManager");
    }

    @After
    public void leaveFlightScreen() {
        if (flight != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(flight);
        }
    }

    @Test
    public void voiceSwitchStartsListeningAndEachCommandFlies() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = Phone.launch();
        Phone.tap(home, R.id.start_view);
        flight = Phone.awaitNext();
        Phone.joinWiFi("172.16.10.1", "FPV-WIFI-123456", "00:11:22:33:44:55");
        assertTrue(Phone.await(ShadowFHCamera::isSerialStarted));
        Phone.tap(flight, R.id.lw_ufo_on);
        byte[] rest = awaitFrame(frame -> true);
        int ail = rest[AIL] & 0xff, ele = rest[ELE] & 0xff, thr = rest[THR] & 0xff;

        // Not listening yet: a phrase changes nothing.
        SpeechRecognizer.hear("RIGHT");
        ShadowLooper.idleMainLooper();
        assertEquals(ail, awaitFrame(frame -> true)[AIL] & 0xff);

        Phone.tap(flight, R.id.expand_buttons);
        tapInPopup(R.id.asr_switch);

        // Each stick command pushes its stick for 800 ms.
        hear("RIGHT");
        awaitFrame(frame -> (frame[AIL] & 0xff) > ail);
        passTime(800);
        awaitFrame(frame -> (frame[AIL] & 0xff) == ail);
        hear("左飞");
        awaitFrame(frame -> (frame[AIL] & 0xff) < ail);
        passTime(800);
        hear("向前进");
        awaitFrame(frame -> (frame[ELE] & 0xff) > ele && (frame[AIL] & 0xff) == ail);
        passTime(800);
        hear("BACKWARD");
        awaitFrame(frame -> (frame[ELE] & 0xff) < ele);
        passTime(800);
        awaitFrame(frame -> (frame[ELE] & 0xff) == ele);
        // Without altitude hold, rise and fall step the throttle by 30 (fall only above 30).
        hear("RISE");
        awaitFrame(frame -> (frame[THR] & 0xff) == thr + 30);
        hear("上升");
        awaitFrame(frame -> (frame[THR] & 0xff) == thr + 60);
        hear("FALL");
        awaitFrame(frame -> (frame[THR] & 0xff) == thr + 30);

        // Take off a second later: the start pulse with the throttle at 192, then 128.
        hear("TAKEOFF");
        passTime(1000);
        awaitFrame(frame -> (frame[FLAGS] & START) != 0 && (frame[THR] & 0xff) == 192);
        passTime(1000);
        awaitFrame(frame -> (frame[FLAGS] & START) == 0 && (frame[THR] & 0xff) == 128);
        // Land a second later: the landing pulse with the throttle at 64, 5 s later 0.
        hear("降落");
        passTime(1000);
        awaitFrame(frame -> (frame[FLAGS] & LAND) != 0 && (frame[THR] & 0xff) == 64);
        passTime(5000);
        awaitFrame(frame -> (frame[FLAGS] & LAND) == 0 && (frame[THR] & 0xff) == 0);

        // With the camera's card ready the camera takes the photo, and the phone keeps a copy.
        File photos = new File(MyEnvironment.getExternalStorageDirectory(), "WiFiUFO/UFO_Photo");
        hear("拍照");
        assertTrue(Phone.await(() -> new File(photos, "IMG_1.jpg").isFile()));
        hear("VIDEO");
        assertTrue(Phone.await(ShadowFHCamera::isLocalRecording));
        hear("关闭录像");
        assertTrue(Phone.await(() -> !ShadowFHCamera.isLocalRecording()));

        // Switched off, it stops listening.
        tapInPopup(R.id.asr_switch);
        hear("RIGHT");
        assertEquals(ail, awaitFrame(frame -> true)[AIL] & 0xff);
    }

    /** The microphone hears the phrase; the recogniser's result reaches the main thread. */
    private static void hear(String phrase) {
        SpeechRecognizer.hear(phrase);
        ShadowLooper.idleMainLooper();
    }

    /** Waits for a control frame sent from now on that matches; fails after five seconds. */
    private static byte[] awaitFrame(Predicate<byte[]> match) {
        ShadowFHCamera.clearReceivedFrames();
        byte[][] found = new byte[1][];
        boolean arrived = Phone.await(() -> {
            List<byte[]> frames = ShadowFHCamera.getReceivedFrames();
            for (byte[] frame : frames) {
                if (match.test(frame)) {
                    found[0] = frame;
                    return true;
                }
            }
            return false;
        });
        byte[] last = ShadowFHCamera.getLastFrame();
        assertTrue("no such frame; last " + (last == null ? "none" : java.util.Arrays.toString(last)), arrived);
        return found[0];
    }

    private static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a view of a popup window the screen shows, where a finger lands on it. */
    private static void tapInPopup(int id) {
        for (View root : VideoViewTest.windowViews()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                clickable(view).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no popup shows " + RuntimeEnvironment.getApplication().getResources().getResourceName(id));
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = clickable(group.getChildAt(i));
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return view;
    }
}
