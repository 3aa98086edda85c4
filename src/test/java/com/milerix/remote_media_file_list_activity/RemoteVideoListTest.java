/*
 * Runs the GX-Anyka card list against a GXAnykaStandInDevice that serves a cache folder holding
 * two recordings written before the device starts. openCardList drives Home, the flight screen,
 * the camera's network and the album's card entry, and first waits for the app to record a normal
 * SD status. The tests act on list rows through the download and delete dialog buttons and compare
 * the card folder with what the phone saved. They also count the camera's open command connections
 * around Back.
 */
package com.milerix.remote_media_file_list_activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.gx_fpv.R;
import com.milerix.AlbumSelectActivity;
import com.milerix.MySharedPreferences2;
import com.milerix.Phone;
import com.util.MyEnvironment;
import com.util.WiFiHandler;
import com.velnorel.gxanykadevices.GXAnykaStandInDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The GX-Anyka camera's SD card: its recordings listed, downloaded and deleted, and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class RemoteVideoListTest {

    private GXAnykaStandInDevice camera;
    /**
     * The card folder in the app's cache; recordings are written there before the device is built,
     * and the tests read them back.
     */
    private File card;

    @Before
    public void newProcessAndCamera() throws Exception {
        Phone.newProcess();
        card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gx-card");
        recording("DV_20240301-120000@30.mp4", 3000);
        recording("DV_20240301-121500@40.mp4", 4000);
        // Built after the recordings exist and started before any test step; the device is stopped
        // after each test.
        camera = new GXAnykaStandInDevice(card);
        camera.start();
    }

    @After
    public void stopCamera() {
        camera.stop();
    }

    @Test
    public void cardRecordingsAreListedDownloadedAndDeletedThroughTheCommandChannel() throws IOException {
        Activity list = openCardList();
        ListView view = list.findViewById(R.id.video_list);
        assertEquals(2, view.getAdapter().getCount());
        // Each recording is listed under a /mnt/ prefix.
        assertEquals("/mnt/DV_20240301-120000@30.mp4", view.getAdapter().getItem(0));
        assertEquals("/mnt/DV_20240301-121500@40.mp4", view.getAdapter().getItem(1));

        view.performItemClick(view.getChildAt(0), 0, 0);
        choose(DialogInterface.BUTTON_POSITIVE);             // Download
        // Downloads land in external storage under WiFiHandler.videoPath, keeping the card's file
        // name.
        File saved = new File(MyEnvironment.getExternalStorageDirectory().getPath() + WiFiHandler.videoPath, "DV_20240301-120000@30.mp4");
        // 3000 is the first recording's size; once it is reached, the saved copy is compared byte
        // for byte with the card file.
        assertTrue(Phone.await(() -> saved.length() == 3000));
        assertArrayEquals(Files.readAllBytes(new File(card, saved.getName()).toPath()), Files.readAllBytes(saved.toPath()));

        view.performItemClick(view.getChildAt(1), 1, 1);
        // The neutral button deletes: the row leaves the list and the file leaves the card, while
        // the first recording stays.
        choose(DialogInterface.BUTTON_NEUTRAL);              // Delete
        assertTrue(Phone.await(() -> view.getAdapter().getCount() == 1));
        assertTrue(Phone.await(() -> !new File(card, "DV_20240301-121500@40.mp4").exists()));
        assertTrue(new File(card, "DV_20240301-120000@30.mp4").exists());
    }

    @Test
    public void backDisconnectsAndReturnsToTheAlbum() {
        Activity list = openCardList();
        // The count is taken before Back, so the wait passes only once a command connection has
        // closed.
        int open = camera.getOpenCommandConnections();
        Phone.tap(list, R.id.back);
        assertEquals(AlbumSelectActivity.class, Phone.next().getClass());
        assertTrue(list.isFinishing());
        // The list's command session ends (the flight screen ended its own as it opened the
        // album).
        assertTrue(Phone.await(() -> camera.getOpenCommandConnections() < open));
    }

    // ---- helpers ----------------------------------------------------------------------------

    /**
     * Home, start (the probe finds the GX-Anyka command port), the camera's network, the flight
     * screen's review, the album's card entry.
     */
    private Activity openCardList() {
        Activity flight = Phone.openFlightScreen(Phone.launch());
        joinCameraWiFi();
        // -1 is the default when no status is stored; the review tap waits until the app has
        // recorded the card as normal.
        assertTrue(Phone.await(() -> MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1) == WiFiHandler.SD_NORMALLY));
        Phone.tap(flight, R.id.lw_ufo_review);
        Activity album = Phone.next();
        // The card entry must be visible before it is tapped.
        assertFalse(album.findViewById(R.id.lw_list_media_anyka).getVisibility() != android.view.View.VISIBLE);
        Phone.tap(album, R.id.lw_list_media_anyka);
        Activity list = Phone.next();
        assertEquals(RemoteVideoListActivity.class, list.getClass());
        ListView view = list.findViewById(R.id.video_list);
        // Waits for at least one row, then idles the main looper before returning the list.
        assertTrue(Phone.await(() -> view.getAdapter().getCount() > 0));
        ShadowLooper.idleMainLooper();
        return list;
    }

    /** Phone.joinWiFi, and the phone's own address on that network, as the phone reports it. */
    private static void joinCameraWiFi() {
        Phone.joinWiFi("192.168.0.1", "GX-ANYKA-123456", "00:11:22:33:44:66");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        try {
            // The phone's address on the camera network is set on the connection info, which is
            // then stored back on the Wi-Fi shadow; the checked IOException becomes a test
            // failure.
            shadowOf(info).setInetAddress(InetAddress.getByName("192.168.0.100"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static void choose(int button) {
        // Idles first, so the dialog raised by the row click exists before its button is fetched.
        ShadowLooper.idleMainLooper();
        Phone.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
    }

    private void recording(String name, int size) throws IOException {
        // Creates the card folder on first use.
        card.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(card, name))) {
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                // Byte i is i modulo 256, so every file holds the same counting pattern and
                // differs from the others only in length.
                bytes[i] = (byte) i;
            }
            out.write(bytes);
        }
    }
}
