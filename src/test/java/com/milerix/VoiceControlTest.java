package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.AudioRecord;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fhdev.ShadowFHCamera;
import com.gx_fpv.R;
import com.util.MyEnvironment;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Voice control on the flight screen: the microphone's phrases fly the FH drone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class VoiceControlTest {

    /**
     * Byte offsets into a control frame as ShadowFHCamera receives it. Every read masks with 0xff,
     * so values compare as 0 to 255.
     */
    private static final int AIL = 1, ELE = 2, THR = 3, FLAGS = 5;
    /**
     * Bit masks in the FLAGS byte: 2 marks the start pulse and 4 the landing pulse.
     */
    private static final int START = 1 << 1, LAND = 1 << 2;

    private Activity flight;

    @Before
    public void freshProcess() {
        Phone.newProcess();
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
        flight = Phone.openFlightScreen(Phone.launch());
        Phone.joinWiFi("172.16.10.1", "FPV-WIFI-123456", "00:11:22:33:44:55");
        // Frames reach ShadowFHCamera only once the serial link has started, so every frame
        // awaited below depends on this.
        assertTrue(Phone.await(ShadowFHCamera::isSerialStarted));
        Phone.tap(flight, R.id.lw_ufo_on);
        // The first frame after switching on gives the resting position that every later
        // comparison uses.
        byte[] rest = awaitFrame(frame -> true);
        // Without the mask a byte of 200 reads as -56, and the greater-than and less-than checks
        // below would invert.
        int ail = rest[AIL] & 0xff, ele = rest[ELE] & 0xff, thr = rest[THR] & 0xff;

        // Not listening yet: a phrase changes nothing.
        Phone.hear("RIGHT");
        assertEquals(ail, awaitFrame(frame -> true)[AIL] & 0xff);

        Phone.tap(flight, R.id.expand_buttons);
        Phone.tapInPopup(R.id.asr_switch);

        // Each stick command pushes its stick for 800 ms.
        Phone.hear("RIGHT");
        // awaitFrame drops earlier frames, so only frames sent after the phrase can match.
        awaitFrame(frame -> (frame[AIL] & 0xff) > ail);
        Phone.passTime(800);
        awaitFrame(frame -> (frame[AIL] & 0xff) == ail);
        Phone.hear("左飞");
        awaitFrame(frame -> (frame[AIL] & 0xff) < ail);
        Phone.passTime(800);
        Phone.hear("向前进");
        // The aileron must also be back at rest, which shows the left command's 800 ms ended
        // before this one took over.
        awaitFrame(frame -> (frame[ELE] & 0xff) > ele && (frame[AIL] & 0xff) == ail);
        Phone.passTime(800);
        Phone.hear("BACKWARD");
        awaitFrame(frame -> (frame[ELE] & 0xff) < ele);
        Phone.passTime(800);
        awaitFrame(frame -> (frame[ELE] & 0xff) == ele);
        // Without altitude hold, rise and fall step the throttle by 30 (fall only above 30).
        Phone.hear("RISE");
        // Each step is exactly 30. RISE, RISE, FALL gives thr + 30, then thr + 60, then thr + 30.
        awaitFrame(frame -> (frame[THR] & 0xff) == thr + 30);
        Phone.hear("上升");
        awaitFrame(frame -> (frame[THR] & 0xff) == thr + 60);
        Phone.hear("FALL");
        awaitFrame(frame -> (frame[THR] & 0xff) == thr + 30);

        // Take off a second later: the start pulse with the throttle at 192, then 128.
        Phone.hear("TAKEOFF");
        // Take-off waits a second, so without this time passing no start pulse is sent.
        Phone.passTime(1000);
        awaitFrame(frame -> (frame[FLAGS] & START) != 0 && (frame[THR] & 0xff) == 192);
        Phone.passTime(1000);
        awaitFrame(frame -> (frame[FLAGS] & START) == 0 && (frame[THR] & 0xff) == 128);
        // Land a second later: the landing pulse with the throttle at 64, 5 s later 0.
        Phone.hear("降落");
        Phone.passTime(1000);
        awaitFrame(frame -> (frame[FLAGS] & LAND) != 0 && (frame[THR] & 0xff) == 64);
        Phone.passTime(5000);
        awaitFrame(frame -> (frame[FLAGS] & LAND) == 0 && (frame[THR] & 0xff) == 0);

        // With the camera's card ready the camera takes the photo, and the phone keeps a copy.
        File photos = new File(MyEnvironment.getExternalStorageDirectory(), "WiFiUFO/UFO_Photo");
        Phone.hear("拍照");
        assertTrue(Phone.await(() -> new File(photos, "IMG_1.jpg").isFile()));
        Phone.hear("VIDEO");
        assertTrue(Phone.await(ShadowFHCamera::isLocalRecording));
        Phone.hear("关闭录像");
        assertTrue(Phone.await(() -> !ShadowFHCamera.isLocalRecording()));

        // Switched off, it stops listening.
        Phone.tapInPopup(R.id.asr_switch);
        Phone.hear("RIGHT");
        assertEquals(ail, awaitFrame(frame -> true)[AIL] & 0xff);
    }

    /** Talk to the camera: stopped right after it starts, the microphone stops too. */
    @Test
    public void talkStoppedAtOnceStopsTheMicrophone() throws InterruptedException {
        gxSelectUFOActivity.startTalkThread();
        TalkThread talk = ReflectionHelpers.getStaticField(gxSelectUFOActivity.class, "mTalk");
        gxSelectUFOActivity.stopTalkThread();
        AudioRecord microphone = ReflectionHelpers.getField(talk, "audioRecord");
        // The talk thread is a real thread, not the main looper, so only real time lets it reach
        // the microphone.
        Thread.sleep(300);                          // the talk thread has started by now
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, microphone.getRecordingState());
    }

    /** Waits for a control frame sent from now on that matches; fails after five seconds. */
    private static byte[] awaitFrame(Predicate<byte[]> match) {
        // Cleared first so that a frame sent before the call cannot satisfy the match.
        ShadowFHCamera.clearReceivedFrames();
        // A one-element array, because the lambda may only capture effectively final locals.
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
        // Read only for the failure message.
        byte[] last = ShadowFHCamera.getLastFrame();
        assertTrue("no such frame; last " + (last == null ? "none" : java.util.Arrays.toString(last)), arrived);
        return found[0];
    }
}
