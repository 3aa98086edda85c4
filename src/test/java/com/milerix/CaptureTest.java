/*
 * Drives the photo, video, on-card recording and card-format features of the flight screen, and
 * the camera's own buttons, then checks the media files under WiFiUFO, the toasts, the
 * shutter-sound count and the state kept by ShadowFHCamera. Each test starts from a new process,
 * reaches the flight screen through flyFH with a chosen card state, and keeps that screen in
 * flight so the @After step can tap back and log out. Results made on other threads are polled
 * with Phone.await. Time-driven behaviour, such as the record timer and the format polling, is
 * advanced with Phone.passTime.
 */
package com.milerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaActionSound;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fhdev.ShadowFHCamera;
import com.gx_fpv.R;
import com.util.MyEnvironment;
import com.util.language.StringsFollowLanguage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowToast;

/** Photos, recordings, the camera's SD card and the camera's buttons on the FH W60 flight screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class CaptureTest {

    /** clientW60's MIN_LENGTH_OF_RECORD. */
    private static final int MIN_RECORD_BYTES = 0xF000;

    /**
     * Set by each test once it is on the flight screen. Tests that move on to the album set it
     * back to null, so leaveFlightScreen skips the back tap there.
     */
    private Activity flight;

    @Before
    public void freshCamera() {
        // The fixed names below (IMG_1, Media_1, PIC00001) and the shot count of 1 assume each
        // test starts from this new process.
        Phone.newProcess();
    }

    @After
    public void leaveFlightScreen() {
        if (flight != null) {
            Phone.tap(flight, R.id.lw_ufo_back);   // logs out of the camera, as a user leaving
        }
    }

    @Test
    public void photoButtonSavesTheShotAsJpgAndWithACardReadyTheCameraTakesItsOwn() throws IOException {
        // With no card found, the first photo is saved by the phone itself.
        flight = flyFH(ShadowFHCamera.SD_NO_FOUND);
        // Read before the tap so the check compares a difference and ignores earlier plays.
        int shutters = ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK);
        Phone.tap(flight, R.id.lw_ufo_photo);
        File jpg = media("UFO_Photo", "IMG_1.jpg");
        // Waits for the JPEG and also requires that no IMG_1.bmp is left beside it.
        assertTrue(Phone.await(() -> jpg.exists() && !media("UFO_Photo", "IMG_1.bmp").exists()));
        Bitmap photo = BitmapFactory.decodeFile(jpg.getPath());
        assertEquals(1280, photo.getWidth());
        assertEquals(720, photo.getHeight());
        // A JPEG file starts with the bytes FF D8 FF.
        assertArrayEquals(jpegMagic(), head(jpg, 3));
        // The second half of the test asserts that this count stays at 1.
        assertEquals(1, ShadowFHCamera.getShots());
        String saved = StringsFollowLanguage.getString(R.string.take_photo_success);
        assertTrue(Phone.await(() -> saved.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(shutters + 1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));

        // Audio switch off, card ready: the camera's own shot is the photo; no shutter sound.
        MySharedPreferences2.getInstance().saveAudioButtonSwitch(false);
        ShadowFHCamera.setSdState(ShadowFHCamera.SD_NORMALLY);
        Phone.passTime(300);
        // Audio is off and the card is ready, so this photo must also reach the card, as
        // PIC00001.JPG.
        Phone.tap(flight, R.id.lw_ufo_photo);
        File second = media("UFO_Photo", "IMG_2.jpg");
        // Both the local IMG_2 and the card's file list are awaited, because they arrive
        // separately.
        assertTrue(Phone.await(() -> second.exists() && !ShadowFHCamera.getSdFiles().isEmpty()));
        assertEquals(Collections.singletonList("PIC00001.JPG"), ShadowFHCamera.getSdFiles());
        assertEquals(1, ShadowFHCamera.getShots());
        // Still only the first shot and the first shutter sound: the card-backed photo adds
        // neither.
        assertEquals(shutters + 1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
    }

    @Test
    public void videoButtonRecordsAnAviAndDropsARecordingTooShort() throws IOException {
        flight = flyFH(ShadowFHCamera.SD_NO_FOUND);
        TextView timer = flight.findViewById(R.id.lw_ufo_time);
        // The first tap starts recording. The timer appears at 00:00 and counts in whole seconds
        // of passed time.
        Phone.tap(flight, R.id.lw_ufo_video);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals("00:00", timer.getText().toString());
        Phone.passTime(1000);
        assertEquals("00:01", timer.getText().toString());
        File h264 = media("UFO_Video", "Media_1.h264");
        // Recording waits until the raw stream reaches MIN_RECORD_BYTES, so stopping next keeps
        // the recording instead of dropping it as too short.
        assertTrue(Phone.await(() -> h264.length() >= MIN_RECORD_BYTES));
        Phone.tap(flight, R.id.lw_ufo_video);
        assertEquals(View.GONE, timer.getVisibility());
        File avi = media("UFO_Video", "Media_1.avi");
        // The AVI holds the stream plus its container data, so it ends up longer than the .h264
        // file.
        assertTrue(Phone.await(() -> avi.length() > h264.length()));
        // An AVI file begins with the ASCII tag RIFF.
        assertEquals("RIFF", new String(head(avi, 4), "US-ASCII"));

        Phone.passTime(1000);                       // the button takes taps again
        Phone.tap(flight, R.id.lw_ufo_video);
        // The second recording is stopped right after it starts, well below MIN_RECORD_BYTES. The
        // test expects a toast and no Media_2 file of either kind.
        Phone.tap(flight, R.id.lw_ufo_video);
        String tooShort = StringsFollowLanguage.getString(R.string.record_too_short);
        assertTrue(Phone.await(() -> tooShort.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(media("UFO_Video", "Media_2.h264").exists());
        assertFalse(media("UFO_Video", "Media_2.avi").exists());
    }

    @Test
    public void recordSdRecordsOnTheCardAndTheAlbumOffersTheCard() {
        flight = flyFH(ShadowFHCamera.SD_NORMALLY);
        // record_sd toggles recording on the card itself. The test checks it through isSdRecording
        // rather than any local file.
        Phone.tap(flight, R.id.record_sd);
        assertTrue(ShadowFHCamera.isSdRecording());
        Phone.tap(flight, R.id.record_sd);
        assertFalse(ShadowFHCamera.isSdRecording());
        // One start and stop leaves exactly one card file.
        assertEquals(Collections.singletonList("REC00001.h264"), ShadowFHCamera.getSdFiles());

        Phone.tap(flight, R.id.lw_ufo_review);
        Activity album = Phone.next();
        flight = null;                              // the album closed the connection
        assertEquals(AlbumSelectActivity.class, album.getClass());
        // The card's list shows because the card was ready when the phone joined.
        assertEquals(View.VISIBLE, album.findViewById(R.id.lw_list_media_anyka).getVisibility());
    }

    @Test
    public void unformattedCardIsFormattedBeforeRecordingAndACardlessAlbumHidesTheCard() {
        // The card is loaded but not formatted, so the first record_sd tap leads to formatting
        // rather than recording.
        flight = flyFH(ShadowFHCamera.SD_LOADED);
        // A camera that refuses the format: its dialog closes again and says so.
        synchronized (ShadowFHCamera.lock()) {
            ShadowFHCamera.camera().refusesFormat = true;
        }
        Phone.tap(flight, R.id.record_sd);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("SD format failed!", ShadowToast.getTextOfLatestToast());
        synchronized (ShadowFHCamera.lock()) {
            ShadowFHCamera.camera().refusesFormat = false;
        }

        // This time the format is accepted, and recording does not start while its dialog shows.
        Phone.tap(flight, R.id.record_sd);
        Dialog formatting = ShadowDialog.getLatestDialog();
        assertTrue(formatting.isShowing());
        assertFalse(ShadowFHCamera.isSdRecording());
        // At most 50 rounds: each sleeps 100 ms of real time for the camera side's work and
        // advances the clock by 1000 ms. That is about 5 s real and 50 s simulated before the
        // check below fails.
        for (int i = 0; i < 50 && formatting.isShowing(); i++) {
            sleep(100);
            Phone.passTime(1000);                   // the screen asks the camera once a second
        }
        assertFalse(formatting.isShowing());
        assertEquals(ShadowFHCamera.SD_NORMALLY, ShadowFHCamera.getSdState());
        // Only after formatting has ended does the same button start card recording.
        Phone.tap(flight, R.id.record_sd);
        assertTrue(ShadowFHCamera.isSdRecording());
        Phone.tap(flight, R.id.record_sd);

        // The album goes by the card's state when the phone joined the camera (not formatted).
        Phone.tap(flight, R.id.lw_ufo_review);
        Activity album = Phone.next();
        // Cleared because the album closed the camera connection.
        flight = null;
        assertEquals(View.GONE, album.findViewById(R.id.lw_list_media_anyka).getVisibility());
    }

    @Test
    public void cameraButtonsTakePhotosAndRecordAndTheBatteryShows() {
        flight = flyFH(ShadowFHCamera.SD_NO_FOUND);
        // Each press on the camera is asserted true before the app's reaction is awaited.
        assertTrue(ShadowFHCamera.pressPhotoButton());
        assertTrue(Phone.await(() -> media("UFO_Photo", "IMG_1.jpg").exists()));

        assertTrue(ShadowFHCamera.pressRecordButton());
        TextView timer = flight.findViewById(R.id.lw_ufo_time);
        assertTrue(Phone.await(() -> timer.getVisibility() == View.VISIBLE));
        File h264 = media("UFO_Video", "Media_1.h264");
        // As with the screen's button, the stop waits for MIN_RECORD_BYTES so the recording is
        // kept.
        assertTrue(Phone.await(() -> h264.length() >= MIN_RECORD_BYTES));
        assertTrue(ShadowFHCamera.pressRecordButton());
        assertTrue(Phone.await(() -> media("UFO_Video", "Media_1.avi").exists()));
        assertEquals(View.GONE, timer.getVisibility());

        // The level reported by the camera becomes the level of the battery drawable, here 3.
        assertTrue(ShadowFHCamera.reportBattery(3));
        ImageView battery = flight.findViewById(R.id.battery);
        assertTrue(Phone.await(() -> battery.getDrawable().getLevel() == 3));
    }

    /** Home → start → the flight screen on the FH W60's network, its card in the given state. */
    private static Activity flyFH(int sdState) {
        Activity screen = Phone.openFlightScreen(Phone.launch());
        // Set before joining the network, so the state the app reads on connecting is this one.
        ShadowFHCamera.setSdState(sdState);
        Phone.joinWiFi("172.16.10.1", "FPV-WIFI-123456", "00:11:22:33:44:55");
        // SD_STATUS defaults to -1 when nothing is stored yet. The wait ends only once the serial
        // link is up and the app has saved this card state.
        assertTrue(Phone.await(() -> ShadowFHCamera.isSerialStarted()
                && MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1) == sdState));
        SurfaceView video = screen.findViewById(R.id.surfaceView1);
        assertTrue(Phone.await(() -> video.getVisibility() == View.VISIBLE));
        // The renderer is awaited only after the surface is shown, which needs the video view to
        // be visible first.
        Phone.showSurface(video);
        assertTrue(Phone.await(ShadowFHCamera::isRendererRunning));
        return screen;
    }

    private static File media(String folder, String name) {
        // Media paths sit under WiFiUFO in the external storage directory, one folder per kind.
        return new File(MyEnvironment.getExternalStorageDirectory(), "WiFiUFO/" + folder + "/" + name);
    }

    private static byte[] head(File file, int length) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] head = new byte[length];
            // A single read must fill every byte, so a file that is too short fails here rather
            // than comparing zeros.
            assertEquals(length, in.read(head));
            return head;
        }
    }

    private static byte[] jpegMagic() {
        return new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff};
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of letting the polling loop go on unchecked.
            throw new AssertionError(e);
        }
    }
}
