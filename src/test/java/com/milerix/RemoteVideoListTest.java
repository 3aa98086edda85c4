/*
 * Tests the screen that lists the FH camera's SD card recordings, reached from Home through the
 * flight screen and the album. Before each test, the app's statics are reset and a cache directory
 * holding two recordings becomes the camera's card, with a normal SD state.
 * openAlbumFromFlightScreen joins the drone's WiFi, waits until the card state is stored, and taps
 * review. openCardList then taps the card entry, delivers the sticky network state and waits for
 * the list to show. The tests cover listing, playback controls, logout on Back, select mode,
 * refreshing after the screen is hidden, and a refused login.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fhdev.ShadowFHCamera;
import com.gx_fpv.R;
import com.util.WiFiHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The FH camera's SD card: its recordings listed, played back on the flight screen, and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class RemoteVideoListTest {

    private File first;
    private File second;

    @Before
    public void newProcessAndCard() throws IOException {
        Phone.newProcess();
        // mkdirs because the directory does not exist in a new cache.
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fh-card");
        card.mkdirs();
        first = recording(card, "20240301_120000.avi", 30);
        // The 40-second length of this file is what the playback test later expects in the
        // duration label.
        second = recording(card, "20240301_121500.avi", 40);
        // A normal SD state is what openAlbumFromFlightScreen waits to see stored as SD_NORMALLY.
        ShadowFHCamera.setSdCard(card);
        ShadowFHCamera.setSdState(ShadowFHCamera.SD_NORMALLY);
    }

    @Test
    public void cardEntryListsTheRecordingsOnTheCameraCard() {
        ListView list = openCardList().findViewById(R.id.video_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Items are file names in card order, so index 0 is the 30-second file.
        assertEquals(first.getName(), list.getAdapter().getItem(0));
        assertEquals(second.getName(), list.getAdapter().getItem(1));
    }

    @Test
    public void tappedRecordingPlaysBackWithSeekPauseSpeedAndProgress() {
        ListView list = openCardList().findViewById(R.id.video_list);
        // Position 1 selects the second, 40-second recording.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity playback = Phone.next();
        assertEquals(gxSelectUFOActivity.class, playback.getClass());
        // Fires the surfaceCreated and surfaceChanged callbacks, which a Robolectric SurfaceView
        // otherwise never gets.
        Phone.showSurface(playback.findViewById(R.id.surfaceViewPB));
        assertTrue(Phone.await(() -> second.equals(ShadowFHCamera.getPlaybackFile())));
        TextView length = playback.findViewById(R.id.pbStopTime);
        TextView position = playback.findViewById(R.id.pbCurrentTime);
        // Each step advances the phone clock by 100 ms, so delayed label updates run; 40 s reads
        // 00:00:40.
        assertTrue(Phone.awaitWhileTimePasses(() -> "00:00:40".equals(length.getText().toString()), 3000));

        SeekBar bar = playback.findViewById(R.id.seekBarProgress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Start and stop tracking come only from a touch, so they are called by hand around
        // setProgress to act as a drag.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(5000);
        drag.onStopTrackingTouch(bar);
        // Playback keeps moving while time passes, so the check accepts any progress from 5000 up
        // and any position in the 00:00:2x range.
        assertTrue(Phone.awaitWhileTimePasses(() -> bar.getProgress() >= 5000 && position.getText().toString().startsWith("00:00:2"), 3000));

        Phone.tap(playback, R.id.btnPBPlay);                 // pause
        String paused = position.getText().toString();
        // The condition is never true, so this only lets three seconds of phone time pass.
        Phone.awaitWhileTimePasses(() -> false, 3000);
        assertEquals(paused, position.getText().toString());
        Phone.tap(playback, R.id.btnPBPlay);                 // play
        assertTrue(Phone.awaitWhileTimePasses(() -> !paused.equals(position.getText().toString()), 3000));

        Phone.tap(playback, R.id.btnPBSpeedUp);
        assertEquals("x2", ((TextView) playback.findViewById(R.id.tvPBSpeed)).getText().toString());
        // The camera's state is read under the shadow's lock because camera threads write it.
        synchronized (ShadowFHCamera.lock()) {
            assertEquals(1, ShadowFHCamera.camera().pbSpeedIndex);
        }
    }

    @Test
    public void backLogsOutOfTheCameraAndReturnsToTheAlbum() {
        Activity list = openCardList();
        // A nonzero handle means the list screen logged in; Back must reset it to 0.
        assertTrue(ShadowFHCamera.getLoginHandle() != 0);
        Phone.tap(list, R.id.back);
        assertEquals(0, ShadowFHCamera.getLoginHandle());
        Activity album = Phone.next();
        assertEquals(AlbumSelectActivity.class, album.getClass());
        assertEquals(View.VISIBLE, album.findViewById(R.id.lw_list_media_anyka).getVisibility());
        assertTrue(list.isFinishing());
    }

    @Test
    public void selectModeCountsOnlyTheAppsOwnBroadcastsAndBackLeavesIt() {
        Activity list = openCardList();
        TextView select = list.findViewById(R.id.delete_button);
        Phone.tap(select);
        // The first tap enters select mode, and the label shows the count as (0).
        assertTrue(select.getText().toString().endsWith("(0)"));
        Phone.assertNotExported("CHECKED_AMOUNT_CHANGED_ACTION");
        Phone.broadcast(new Intent("CHECKED_AMOUNT_CHANGED_ACTION"));
        // The delivered action leaves the count at (0) while nothing is checked.
        assertTrue(select.getText().toString().endsWith("(0)"));

        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // In select mode, Back leaves select mode, which drops the count from the label, instead
        // of finishing the screen.
        assertFalse(list.isFinishing());
        assertFalse(select.getText().toString().endsWith("(0)"));
    }

    @Test
    public void listShownAgainAfterTheScreenWasHiddenFollowsTheCard() throws IOException {
        Activity list = openCardList();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Stop, restart and start give the lifecycle of hiding and re-showing the screen.
        system.callActivityOnStop(list);
        system.callActivityOnRestart(list);
        system.callActivityOnStart(list);
        // A third file is added to the same card directory after the screen is shown again.
        recording(first.getParentFile(), "20240301_123000.avi", 10);
        Phone.deliverStickyNetworkState(list);
        ListView videos = list.findViewById(R.id.video_list);
        assertTrue(Phone.await(() -> videos.getAdapter().getCount() == 3));
    }

    @Test
    public void refusedLoginListsNothing() {
        Activity album = openAlbumFromFlightScreen();
        synchronized (ShadowFHCamera.lock()) {
            // The login is refused before the list opens, so the list must stay empty.
            ShadowFHCamera.camera().loginAccepted = false;
        }
        ListView list = openCardList(album).findViewById(R.id.video_list);
        assertEquals(0, list.getAdapter().getCount());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Home, start, the FH drone's network; the flight screen's review; the album's card entry. */
    private static Activity openCardList() {
        return openCardList(openAlbumFromFlightScreen());
    }

    private static Activity openAlbumFromFlightScreen() {
        Activity flight = Phone.openFlightScreen(Phone.launch());
        Phone.joinWiFi("172.16.10.1", "FPV-WIFI-123456", "00:11:22:33:44:55");
        // Polls in real time because the card state is stored from the app's own threads.
        assertTrue(Phone.await(() -> MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1) == WiFiHandler.SD_NORMALLY));
        Phone.tap(flight, R.id.lw_ufo_review);
        return Phone.next();
    }

    private static Activity openCardList(Activity album) {
        Phone.tap(album, R.id.lw_list_media_anyka);
        Activity list = Phone.next();
        assertEquals(RemoteVideoListActivity.class, list.getClass());
        // Gives the screen's registered receivers the sticky broadcast Android would deliver on
        // registering.
        Phone.deliverStickyNetworkState(list);
        assertTrue(Phone.await(() -> list.findViewById(R.id.video_list).getVisibility() == View.VISIBLE));
        return list;
    }

    /** A recording of the given length at the stand-in camera's recording rate. */
    private static File recording(File card, String name, int seconds) throws IOException {
        File file = new File(card, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Zero bytes of length seconds × RECORD_BYTES_PER_SECOND, e.g. 30 s gives 30 × that
            // rate.
            out.write(new byte[seconds * ShadowFHCamera.RECORD_BYTES_PER_SECOND]);
        }
        return file;
    }
}
