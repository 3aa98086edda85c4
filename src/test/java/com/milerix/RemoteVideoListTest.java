package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellaRex.GXWiFiManager;
import com.bellaRex.MyWiFiInfo;
import com.fhdev.ShadowFHCamera;
import com.gx_fpv.R;
import com.util.WiFiHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/** The FH camera's SD card: its recordings listed, played back on the flight screen, and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class RemoteVideoListTest {

    private File first;
    private File second;

    @Before
    public void newProcessAndCard() throws ReflectiveOperationException, IOException {
        // The app keeps its first start's Wi-Fi service and playback state in process-wide
        // statics; each test is a new start of the app, with a new process.
        clearStatic(MyWiFiInfo.class, "mMyWiFiInfo");
        clearStatic(GXWiFiManager.class, "mGXWiFiManager");
        // A new camera too (Robolectric does not call the resetters of shadows it loads from
        // robolectric.properties).
        ShadowFHCamera.reset();
        gxSelectUFOActivity.userID = 0;
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.processName = info.packageName;

        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fh-card");
        card.mkdirs();
        first = recording(card, "20240301_120000.avi", 30);
        second = recording(card, "20240301_121500.avi", 40);
        ShadowFHCamera.setSdCard(card);
        ShadowFHCamera.setSdState(ShadowFHCamera.SD_NORMALLY);
    }

    @After
    public void endProcess() throws ReflectiveOperationException {
        gxSelectUFOActivity.isPlayBack = 0;
        gxSelectUFOActivity.isRemotePlayBack = 0;
        gxSelectUFOActivity.remotePlayBackIndex = -1;
        setStatic(gxSelectUFOActivity.class, "PBCurrentSpeed", 0);
        setStatic(gxSelectUFOActivity.class, "isPBPause", false);
    }

    @Test
    public void cardEntryListsTheRecordingsOnTheCameraCard() {
        ListView list = openCardList().findViewById(R.id.video_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(first.getName(), list.getAdapter().getItem(0));
        assertEquals(second.getName(), list.getAdapter().getItem(1));
    }

    @Test
    public void tappedRecordingPlaysBackWithSeekPauseSpeedAndProgress() {
        ListView list = openCardList().findViewById(R.id.video_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity playback = Phone.next();
        assertEquals(gxSelectUFOActivity.class, playback.getClass());
        showSurface(playback.findViewById(R.id.surfaceViewPB));
        assertTrue(Phone.await(() -> second.equals(ShadowFHCamera.getPlaybackFile())));
        TextView length = playback.findViewById(R.id.pbStopTime);
        TextView position = playback.findViewById(R.id.pbCurrentTime);
        assertTrue(awaitWithClock(() -> "00:00:40".equals(length.getText().toString())));

        SeekBar bar = playback.findViewById(R.id.seekBarProgress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(5000);
        drag.onStopTrackingTouch(bar);
        assertTrue(awaitWithClock(() -> bar.getProgress() >= 5000 && position.getText().toString().startsWith("00:00:2")));

        Phone.tap(playback, R.id.btnPBPlay);                 // pause
        String paused = position.getText().toString();
        awaitWithClock(() -> false);
        assertEquals(paused, position.getText().toString());
        Phone.tap(playback, R.id.btnPBPlay);                 // play
        assertTrue(awaitWithClock(() -> !paused.equals(position.getText().toString())));

        Phone.tap(playback, R.id.btnPBSpeedUp);
        assertEquals("x2", ((TextView) playback.findViewById(R.id.tvPBSpeed)).getText().toString());
        synchronized (ShadowFHCamera.lock()) {
            assertEquals(1, ShadowFHCamera.camera().pbSpeedIndex);
        }
    }

    @Test
    public void backLogsOutOfTheCameraAndReturnsToTheAlbum() {
        Activity list = openCardList();
        assertTrue(ShadowFHCamera.getLoginHandle() != 0);
        Phone.tap(list, R.id.back);
        assertEquals(0, ShadowFHCamera.getLoginHandle());
        Activity album = Phone.next();
        assertEquals(AlbumSelectActivity.class, album.getClass());
        assertEquals(View.VISIBLE, album.findViewById(R.id.lw_list_media_anyka).getVisibility());
        assertTrue(list.isFinishing());
    }

    @Test
    public void refusedLoginListsNothing() {
        Activity album = openAlbumFromFlightScreen();
        synchronized (ShadowFHCamera.lock()) {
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
        Activity home = Phone.launch();
        Phone.tap(home, R.id.start_view);
        Activity flight = Phone.awaitNext();
        Phone.joinWiFi("172.16.10.1", "FPV-WIFI-123456", "00:11:22:33:44:55");
        assertTrue(Phone.await(() -> MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1) == WiFiHandler.SD_NORMALLY));
        Phone.tap(flight, R.id.lw_ufo_review);
        return Phone.next();
    }

    private static Activity openCardList(Activity album) {
        Phone.tap(album, R.id.lw_list_media_anyka);
        Activity list = Phone.next();
        assertEquals(RemoteVideoListActivity.class, list.getClass());
        deliverStickyNetworkState(list);
        assertTrue(Phone.await(() -> list.findViewById(R.id.video_list).getVisibility() == View.VISIBLE));
        return list;
    }

    /**
     * The network state broadcast is sticky: a receiver that registers gets the last one at once,
     * the phone's Wi-Fi connection.
     */
    private static void deliverStickyNetworkState(Activity screen) {
        Context context = RuntimeEnvironment.getApplication();
        Intent sticky = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if ((wrapper.context == screen || wrapper.context == screen.getBaseContext()) && wrapper.intentFilter.hasAction(sticky.getAction())) {
                wrapper.broadcastReceiver.onReceive(screen, sticky);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The system creates the surface of a shown SurfaceView and gives it its size. */
    private static void showSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGB_565, view.getWidth(), view.getHeight());
        ShadowLooper.idleMainLooper();
    }

    /** Like Phone.await, with the main thread's clock running along, for its delayed updates. */
    private static boolean awaitWithClock(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }

    /** A recording of the given length at the stand-in camera's recording rate. */
    private static File recording(File card, String name, int seconds) throws IOException {
        File file = new File(card, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[seconds * ShadowFHCamera.RECORD_BYTES_PER_SECOND]);
        }
        return file;
    }

    private static void clearStatic(Class<?> owner, String name) throws ReflectiveOperationException {
        setStatic(owner, name, null);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
