/*
 * Tests of the flight screen's live view under Robolectric in landscape. Each test starts from a
 * new process and drives the app through the Phone helpers: launching, opening the flight screen,
 * joining a drone's WiFi and tapping buttons. The checks then read ShadowFHCamera's camera record
 * under its lock, the current WiFi handler, and, for the BK camera, the stored overturn preference
 * and the command communicator's reversal flag. Any flight screen still open at the end of a test
 * is destroyed.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bellaRex.GXWiFiManager;
import com.fhdev.ShadowFHCamera;
import com.gx_fpv.R;
import com.util.WiFiHandler;
import com.util.WiFiHandlerBKDev;
import com.velnorel.deviceshub.DevicesHub;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The flight screen's live view: the SDL renderer on the surface, split screen and flip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class VideoViewTest {

    private Activity flight;

    @Before
    public void freshProcess() {
        Phone.newProcess();
    }

    @After
    public void leaveFlightScreen() {
        // Null when the test never opened a flight screen or already destroyed it.
        if (flight != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(flight);
        }
    }

    @Test
    public void liveViewStartsTheRendererOnTheSurfaceOnceConnected() throws InterruptedException {
        flight = Phone.openFlightScreen(Phone.launch());
        SurfaceView surface = flight.findViewById(R.id.surfaceView1);
        assertEquals(View.INVISIBLE, surface.getVisibility());
        Phone.joinWiFi("172.16.10.1", "FPV-WIFI-123456", "00:11:22:33:44:55");
        // The surface only becomes visible after the drone's network is joined, so it is polled
        // rather than checked once.
        assertTrue(Phone.await(() -> surface.getVisibility() == View.VISIBLE));
        Phone.showSurface(surface);
        // The renderer is awaited only after the surface has been shown, so the size and readiness
        // it records belong to the laid-out surface.
        assertTrue(Phone.await(() -> camera().rendererRunning));
        // These fields are read inside the camera's lock, as twoScreenPlay does, so all five are
        // read together while other threads may be writing them.
        synchronized (ShadowFHCamera.lock()) {
            assertSame(gxSelectUFOActivity.class, camera().rendererTarget.getClass());
            assertEquals(surface.getWidth(), camera().surfaceWidth);
            assertEquals(surface.getHeight(), camera().surfaceHeight);
            assertTrue(camera().surfaceReady);
            assertTrue(camera().displayVideo);
        }
        // The background gives way to the picture; the controls lie over the surface.
        Phone.passTime(300);
        assertEquals(View.INVISIBLE, flight.findViewById(R.id.lw_ufo_bg).getVisibility());
        View topBar = flight.findViewById(R.id.lw_ufo_toppos);
        assertTrue(topBar.isShown());
        assertTrue(drawnAfter(topBar, surface));
        Phone.tap(flight, R.id.lw_ufo_on);
        View controls = flight.findViewById(R.id.control_views);
        assertTrue(controls.isShown());
        assertTrue(drawnAfter(controls, surface));

        // Leaving the screen ends its drawing thread.
        Thread drawing = ReflectionHelpers.getField(flight, "SurfaceViewThread");
        assertTrue(drawing.isAlive());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(flight);
        flight = null;
        // Waits at most a second; if the thread outlives that, the next assertion fails.
        drawing.join(1000);
        assertFalse(drawing.isAlive());
    }

    @Test
    public void splitScreenFollowsTheSettingAtConnectAndTheScreensButtons() {
        Activity home = Phone.launch();
        Phone.tap(home, R.id.setting_view);
        Activity setting = Phone.next();
        assertEquals(SettingActivity.class, setting.getClass());
        // Split screen is switched on in Settings before the flight screen opens, so connecting
        // should start split playback with the original-ratio flag set.
        Phone.tap(setting, R.id.two_screen_setting_switch);
        Phone.tap(setting, R.id.lw_setting_back);
        flight = Phone.openFlightScreen(Phone.next());
        Phone.joinWiFi("172.16.10.1", "FPV-WIFI-123456", "00:11:22:33:44:55");
        assertTrue(Phone.await(() -> twoScreenPlay() && ShadowFHCamera.isSerialStarted()));
        synchronized (ShadowFHCamera.lock()) {
            assertTrue(camera().twoScreenOriginalRatio);
        }

        // Each tap on the switch flips split playback: off, on, then off again.
        Phone.tap(flight, R.id.two_screen_switch);
        assertFalse(twoScreenPlay());
        Phone.tap(flight, R.id.two_screen_switch);
        assertTrue(twoScreenPlay());
        Phone.tap(flight, R.id.two_screen_switch);
        assertFalse(twoScreenPlay());

        // VR from the expand menu: split screen, the top bar gives way to the VR exit button.
        Phone.tap(flight, R.id.expand_buttons);
        // VR is chosen from the expand menu's popup, which the tap on the line above opened.
        Phone.tapInPopup(R.id.vr_mode);
        assertTrue(twoScreenPlay());
        assertEquals(View.VISIBLE, flight.findViewById(R.id.vr_mode2).getVisibility());
        assertEquals(View.GONE, flight.findViewById(R.id.lw_ufo_toppos).getVisibility());
        Phone.tap(flight, R.id.vr_mode2);
        assertFalse(twoScreenPlay());
        assertEquals(View.GONE, flight.findViewById(R.id.vr_mode2).getVisibility());
        assertEquals(View.VISIBLE, flight.findViewById(R.id.lw_ufo_toppos).getVisibility());
        // With split screen already on, VR keeps it on.
        Phone.tap(flight, R.id.two_screen_switch);
        Phone.tap(flight, R.id.expand_buttons);
        Phone.tapInPopup(R.id.vr_mode);
        assertTrue(twoScreenPlay());
    }

    @Test
    public void expandMenuTurnsTheFHCamerasPicture() {
        flight = Phone.openFlightScreen(Phone.launch());
        Phone.joinWiFi("172.16.10.1", "FPV-WIFI-123456", "00:11:22:33:44:55");
        assertTrue(Phone.await(ShadowFHCamera::isSerialStarted));
        long session = ShadowFHCamera.getLoginHandle();
        // The orientation for this login session goes from 0 to 3 on one turn and back to 0 on the
        // next.
        assertEquals(0, gxSelectUFOActivity.getVideoOrientation(session));
        Phone.tap(flight, R.id.expand_buttons);
        Phone.tapInPopup(R.id.expand_turnround);
        assertEquals(3, gxSelectUFOActivity.getVideoOrientation(session));
        Phone.tapInPopup(R.id.expand_turnround);
        assertEquals(0, gxSelectUFOActivity.getVideoOrientation(session));
    }

    @Test
    public void turningThePictureBeforeADroneIsConnectedLeavesTheScreenUp() {
        flight = Phone.openFlightScreen(Phone.launch());
        Phone.tap(flight, R.id.expand_buttons);
        Phone.tapInPopup(R.id.expand_turnround);
        // The turn is tapped with no drone joined; the screen must not finish.
        assertFalse(flight.isFinishing());
    }

    @Test
    public void bkOverturnIsStoredOncePerRecognitionAndRestoredOnTheNextScreen() {
        flight = Phone.openFlightScreen(Phone.launch());
        Phone.joinWiFi("192.168.18.1", "FPV-BK-123456", "00:11:22:33:44:66");
        assertTrue(Phone.await(() -> wiFiHandler() instanceof WiFiHandlerBKDev));
        MySharedPreferences preferences = new MySharedPreferences(flight);
        // The stored overturn starts off on a fresh process.
        assertFalse(preferences.getOverturnPreview());

        Phone.tap(flight, R.id.expand_buttons);
        Phone.tapInPopup(R.id.expand_turnround);
        assertTrue(preferences.getOverturnPreview());
        assertTrue(bkPictureTurned());
        // Later turns turn the picture only; the stored overturn stays.
        Phone.tapInPopup(R.id.expand_turnround);
        assertTrue(preferences.getOverturnPreview());
        assertFalse(bkPictureTurned());

        // The next time the flight screen opens on the BK camera, it turns the picture a second
        // after it opens.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(flight);
        flight = Phone.openFlightScreen(Phone.launch());
        Phone.joinWiFi("192.168.18.1", "FPV-BK-123456", "00:11:22:33:44:66");
        assertTrue(Phone.await(() -> wiFiHandler() instanceof WiFiHandlerBKDev));
        // Not turned yet; it turns only once a second has passed.
        assertFalse(bkPictureTurned());
        Phone.passTime(1000);
        assertTrue(bkPictureTurned());
        assertTrue(preferences.getOverturnPreview());
    }

    private static WiFiHandler wiFiHandler() {
        // Polled by the BK test until the connection produces a WiFiHandlerBKDev.
        return GXWiFiManager.getInstance().getWiFiHandler();
    }

    /** Whether the BK camera's picture is rendered turned (its player reads this per frame). */
    private static boolean bkPictureTurned() {
        // Opens the hub device by that address on each call and reads its communicator's reversal
        // flag.
        return DevicesHub.open("bk://sendvideoheartbeat=true").getCMDCommunicator().isVideoReversal();
    }

    private static boolean twoScreenPlay() {
        // Taken under the same lock the camera's fields are read with elsewhere.
        synchronized (ShadowFHCamera.lock()) {
            return camera().twoScreenPlay;
        }
    }

    private static ShadowFHCamera.Camera camera() {
        return ShadowFHCamera.camera();
    }

    /** Whether a is drawn over b: a comes later than b's branch in their common parent. */
    private static boolean drawnAfter(View a, View b) {
        // Climbs b's ancestors, and for each one climbs a's ancestors until a branch of a shares
        // its parent. For example, a top bar at index 2 and a surface at index 0 of the same root
        // give 2 > 0, which is true.
        for (View branchB = b; branchB.getParent() instanceof ViewGroup; branchB = (View) branchB.getParent()) {
            ViewGroup parent = (ViewGroup) branchB.getParent();
            for (View branchA = a; branchA.getParent() instanceof ViewGroup; branchA = (View) branchA.getParent()) {
                if (branchA.getParent() == parent) {
                    return parent.indexOfChild(branchA) > parent.indexOfChild(branchB);
                }
            }
        }
        // Reached when a and b share no ViewGroup ancestor.
        return false;
    }
}
