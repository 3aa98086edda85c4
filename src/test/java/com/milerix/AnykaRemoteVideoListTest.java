/*
 * Tests the card entry for the Anyka camera. A folder holding two fake recordings is handed to
 * ShadowAnykaCamera as the card, and a TCP server on loopback accepts the app's control connection
 * and keeps it open. Each test goes from home to the flight screen, joins the camera's network and
 * waits until the card is reported ready before opening the card list. After each test, the flight
 * screen it opened is destroyed, then the server and every socket it accepted are closed.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.anyka.ShadowAnykaCamera;
import com.gx_fpv.R;
import com.util.WiFiHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The native Anyka camera's SD card: its recordings listed and one played back on the flight screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AnykaRemoteVideoListTest {

    private File first;
    private File second;
    private ServerSocket rxTx;
    /**
     * Copy-on-write because the accept thread adds sockets while the test thread reads and
     * iterates the list.
     */
    private final List<Socket> rxTxLinks = new CopyOnWriteArrayList<Socket>();
    private Activity flight;

    @Before
    public void newProcessAndCamera() throws IOException {
        Phone.newProcess();

        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "anyka-card");
        card.mkdirs();
        // The list must show this recording first and the other one second.
        first = recording(card, "VIDEO_20240301_120000.avi");
        second = recording(card, "VIDEO_20240301_121500.avi");
        ShadowAnykaCamera.setSdCard(card);

        // The camera's TCP control link (WiFiHandlerAnyka.initSendControlData): it takes the
        // phone's connection and keeps it, so the app's reader waits for the camera as on a phone.
        rxTx = new ServerSocket();
        // Reuse lets the next test bind the same fixed port while the previous socket is still
        // closing.
        rxTx.setReuseAddress(true);
        rxTx.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 50000));
        // Loops until closing the server makes accept throw, which ends the thread.
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    rxTxLinks.add(rxTx.accept());
                }
            } catch (IOException closed) {
                // the camera is off
            }
        });
        // Daemon, so a blocked accept cannot keep the JVM alive.
        accept.setDaemon(true);
        accept.start();
    }

    @After
    public void leaveAndCameraOff() throws IOException {
        if (flight != null) {
            // Destroyed first, so the screen stops its camera work before the sockets go away.
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(flight);
        }
        rxTx.close();
        for (Socket link : rxTxLinks) {
            link.close();
        }
    }

    @Test
    public void cardEntryListsTheRecordingsOnTheCameraCard() {
        ListView list = openCardList().findViewById(R.id.video_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(first.getName(), list.getAdapter().getItem(0));
        assertEquals(second.getName(), list.getAdapter().getItem(1));
    }

    @Test
    public void tappedRecordingPlaysBackOnTheFlightScreenUntilBack() {
        ListView list = openCardList().findViewById(R.id.video_list);
        // Taps the second row, whose position and id are both 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity playback = Phone.next();
        assertEquals(gxSelectUFOActivity.class, playback.getClass());
        assertEquals(second.getName(), ((TextView) playback.findViewById(R.id.file_name)).getText().toString());
        assertEquals(second, ShadowAnykaCamera.getPlaybackFile());

        // Back on the playback screen must stop the camera's playback and close its network.
        playback.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(ShadowAnykaCamera.getPlaybackFile());
        assertFalse(ShadowAnykaCamera.isNetworkOpen());
    }

    @Test
    public void controlLinkTheCameraClosesIsNotReadOnAndOn() throws Exception {
        Activity home = Phone.launch();
        Phone.tap(home, R.id.start_view);
        flight = Phone.awaitNext();
        Phone.joinWiFi("192.168.0.1", "ANYKA-123456", "00:11:22:33:44:77");
        // Waits until the app has made its control connection.
        assertTrue(Phone.await(() -> !rxTxLinks.isEmpty()));

        // Closing every accepted link ends the app's stream; the pause gives a reader that kept
        // looping time to log.
        for (Socket link : rxTxLinks) {
            link.close();
        }
        Thread.sleep(300);
        // The reader logs each read: none after the link's end.
        assertEquals(0, ShadowLog.getLogsForTag("aaaaaaa").size());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /**
     * Home, start (the probe finds no GX-Anyka port), the camera's network, the flight screen's
     * review, the album's card entry.
     */
    private Activity openCardList() {
        Activity home = Phone.launch();
        Phone.tap(home, R.id.start_view);
        flight = Phone.awaitNext();
        assertEquals(gxSelectUFOActivity.class, flight.getClass());
        // The probe found no GX-Anyka port, so the stored preference stays false and the plain
        // Anyka path is taken.
        assertFalse(new MySharedPreferences(flight).getUseGXAnyka());
        Phone.joinWiFi("192.168.0.1", "ANYKA-123456", "00:11:22:33:44:77");
        assertTrue(Phone.await(() -> MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1) == WiFiHandler.SD_NORMALLY));
        Phone.tap(flight, R.id.lw_ufo_review);
        Activity album = Phone.next();
        Phone.tap(album, R.id.lw_list_media_anyka);
        Activity list = Phone.next();
        assertEquals(RemoteVideoListActivity.class, list.getClass());
        // Replays the network state to the list screen so that it starts reading the card.
        Phone.deliverStickyNetworkState(list);
        // The list becomes visible only once the card's recordings have been loaded.
        assertTrue(Phone.await(() -> list.findViewById(R.id.video_list).getVisibility() == View.VISIBLE));
        return list;
    }

    private static File recording(File card, String name) throws IOException {
        File file = new File(card, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 64 KiB of zero bytes.
            out.write(new byte[64 * 1024]);
        }
        return file;
    }
}
