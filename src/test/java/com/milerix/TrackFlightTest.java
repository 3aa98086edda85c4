package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fhdev.ShadowFHCamera;
import com.gx_fpv.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/** Track flight: a path drawn on the flight screen steers the drone along it, for as long as the grade says. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackFlightTest {

    /**
     * These are byte positions in a control frame, read unsigned (& 0xff).
     */
    private static final int AIL = 1, THR = 3, RUD = 4;

    private Activity flight;

    @Before
    public void freshProcess() {
        Phone.newProcess();
    }

    @After
    public void leaveFlightScreen() {
        // This is null if the test failed before reaching the flight screen.
        if (flight != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(flight);
        }
    }

    @Test
    public void drawnPathMovesTheStickForTheGradesTime() {
        int center = flyInTrackMode();
        View pad = flight.findViewById(R.id.lw_ufo_rudder);
        // From here animation frames come only as the test passes time, as on a phone's clock.
        ShadowChoreographer.setPaused(true);

        // Grade 1: 20 ms for each step of width / 150 px; 200 px to the right take 800 ms.
        draw(pad, 0.6f, 200);
        // After 100 ms the 800 ms run is under way, so the aileron is right of center.
        passTime(100);
        awaitAileron(ail -> ail > center);
        // 900 ms have now passed, more than the 800 ms, so the stick is back at rest.
        passTime(800);
        awaitAileron(ail -> ail == center);

        // Grade 2: 40 ms a step, a path as long takes 1600 ms; the new path replaces the old one.
        Phone.tap(flight, R.id.track_control_grade);
        // The path starts at 0.9 of the width and runs 200 px to the left, so the aileron goes
        // below center.
        draw(pad, 0.9f, -200);
        passTime(900);
        awaitAileron(ail -> ail < center);
        // 900 + 800 = 1700 ms is more than the 1600 ms that grade 2 takes.
        passTime(800);
        awaitAileron(ail -> ail == center);
    }

    /** A finger drawing a path while another holds the left stick: the stick's finger keeps the throttle. */
    @Test
    public void pathFingerLeavesTheThrottleToTheStickFinger() {
        flyInTrackMode();
        View pad = flight.findViewById(R.id.lw_ufo_rudder);
        View left = flight.findViewById(R.id.lw_ufo_left);
        int[] padAt = new int[2];
        int[] leftAt = new int[2];
        pad.getLocationOnScreen(padAt);
        left.getLocationOnScreen(leftAt);
        // The stick's center is found in the pad's coordinates, because the pad receives every
        // finger.
        float stickX = leftAt[0] - padAt[0] + left.getWidth() * 0.5f;
        float stickY = leftAt[1] - padAt[1] + left.getHeight() * 0.5f;
        long down = SystemClock.uptimeMillis();
        // Each finger is {pointer id, x, y}.
        float[][] fingers = {{0, pad.getWidth() * 0.6f, pad.getHeight() * 0.5f}, {1, stickX, stickY}};
        pad.dispatchTouchEvent(Phone.fingers(down, MotionEvent.ACTION_DOWN, fingers[0]));
        // The second finger goes down as pointer index 1.
        pad.dispatchTouchEvent(Phone.fingers(down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, fingers));
        // The path finger goes on; the stick's finger pushes up once and holds.
        fingers[1][2] -= left.getHeight() * 0.25f;
        for (int i = 1; i <= 2; i++) {
            fingers[0][1] += 50;
            pad.dispatchTouchEvent(Phone.fingers(down, MotionEvent.ACTION_MOVE, fingers));
        }
        ShadowLooper.idleMainLooper();
        // Throttle above 140 comes from the stick finger's push. Rudder at exactly 128 shows the
        // path finger moved nothing on that stick.
        awaitFrame(frame -> (frame[THR] & 0xff) > 140 && (frame[RUD] & 0xff) == 128);
    }

    /** Flies the FH drone and turns track control on; returns the aileron at rest. */
    private int flyInTrackMode() {
        Activity home = Phone.launch();
        Phone.tap(home, R.id.start_view);
        flight = Phone.awaitNext();
        Phone.joinWiFi("172.16.10.1", "FPV-WIFI-123456", "00:11:22:33:44:55");
        // The serial link must be up before the on tap, or no control frames arrive.
        assertTrue(Phone.await(ShadowFHCamera::isSerialStarted));
        Phone.tap(flight, R.id.lw_ufo_on);
        // Any frame matches, so the first frame after turning on gives the aileron at rest.
        int center = awaitAileron(ail -> true);

        Phone.tap(flight, R.id.expand_buttons);
        Phone.tapInPopup(R.id.track_control_switch);
        // The grade button shows only while track control is on.
        assertEquals(View.VISIBLE, flight.findViewById(R.id.track_control_grade).getVisibility());
        return center;
    }

    /** A finger draws a level line from the given fraction of the pad's width, then lifts. */
    private static void draw(View pad, float from, int length) {
        float x = pad.getWidth() * from;
        float y = pad.getHeight() * 0.5f;
        long down = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart, then the lift at 110 ms.
            pad.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + length * i / 10f, y, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + length, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Waits for a control frame sent from now on whose aileron matches; returns the aileron. */
    private static int awaitAileron(IntPredicate match) {
        return awaitFrame(frame -> match.test(frame[AIL] & 0xff))[AIL] & 0xff;
    }

    /** Waits for a control frame sent from now on that matches; fails after five seconds. */
    private static byte[] awaitFrame(Predicate<byte[]> match) {
        // Only frames sent after this point can match.
        ShadowFHCamera.clearReceivedFrames();
        // This is a holder, because the lambda cannot assign a local.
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
        assertTrue("no such frame; last " + Arrays.toString(ShadowFHCamera.getLastFrame()), arrived);
        return found[0];
    }

    /** Lets the phone's clock run, frame by frame, so the animators step as the display ticks. */
    private static void passTime(long millis) {
        Duration frame = ShadowChoreographer.getFrameDelay();
        // This rounds up to whole frames: time stops at the first frame boundary at or past
        // millis.
        for (Duration passed = Duration.ZERO; passed.toMillis() < millis; passed = passed.plus(frame)) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }
}
