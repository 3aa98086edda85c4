/*
 * Drives the app under Robolectric as a phone user would, with one test per camera family. Each
 * test starts a camera device object, or looks one up with StandInDevices.get, then joins that
 * camera's network and opens the flight screen through flightScreenOn. It then waits for the
 * family's picture, checks the control frames, takes a photo and a recording, and for most
 * families checks flip and VR. The fields gxAnykaCamera, bkCamera, videoCamera and flight are set
 * only by the tests that use them, so the @After can destroy what exists and stop what was
 * started. Most checks wait through Phone.awaitWhileTimePasses or Phone.await rather than
 * asserting at once. The media scanner's saved paths are taken as the sign that a photo or MP4 is
 * finished.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bellaRex.GXWiFiManager;
import com.gx_fpv.R;
import com.milerix.MySharedPreferences;
import com.milerix.MySharedPreferences2;
import com.milerix.Phone;
import com.milerix.gxSelectUFOActivity;
import com.ralmerex.MJXStandInDevice;
import com.ralmerex.StandInVideoCamera;
import com.ralmerex.W10StandInDevice;
import com.velnorel.bkdevices.BKStandInDevice;
import com.velnorel.deviceshub.standin.StandInDevices;
import com.velnorel.gxanykadevices.GXAnykaStandInDevice;
import com.velnorel.ijkvideoview.widget.media.IjkVideoView;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import handgesture.HandGestureDetector;
import tv.danmaku.videobk7231u.UDPVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * The DevicesHub camera families, each from the app's start on its drone's network: live view and
 * control frames, photo and video through the video view (from the screen's buttons, the camera's
 * own buttons or a hand gesture), the card, flip and VR; and the GX-Anyka command channel coming
 * back after the camera drops it. The W10 and MJX cameras, whose photos and recordings go through
 * the gx_video library, likewise.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class DeviceFamiliesTest {

    /**
     * Gives each test a fresh directory; the GX-Anyka tests make their camera's card from
     * folder.newFolder("card"), which fails if asked twice in one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GXAnykaStandInDevice gxAnykaCamera;
    private BKStandInDevice bkCamera;
    private StandInVideoCamera videoCamera;
    private Activity flight;

    /**
     * A new process; the phone has been up a while (Robolectric's clock starts at 100 ms), so the
     * app's "since the last time" checks start from long ago as on a phone.
     */
    @Before
    public void newProcess() {
        Phone.newProcess();
        // Robolectric's clock starts at 100 ms, so after this step the uptime reads 3,600,100 ms.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
    }

    /**
     * The stand-in encoder passes the frames through.
     */
    @Before
    public void encoder() {
        // One 4:2:0 frame of 1920 by 1080: 2,073,600 luma bytes plus half as many chroma bytes,
        // 3,110,400 in all. It is the largest frame size the families below record.
        int frame = 1920 * 1080 * 3 / 2;
        // The codec copies each input buffer into its output unchanged, so a recorded MP4 grows by
        // at least one frame's bytes per frame; awaitRecordedFrame and assertRecording measure
        // exactly that.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame, frame, (in, out) -> out.put(in)));
    }

    @After
    public void leaveFlightScreenAndCameraOff() {
        // Each step checks its own field for null, because every test leaves a different mix of
        // screen and cameras behind.
        if (flight != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(flight);
        }
        if (gxAnykaCamera != null) {
            gxAnykaCamera.stop();
        }
        if (bkCamera != null) {
            bkCamera.stop();
        }
        if (videoCamera != null) {
            videoCamera.stop();
        }
    }

    @Test
    public void gxAnykaCameraShowsVideoAndItsButtonsTakePhotoAndRecord() throws Exception {
        // The camera keeps its card in the temporary folder, which cardFiles later lists by
        // prefix.
        gxAnykaCamera = new GXAnykaStandInDevice(folder.newFolder("card"));
        gxAnykaCamera.start();
        flight = flightScreenOn("192.168.0.1", "GX-ANYKA-123456", "A1:B2:C3:D4:E5:F6");
        // Checks that connecting to this network stored the GX-Anyka choice in the app's
        // preferences.
        assertTrue(new MySharedPreferences(flight).getUseGXAnyka());

        IjkVideoView video = liveView(flight, WiFiHandlerGXAnyka::getIjkVideoView);
        // The method reference is called again on each poll, so the camera's growing list of
        // received frames is read afresh every time.
        assertControlFrames(gxAnykaCamera::getControlFrames);
        assertNotNull(gxAnykaCamera.getTimeSync());
        // Reads SD_STATUS with -1 as the default, so the wait cannot succeed before the app has
        // stored a value; it then needs the value 2.
        assertTrue(Phone.awaitWhileTimePasses(() -> MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1) == 2));

        // A second tap on lw_ufo_on, after the one in flightScreenOn, comes before the camera's
        // own buttons are pressed; the Anyka W859 and FH8632 tests do the same.
        Phone.tap(flight, R.id.lw_ufo_on);
        gxAnykaCamera.pressPhotoButton();
        WiFiHandlerGXAnyka handler = (WiFiHandlerGXAnyka) GXWiFiManager.getInstance().getWiFiHandler();
        // The photo must be 1280 by 720, this camera's frame size.
        assertPhoto(() -> handler.photoFilePath, 1280, 720);
        // Besides the phone's copy, the camera's own card must hold exactly one file starting with
        // PIC_.
        assertTrue(Phone.awaitWhileTimePasses(() -> cardFiles("PIC_").length == 1));

        // The condition is never true, so this call only lets 600 ms pass between the photo and
        // the record press; its result is ignored.
        Phone.awaitWhileTimePasses(() -> false, 600);
        gxAnykaCamera.pressRecordButton();
        assertTrue(Phone.awaitWhileTimePasses(() -> gxSelectUFOActivity.rec_fg));
        // 1280 * 720 * 3 / 2 is 1,382,400 bytes, one frame of this camera.
        awaitRecordedFrame(1280 * 720 * 3 / 2);
        gxAnykaCamera.pressRecordButton();
        assertRecording(1280 * 720 * 3 / 2);

        // The camera reports its own flip through isFlipped, checked in addition to the turned
        // picture.
        assertFlipAndVR(flight, video, gxAnykaCamera::isFlipped);
    }

    @Test
    public void gxAnykaCommandChannelComesBackAfterTheCameraDropsIt() throws Exception {
        // Every handler the app built keeps its channel (Home's recognition builds one too).
        int open = gxAnykaFlightScreenWithItsCard();

        // The heartbeat finds the link gone, and each channel reconnects after its 3 s interval.
        gxAnykaCamera.dropCommandConnections();
        // Right after the drop, the camera counts no open channel; this is asserted before any
        // reconnect can happen.
        assertEquals(0, gxAnykaCamera.getOpenCommandConnections());
        // The count must come back to the number open before the drop, not just above zero; 8000
        // ms leaves room beyond the 3 s interval.
        assertTrue(Phone.awaitWhileTimePasses(() -> gxAnykaCamera.getOpenCommandConnections() == open, 8000));

        // A photo taken after the reconnect shows the restored channel carries the camera's button
        // press to the app again.
        gxAnykaCamera.pressPhotoButton();
        WiFiHandlerGXAnyka handler = (WiFiHandlerGXAnyka) GXWiFiManager.getInstance().getWiFiHandler();
        assertPhoto(() -> handler.photoFilePath, 1280, 720);
    }

    @Test
    public void bkCameraShowsVideoAndTheScreenButtonsTakePhotoAndRecord() throws Exception {
        IjkVideoView video = bkFlightScreenWithItsLiveView();
        assertControlFrames(bkCamera::getControlFrames);
        // The BK camera counts the heartbeats it receives; one is enough to show the control loop
        // runs.
        assertTrue(Phone.awaitWhileTimePasses(() -> bkCamera.getHeartbeats() >= 1));

        // Here the photo comes from the screen's own button, not from a camera button as in the
        // GX-Anyka test.
        Phone.tap(flight, R.id.lw_ufo_photo);
        WiFiHandlerBKDev handler = (WiFiHandlerBKDev) GXWiFiManager.getInstance().getWiFiHandler();
        assertPhoto(() -> handler.photoFilePath, 640, 480);

        Phone.tap(flight, R.id.lw_ufo_video);
        // The recording flag is asserted at once, without waiting, so the tap must set it on the
        // main thread.
        assertTrue(gxSelectUFOActivity.rec_fg);
        awaitRecordedFrame(640 * 480 * 3 / 2);
        Phone.tap(flight, R.id.lw_ufo_video);
        assertRecording(640 * 480 * 3 / 2);

        // Null tells assertFlipAndVR that no camera reports the flip, so only the turned picture
        // is checked.
        assertFlipAndVR(flight, video, null);
    }

    @Test
    public void anykaW859CameraShowsVideoAndItsButtonsAndGesturesTakePhotoAndRecord() {
        // No camera is started in this test; the device is looked up by the name "anyka" once the
        // phone is on its network.
        flight = flightScreenOn("192.168.10.1", "DWI-DRONE-123456", "10:20:30:40:50:60");
        StandInDevices camera = StandInDevices.get("anyka");
        IjkVideoView video = liveView(flight, WiFiHandlerAnykaW859::getIjkVideoView);
        assertControlFrames(camera::getControlFrames);
        // This family must store SD_STATUS 4, not the 2 awaited for GX-Anyka and FH8632.
        assertTrue(Phone.awaitWhileTimePasses(() -> MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1) == 4));

        // Opens the expand popup, turns the gesture control on in it, and taps the expand button
        // again before any gesture is shown.
        Phone.tap(flight, R.id.expand_buttons);
        Phone.tapInPopup(R.id.control_bar_gesture);
        Phone.tap(flight, R.id.expand_buttons);
        // HandGestureDetector.show feeds the photo gesture with 0.9f; the photo that results is
        // checked like a button photo.
        HandGestureDetector.show(HandGestureDetector.GESTURE_PHOTO, 0.9f);
        WiFiHandlerAnykaW859 handler = (WiFiHandlerAnykaW859) GXWiFiManager.getInstance().getWiFiHandler();
        // Counted before the gesture, so the later comparison shows the gesture added exactly one
        // file to the camera's card.
        int cardPhotos = camera.getCardFiles().size();
        assertPhoto(() -> handler.photoFilePath, 1920, 1080);
        // Clearing the gesture with GESTURE_NONE and 0f comes before the card is counted, so the
        // count is taken with no gesture showing.
        HandGestureDetector.show(HandGestureDetector.GESTURE_NONE, 0f);
        assertEquals(cardPhotos + 1, camera.getCardFiles().size());

        Phone.tap(flight, R.id.lw_ufo_on);
        camera.pressRecordButton();
        assertTrue(Phone.awaitWhileTimePasses(() -> gxSelectUFOActivity.rec_fg));
        awaitRecordedFrame(1920 * 1080 * 3 / 2);
        camera.pressRecordButton();
        assertRecording(1920 * 1080 * 3 / 2);

        assertFlipAndVR(flight, video, camera::isVideoReversal);
    }

    @Test
    public void fh8632CameraShowsVideoAndItsButtonsTakePhotoAndRecord() {
        flight = flightScreenOn("172.19.10.1", "FH8632-123456", "00:12:34:56:78:9A");
        StandInDevices camera = StandInDevices.get("fh");
        IjkVideoView video = liveView(flight, WiFiHandlerFH8632Dev::getIjkVideoView);
        assertControlFrames(camera::getControlFrames);
        assertTrue(Phone.awaitWhileTimePasses(() -> MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1) == 2));

        Phone.tap(flight, R.id.lw_ufo_on);
        camera.pressPhotoButton();
        WiFiHandlerFH8632Dev handler = (WiFiHandlerFH8632Dev) GXWiFiManager.getInstance().getWiFiHandler();
        assertPhoto(() -> handler.photoFilePath, 1920, 1080);

        camera.pressRecordButton();
        assertTrue(Phone.awaitWhileTimePasses(() -> gxSelectUFOActivity.rec_fg));
        awaitRecordedFrame(1920 * 1080 * 3 / 2);
        camera.pressRecordButton();
        assertRecording(1920 * 1080 * 3 / 2);

        assertFlipAndVR(flight, video, camera::isVideoReversal);
    }

    @Test
    public void fh8632RecordButtonPressedTwiceBeforeTheScreenRunsLeavesTheTimerAtZero() {
        flight = flightScreenOn("172.19.10.1", "FH8632-123456", "00:12:34:56:78:9A");
        StandInDevices camera = StandInDevices.get("fh");
        liveView(flight, WiFiHandlerFH8632Dev::getIjkVideoView);
        Phone.tap(flight, R.id.lw_ufo_on);

        camera.pressRecordButton();
        camera.pressRecordButton();
        // Two presses cancel out: after 2000 ms the flag must be off and the timer text must still
        // read "00:00".
        Phone.passTime(2000);
        assertFalse(gxSelectUFOActivity.rec_fg);
        assertEquals("00:00", ((TextView) flight.findViewById(R.id.lw_ufo_time)).getText().toString());
    }

    @Test
    public void xr872CameraShowsVideoAndTheScreenButtonsTakePhotoAndRecord() {
        flight = flightScreenOn("192.168.28.1", "XR872-123456", "00:AA:BB:CC:DD:EE");
        StandInDevices camera = StandInDevices.get("xr872");
        liveView(flight, WiFiHandlerXR872::getIjkVideoView);
        assertControlFrames(camera::getControlFrames);

        // No SD status wait and no flip check in this family; only the live view, control frames,
        // photo and recording are asserted.
        Phone.tap(flight, R.id.lw_ufo_photo);
        WiFiHandlerXR872 handler = (WiFiHandlerXR872) GXWiFiManager.getInstance().getWiFiHandler();
        assertPhoto(() -> handler.photoFilePath, 1280, 720);

        Phone.tap(flight, R.id.lw_ufo_video);
        assertTrue(gxSelectUFOActivity.rec_fg);
        awaitRecordedFrame(1280 * 720 * 3 / 2);
        Phone.tap(flight, R.id.lw_ufo_video);
        assertRecording(1280 * 720 * 3 / 2);
    }

    @Test
    public void bkCameraLinkEndsWhenTheFlightScreenIsLeftAfterTheCameraWentQuiet() throws Exception {
        bkFlightScreenWithItsLiveView();
        assertTrue(Phone.awaitWhileTimePasses(() -> bkCamera.getHeartbeats() >= 1));

        // Nothing more comes from the camera: the app's video and control loops wait for a packet.
        bkCamera.stop();
        // The condition is never true, so this only lets 500 ms pass after the camera stopped
        // sending; its result is ignored.
        Phone.awaitWhileTimePasses(() -> false, 500);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(flight);
        flight = null;
        // Both counts must reach zero, so the video and control loops end even though they were
        // waiting for a packet that never comes.
        assertTrue(Phone.await(() -> threadsOf(UDPVideo.class) == 0 && threadsOf(BKUdpCommunicator.class) == 0));
    }

    @Test
    public void fh8632CardPutInWhileConnectedGetsTheScreenButtonsPhoto() {
        Activity home = Phone.launch();
        Phone.joinWiFi("172.19.10.1", "FH8632-123456", "00:12:34:56:78:9A");
        StandInDevices camera = StandInDevices.get("fh");
        // Set before the flight screen opens, so the screen's first card query finds no card.
        camera.sdCardReady = false;
        flight = Phone.openFlightScreen(home);
        // The same steps as flightScreenOn, taken one by one so the card flag can be set between
        // them.
        Phone.joinWiFi("172.19.10.1", "FH8632-123456", "00:12:34:56:78:9A");
        Phone.tap(flight, R.id.lw_ufo_on);
        // SD_STATUS 0 is the value stored while the camera reports no card.
        assertTrue(Phone.awaitWhileTimePasses(() -> MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1) == 0));

        camera.sdCardReady = true;
        Phone.tap(flight, R.id.lw_ufo_photo);
        // After the card is reported ready, the screen button's photo must reach the camera's card
        // as its first file.
        assertTrue(Phone.awaitWhileTimePasses(() -> camera.getCardFiles().size() == 1));
    }

    /**
     * The phone leaves the camera's network: the flight screen's command session ends (the
     * handlers the app built before keep theirs).
     */
    @Test
    public void gxAnykaCommandSessionEndsWhenThePhoneLeavesTheCamerasWiFi() throws Exception {
        // The number returned counts every channel the app opened, including those of handlers
        // built before the flight screen.
        int open = gxAnykaFlightScreenWithItsCard();

        leaveWiFi();
        // Exactly one channel, the flight screen's, must close; open - 1 fails if the other
        // handlers' channels close too.
        assertTrue(Phone.awaitWhileTimePasses(() -> gxAnykaCamera.getOpenCommandConnections() == open - 1));
    }

    /** The BK camera's flight screen; returns its live view. */
    private IjkVideoView bkFlightScreenWithItsLiveView() throws Exception {
        // The same MAC is given to the camera and used as the network's BSSID, so both sides see
        // one address.
        String mac = "C8:47:8C:12:34:56";
        bkCamera = new BKStandInDevice(mac);
        bkCamera.start();
        flight = flightScreenOn("192.168.18.1", "BK-WIFI-123456", mac);
        return liveView(flight, WiFiHandlerBKDev::getIjkVideoView);
    }

    /** The GX-Anyka camera's flight screen once its card is read; returns the camera's open command channels. */
    private int gxAnykaFlightScreenWithItsCard() throws Exception {
        // Same start as gxAnykaCameraShowsVideo..., shared by the tests that only need the
        // connected screen.
        gxAnykaCamera = new GXAnykaStandInDevice(folder.newFolder("card"));
        gxAnykaCamera.start();
        flight = flightScreenOn("192.168.0.1", "GX-ANYKA-123456", "A1:B2:C3:D4:E5:F6");
        assertTrue(Phone.awaitWhileTimePasses(() -> MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1) == 2));
        // Counted after the card status arrives, so callers compare against a number taken once
        // the connection is fully up.
        return gxAnykaCamera.getOpenCommandConnections();
    }

    @Test
    public void xr872LinkEndsWhenThePhoneLeavesTheCamerasWiFi() {
        flight = flightScreenOn("192.168.28.1", "XR872-123456", "00:AA:BB:CC:DD:EE");
        StandInDevices camera = StandInDevices.get("xr872");
        assertControlFrames(camera::getControlFrames);

        leaveWiFi();
        // Both the command and the RX/TX communicators must report disconnected; one of them alone
        // does not pass.
        assertTrue(Phone.await(() -> !camera.getCMDCommunicator().isConnected() && !camera.getRxTxCommunicator().isConnected()));
    }

    /** The phone leaves the drone's network: the DISCONNECTED broadcast a phone sends. */
    private static void leaveWiFi() {
        // Arguments in order: detailed state DISCONNECTED, type TYPE_WIFI, subtype 0, not
        // available, state DISCONNECTED.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        Phone.broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }

    /** The running threads of the class's own thread kinds (its nested classes). */
    private static long threadsOf(Class<?> owner) {
        // Matches by class name prefix owner + "$", so only Thread subclasses nested in owner are
        // counted; a plain Thread running one of owner's Runnables is not.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith(owner.getName() + "$")).count();
    }

    @Test
    public void w10CameraShowsVideoAndTheScreenButtonsTakePhotoAndRecord() throws Exception {
        videoCamera = new W10StandInDevice();
        videoCamera.start();
        flight = flightScreenOn("192.168.10.99", "W10-WIFI-123456", "00:11:22:33:44:66");

        // The client hands each frame to the screen, whose surface thread draws it.
        assertTrue(Phone.awaitWhileTimePasses(() -> w10Frame() != null));
        assertCameraPicture(w10Frame());
        // lw_ufo_bg must be hidden once W10 frames arrive, the reverse of MJX, which draws into
        // that same view.
        assertEquals(View.INVISIBLE, flight.findViewById(R.id.lw_ufo_bg).getVisibility());

        // The handler binds the port it sends to (60034), so its frames come back to its own socket.
        DatagramSocket socket = ReflectionHelpers.getField(GXWiFiManager.getInstance().getWiFiHandler(), "socket");
        // With a 3000 ms timeout, a missing datagram fails the test through receive instead of
        // blocking it.
        socket.setSoTimeout(3000);
        List<byte[]> frames = new ArrayList<>();
        // Each poll receives one more datagram and returns the growing list, so
        // assertControlFrames waits for three and checks the last one received.
        assertControlFrames(() -> {
            frames.add(receive(socket));
            return frames;
        });

        File storage = MyEnvironment.getExternalStorageDirectory();
        // W10 files go under WiFiUFO/UFO_Photo and WiFiUFO/UFO_Video, while MJX writes both into
        // DCIM.
        assertPhotoAndRecordingOfTheCamerasFrames(new File(storage, "WiFiUFO/UFO_Photo/IMG_1.png"), new File(storage, "WiFiUFO/UFO_Video/Media_1.avi"));
    }

    @Test
    public void mjxCameraShowsVideoAndTheScreenButtonsTakePhotoAndRecord() throws Exception {
        videoCamera = new MJXStandInDevice();
        videoCamera.start();
        flight = flightScreenOn("192.168.1.1", "MJX-X101-123456", "00:11:22:33:44:77");

        ImageView picture = flight.findViewById(R.id.lw_ufo_bg);
        // Checking the width against StandInVideoCamera.WIDTH tells the camera's frame from any
        // other bitmap the view may already show.
        assertTrue(Phone.awaitWhileTimePasses(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == StandInVideoCamera.WIDTH));
        assertCameraPicture(((BitmapDrawable) picture.getDrawable()).getBitmap());

        File storage = MyEnvironment.getExternalStorageDirectory();
        assertPhotoAndRecordingOfTheCamerasFrames(new File(storage, "DCIM/IMG_1.png"), new File(storage, "DCIM/Media_1.avi"));
    }

    /** Leaving the flight screen ends the MJX stream while the camera still sends frames. */
    @Test
    public void mjxCameraLinkClosesWhenTheFlightScreenIsLeft() throws Exception {
        videoCamera = new MJXStandInDevice();
        videoCamera.start();
        flight = flightScreenOn("192.168.1.1", "MJX-X101-123456", "00:11:22:33:44:77");
        // Waits until the camera counts exactly one open link, so the later drop to zero can only
        // come from leaving the screen.
        assertTrue(Phone.awaitWhileTimePasses(() -> videoCamera.getOpenLinks() == 1));

        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(flight);
        flight = null;
        assertTrue(Phone.await(() -> videoCamera.getOpenLinks() == 0));
    }

    /** Another app holds the W10's control port (60034): the app shows the camera and does not crash. */
    @Test
    public void w10ControlPortTakenByAnotherAppLeavesTheAppRunning() throws Exception {
        // Uncaught exceptions may arrive on any of the app's threads while the test reads the
        // list, hence a thread-safe list.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Kept so the finally block can restore it and later tests still see crashes as usual.
        Thread.UncaughtExceptionHandler phone = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Binding 60034 first means the app's bind of that port fails for the whole test; the
        // socket is closed when the try ends.
        try (DatagramSocket taken = new DatagramSocket(60034)) {
            videoCamera = new W10StandInDevice();
            videoCamera.start();
            flight = flightScreenOn("192.168.10.99", "W10-WIFI-123456", "00:11:22:33:44:66");
            assertTrue(Phone.awaitWhileTimePasses(() -> w10Frame() != null));
            // Gives crashes 500 ms to surface; the result is ignored, and comparing with an empty
            // list then prints any throwables in the failure message.
            Phone.awaitWhileTimePasses(() -> !crashes.isEmpty(), 500);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(phone);
        }
    }

    /** The frame the W10 client last handed to the screen's surface thread. */
    private Bitmap w10Frame() {
        // Reads the activity's private "bitmap" field by reflection; it is null until the first
        // frame is handed over.
        return ReflectionHelpers.getField(flight, "bitmap");
    }

    private static byte[] receive(DatagramSocket socket) {
        // Datagrams longer than 64 bytes are cut to 64; copyOf then keeps only the bytes actually
        // received.
        DatagramPacket packet = new DatagramPacket(new byte[64], 64);
        try {
            socket.receive(packet);
        } catch (IOException e) {
            // A timeout also arrives here as an IOException and becomes a test failure.
            throw new AssertionError(e);
        }
        return Arrays.copyOf(packet.getData(), packet.getLength());
    }

    private static void assertCameraPicture(Bitmap frame) {
        assertEquals(StandInVideoCamera.WIDTH, frame.getWidth());
        assertEquals(StandInVideoCamera.HEIGHT, frame.getHeight());
        // The red mark in the top left shows the frame is upright, not merely the right size.
        assertTrue(isRed(frame, true));
    }

    /**
     * The photo button saves the camera's frame; the video button records its frames into an AVI,
     * finished when tapped again.
     */
    private void assertPhotoAndRecordingOfTheCamerasFrames(File photo, File avi) throws IOException {
        Phone.tap(flight, R.id.lw_ufo_photo);
        assertPhoto(photo::getPath, StandInVideoCamera.WIDTH, StandInVideoCamera.HEIGHT);

        Phone.tap(flight, R.id.lw_ufo_video);
        assertTrue(gxSelectUFOActivity.rec_fg);
        // The condition is never true, so this records for 1000 ms of clock time; its result is
        // ignored.
        Phone.awaitWhileTimePasses(() -> false, 1000);
        Phone.tap(flight, R.id.lw_ufo_video);
        assertFalse(gxSelectUFOActivity.rec_fg);
        // Stopping must hand the AVI to the media scanner at its absolute path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(avi.getAbsolutePath()));
        byte[] data = Files.readAllBytes(avi.toPath());
        ByteBuffer riff = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(data, 0, 4, StandardCharsets.US_ASCII));
        // Offset 48 is dwTotalFrames in the AVI main header: 32 bytes of RIFF, hdrl LIST and avih
        // headers, then four 4-byte fields before it.
        int frames = riff.getInt(48);
        // At least 5 frames must have been written in the one second recorded.
        assertTrue(frames >= 5);
        // The movi list's chunks, one a frame, each a JPEG of the camera's picture.
        int at = new String(data, StandardCharsets.ISO_8859_1).indexOf("movi") + 4;
        for (int i = 0; i < frames; i++) {
            // Each chunk must be tagged "00dc", a compressed video frame of stream 0.
            assertEquals("00dc", new String(data, at, 4, StandardCharsets.US_ASCII));
            int length = riff.getInt(at + 4);
            assertCameraPicture(BitmapFactory.decodeByteArray(data, at + 8, length));
            // An 8-byte header, the data, and one pad byte when the length is odd: a 1001-byte
            // frame moves at by 8 + 1001 + 1 = 1010.
            at += 8 + length + (length & 1);
        }
    }

    // ---- the user's steps ----

    /**
     * The phone on the drone's network, the app started, its start button tapped: the flight
     * screen gets the network's CONNECTED broadcast (sticky on a phone) and the control is on.
     */
    private static Activity flightScreenOn(String gateway, String ssid, String bssid) {
        Activity home = Phone.launch();
        Phone.joinWiFi(gateway, ssid, bssid);
        Activity flight = Phone.openFlightScreen(home);
        Phone.joinWiFi(gateway, ssid, bssid);
        // Turns the control on, after which the callers' frame and heartbeat checks run.
        Phone.tap(flight, R.id.lw_ufo_on);
        return flight;
    }

    /**
     * Lets each family pass its handler's static getter; it is called on every poll because the
     * view exists only after the link comes up.
     */
    private interface VideoViewOf {
        IjkVideoView get();
    }

    /**
     * The family's video view is on the screen and shows the camera's picture.
     */
    private static IjkVideoView liveView(Activity flight, VideoViewOf family) {
        // Needs both the view and a decoded frame in its renderer, so a view with no picture yet
        // keeps the wait going.
        assertTrue(Phone.awaitWhileTimePasses(() -> family.get() != null && family.get().getRender().getCurrentFrame() != null));
        IjkVideoView video = family.get();
        // The video view must be the third child of R.id.screen.
        assertEquals(2, ((ViewGroup) flight.findViewById(R.id.screen)).indexOfChild(video));
        assertEquals(View.VISIBLE, video.getVisibility());
        return video;
    }

    private interface FramesOf {
        List<byte[]> get();
    }

    private static void assertControlFrames(FramesOf camera) {
        // Waits for at least three frames, then checks only the most recent one.
        assertTrue(Phone.awaitWhileTimePasses(() -> camera.get().size() >= 3));
        List<byte[]> frames = camera.get();
        byte[] frame = frames.get(frames.size() - 1);
        assertEquals(8, frame.length);
        // & 0xff turns the signed byte into 0–255; without it 0x99 would read as -103 and never
        // equal the int 0x99.
        assertEquals(0x66, frame[0] & 0xff);
        assertEquals(0x99, frame[7] & 0xff);
    }

    /**
     * The handler's path field is read on each poll because it is set only once the photo is
     * taken.
     */
    private interface PathOf {
        String get();
    }

    /**
     * A photo of the asked size is written and handed to the media scanner.
     */
    private static void assertPhoto(PathOf photo, int width, int height) {
        // The path must be set, scanned, and readable as an image with a width above zero, so a
        // file still being written keeps the wait going.
        assertTrue(Phone.awaitWhileTimePasses(() -> photo.get() != null
                && ShadowMediaScannerConnection.getSavedPaths().contains(new File(photo.get()).getAbsolutePath())
                && imageSize(photo.get())[0] > 0));
        assertEquals(width, imageSize(photo.get())[0]);
        assertEquals(height, imageSize(photo.get())[1]);
    }

    /**
     * The recording just stopped is a finished MP4 handed to the media scanner, holding frames of
     * frameBytes each (the stand-in encoder passes the frames through).
     */
    private static void assertRecording(int frameBytes) {
        // Exactly one MP4 must have been scanned since the start of the test; every test here
        // records at most once.
        assertTrue(Phone.awaitWhileTimePasses(() -> !gxSelectUFOActivity.rec_fg && recordings().length == 1));
        File recording = new File(recordings()[0]);
        assertTrue(recording.getName().endsWith(".mp4"));
        // The file must hold at least one frame's bytes, which the pass-through encoder guarantees
        // once a frame was encoded.
        assertTrue(recording.length() >= frameBytes);
    }

    /**
     * Waits until the recording going on (not finished, so not scanned yet) holds a frame of
     * frameBytes.
     */
    private static void awaitRecordedFrame(int frameBytes) {
        File videos = new File(com.milerix.jr_remote.Utilities.getVideoPath());
        assertTrue(Phone.awaitWhileTimePasses(() -> {
            // An MP4 the scanner has not seen yet is the recording still in progress.
            File[] files = videos.listFiles((dir, name) -> name.endsWith(".mp4")
                    && !ShadowMediaScannerConnection.getSavedPaths().contains(new File(dir, name).getAbsolutePath()));
            // listFiles returns null when the video folder does not exist yet, which counts as not
            // ready.
            return files != null && files.length == 1 && files[0].length() >= frameBytes;
        }));
    }

    private static String[] recordings() {
        // All scanned paths ending in .mp4, in the scanner's order.
        return ShadowMediaScannerConnection.getSavedPaths().stream().filter(p -> p.endsWith(".mp4")).toArray(String[]::new);
    }

    private interface Flipped {
        boolean get();
    }

    /**
     * The flip button turns the picture (the camera does, or the player when cameraFlipped is
     * null), the VR button shows it twice.
     */
    private static void assertFlipAndVR(Activity flight, IjkVideoView video, Flipped cameraFlipped) {
        // The picture must start upright before the flip button is tapped.
        assertTrue(isRed(video.getRender().getCurrentFrame(), true));
        Phone.tap(flight, R.id.expand_buttons);
        Phone.tapInPopup(R.id.expand_turnround);
        if (cameraFlipped != null) {
            // When the camera reports its own flip, that report must come before the picture is
            // checked.
            assertTrue(Phone.awaitWhileTimePasses(cameraFlipped::get));
        }
        // The mark must move to the bottom right corner, the picture turned half a round.
        assertTrue(Phone.awaitWhileTimePasses(() -> isRed(video.getRender().getCurrentFrame(), false)));
        assertFalse(video.getRender().isVRMode());
        // The popup is still open, so the VR item is tapped without opening it again.
        Phone.tapInPopup(R.id.vr_mode);
        assertTrue(video.getRender().isVRMode());
    }

    /**
     * Whether the camera's red mark shows in the picture's top left corner (unturned) or bottom
     * right (turned).
     */
    private static boolean isRed(Bitmap frame, boolean upright) {
        // Five pixels in from the corner: for a 1280 by 720 frame, turned means pixel (1275, 715).
        int x = upright ? 5 : frame.getWidth() - 5;
        int y = upright ? 5 : frame.getHeight() - 5;
        int pixel = frame.getPixel(x, y);
        // Strongly red means red above 200 with green and blue below 60, which allows for colour
        // shifts from compression.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    private String[] cardFiles(String prefix) {
        return gxAnykaCamera.getCard().list((dir, name) -> name.startsWith(prefix));
    }

    private static int[] imageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so the file is never fully decoded and no bitmap is kept.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file gives no size above zero, which assertPhoto's wait treats
        // as not ready.
        return new int[]{options.outWidth, options.outHeight};
    }
}
