/*
 * Walks the BW camera's file browser through the app's screens against a BWCameraStandIn whose
 * card is a temporary folder, and checks the files that end up in the phone's image directory.
 * openBrowser drives Home, the flight screen and review, then builds BrowserActivity from the
 * started intent and keeps its controller in the browser field, so later steps can pause or resume
 * it. Grids are opened from the camera tab and read through their adapter, list and recycler view
 * fields. Card files are filled by content(), so downloaded bytes can be compared with what the
 * camera held, including the head a partial download left.
 */
package com.milerix.jr_remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.bwin.camera.BWCameraStandIn;
import com.gx_fpv.R;
import com.milerix.Phone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

/**
 * The BW camera's file browser (jr_remote), reached from the flight screen's review button on a
 * BW camera's network; the camera is BWCameraStandIn, its card a folder served over FTP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserTest {

    /**
     * A fresh folder per test holds the camera's card, and JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BWCameraStandIn camera;
    /**
     * Set by openBrowser and kept so a test can pause the browser when a grid opens and resume it
     * after the grid finishes.
     */
    private ActivityController<BrowserActivity> browser;

    @Before
    public void setUp() throws Exception {
        // the phone draws its screens, so view animations end (and report it) as on a display
        ShadowView.setUseRealDrawTraversals(true);
        // The camera is built before any test step, so files written later into its photo and
        // video folders are what it serves.
        camera = new BWCameraStandIn(folder.newFolder("card"));
    }

    @After
    public void tearDown() {
        camera.close();
        // Restored so later test classes get Robolectric's default drawing.
        ShadowView.setUseRealDrawTraversals(false);
    }

    /* ---------------- the jobs ---------------- */

    @Test
    public void reviewOpensBrowserWhoseCameraTabLeadsToPhotoAndVideoGrids() {
        BrowserActivity screen = openBrowser();
        ViewPager pager = screen.findViewById(R.id.browser_view_pager);
        // The browser opens on its first tab, the local one; the second tab is the camera's.
        assertEquals(0, pager.getCurrentItem());
        openCameraTab(screen);
        assertEquals(1, pager.getCurrentItem());

        // Each button starts its own grid activity, read back through Phone.next.
        Phone.tap(screen, R.id.browser_photo_button);
        assertEquals(RemotePhotoGridActivity.class, Phone.next().getClass());
        Phone.tap(screen, R.id.browser_video_button);
        assertEquals(RemoteVideoGridActivity.class, Phone.next().getClass());
    }

    @Test
    public void videoGridListsTheCardAndSwipeRefreshes() throws Exception {
        write(new File(camera.videoDir(), "V1.avi"), 3000);
        write(new File(camera.videoDir(), "V2.avi"), 4000);
        // EMPTY.avi has zero bytes and V3.mov has another extension; neither is listed, so the
        // count is two.
        write(new File(camera.videoDir(), "EMPTY.avi"), 0);
        write(new File(camera.videoDir(), "V3.mov"), 100);
        RemoteMediaGridActivity grid = openGrid(R.id.browser_video_button);
        assertTrue(Phone.await(() -> grid.mAdapter.getItemCount() == 2));
        assertEquals(Arrays.asList("V1.avi", "V2.avi"), names(grid));

        // A file added after the first listing appears only after the swipe, in third place.
        write(new File(camera.videoDir(), "V4.avi"), 5000);
        swipeDown(grid.findViewById(R.id.swipe_refresh_layout));
        assertTrue(Phone.await(() -> grid.mAdapter.getItemCount() == 3));
        assertEquals(Arrays.asList("V1.avi", "V2.avi", "V4.avi"), names(grid));
    }

    @Test
    public void selectedPhotosDownloadWithProgressAndAPartialOneResumes() throws Exception {
        write(new File(camera.photoDir(), "A.jpg"), 20000);
        write(new File(camera.photoDir(), "B.jpg"), 9000);
        write(new File(camera.photoDir(), "C.jpg"), 5000);
        // what an interrupted download of C left: its first 2000 bytes (marked here) under the temp name
        File partial = new File(Utilities.fullPathInImageDir("C_5000.jpg~"));
        byte[] head = new byte[2000];
        Arrays.fill(head, (byte) 0x55);
        Files.write(partial.toPath(), head);

        RemoteMediaGridActivity grid = openGrid(R.id.browser_photo_button);
        // The wait covers both the listing and the grid noticing C's temp file, since the resume
        // question depends on that temp file.
        assertTrue(Phone.await(() -> names(grid).containsAll(Arrays.asList("A.jpg", "B.jpg", "C.jpg"))
                && file(grid, "C.jpg").isTempExist()));
        // Pressed before the cells are tapped, so the taps select them rather than open them.
        Phone.tap(grid, R.id.navigation_right_button);
        tapCell(grid, "A.jpg");
        tapCell(grid, "C.jpg");
        // checking C asks whether to resume its partial file
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.tap(grid, R.id.download_button);

        File a = new File(Utilities.fullPathInImageDir("A_20000.jpg"));
        File c = new File(Utilities.fullPathInImageDir("C_5000.jpg"));
        assertTrue(Phone.await(() -> a.exists() && c.exists() && file(grid, "C.jpg").isDownloaded()));
        assertArrayEquals(content("A.jpg", 20000), Files.readAllBytes(a.toPath()));
        // Expected C: bytes 0 to 1999 are the 0x55 head kept from the partial file, and bytes 2000
        // to 4999 come from the card's C.jpg at the same offsets; copyOf pads to 5000 and
        // arraycopy fills the tail.
        byte[] resumed = Arrays.copyOf(head, 5000);
        System.arraycopy(content("C.jpg", 5000), 2000, resumed, 2000, 3000);
        assertArrayEquals(resumed, Files.readAllBytes(c.toPath()));
        // After the resume the temp file is gone, and the unselected B.jpg was never fetched.
        assertFalse(partial.exists());
        assertFalse(new File(Utilities.fullPathInImageDir("B_9000.jpg")).exists());
        // the progress counted the resumed bytes and reached the whole file
        Dialog hud = ShadowDialog.getLatestDialog();
        assertFalse(hud.isShowing());
        // 5000 bytes / 1024 = 4.88 KB, so both the done and the total figures are the whole of C,
        // including the 2000 bytes already on the phone.
        assertTrue(texts(hud.getWindow().getDecorView()).contains("4.88 KB of 4.88 KB"));
    }

    @Test
    public void selectedVideosAreDeletedOnTheCamera() throws Exception {
        write(new File(camera.videoDir(), "D1.avi"), 1000);
        write(new File(camera.videoDir(), "D2.avi"), 2000);
        write(new File(camera.videoDir(), "D3.avi"), 3000);
        RemoteMediaGridActivity grid = openGrid(R.id.browser_video_button);
        assertTrue(Phone.await(() -> grid.mAdapter.getItemCount() == 3));
        Phone.tap(grid, R.id.navigation_right_button);
        tapCell(grid, "D1.avi");
        tapCell(grid, "D3.avi");
        Phone.tap(grid, R.id.delete_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The left navigation button is enabled again when the deletion ends, so the wait checks
        // it as well as the count.
        assertTrue(Phone.await(() -> grid.mAdapter.getItemCount() == 1 && grid.mNavigationLeftButton.isEnabled()));
        assertEquals(Arrays.asList("D2.avi"), names(grid));
        // The card folder itself now holds only D2.avi.
        assertEquals(Arrays.asList("D2.avi"), Arrays.asList(camera.videoDir().list()));
    }

    @Test
    public void galleryShowsTheLocalPhotosFromTheTappedOne() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // Writes three solid 64x48 JPEGs, G0_100.jpg to G2_100.jpg, coloured red, green and blue
        // in that order.
        for (int i = 0; i < colors.length; i++) {
            Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(Utilities.fullPathInImageDir("G" + i + "_100.jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        BrowserActivity screen = openBrowser();
        ListView list = localList(screen);
        assertTrue(Phone.await(() -> list.getCount() == 3));
        Phone.passTime(100);
        // Taps the second row, so the gallery should open on index 1 of three, the green photo.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

        Activity gallery = Phone.next();
        assertEquals(ScrollGalleryActivity.class, gallery.getClass());
        ViewPager pager = Phone.find(gallery.getWindow().getDecorView(), ViewPager.class, v -> true);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The page's image appears later, so its colour is polled while time passes instead of
        // being read once.
        assertTrue(Phone.awaitWhileTimePasses(() -> shownColor(pager) == Color.GREEN));
    }

    @Test
    public void localTabListsWhatWasDownloaded() throws Exception {
        write(new File(camera.videoDir(), "L1.avi"), 1500);
        write(new File(camera.videoDir(), "L2.avi"), 2500);
        RemoteMediaGridActivity grid = openGrid(R.id.browser_video_button);
        assertTrue(Phone.await(() -> grid.mAdapter.getItemCount() == 2));
        Phone.tap(grid, R.id.navigation_right_button);
        // Select all picks both videos, which download to L1_1500.avi and L2_2500.avi.
        Phone.tap(grid, R.id.select_all_button);
        Phone.tap(grid, R.id.download_button);
        // L2 is the last file, and the enabled left button shows that the download run has ended.
        assertTrue(Phone.await(() -> file(grid, "L2.avi").isDownloaded() && grid.mNavigationLeftButton.isEnabled()));

        // The left button finishes the grid; the browser was paused when the grid opened, so it is
        // resumed through the kept controller before its first tab, the local list, is tapped.
        grid.mNavigationLeftButton.performClick();
        assertTrue(grid.isFinishing());
        browser.resume();
        BrowserActivity screen = browser.get();
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.browser_tab_layout)).getChildAt(0)).getChildAt(0).performClick();
        Phone.passTime(500);
        ListView list = localList(screen);
        assertTrue(Phone.await(() -> list.getCount() == 2));
        assertEquals("L1_1500.avi", ((LocalFile) list.getItemAtPosition(0)).getName());
        assertEquals("L2_2500.avi", ((LocalFile) list.getItemAtPosition(1)).getName());
    }

    /* ---------------- error paths ---------------- */

    @Test
    public void gridReportsACameraThatDoesNotAnswer() {
        BrowserActivity screen = openBrowser();
        openCameraTab(screen);
        // Closing the camera before the grid opens makes the grid's listing fail.
        camera.close();
        Phone.tap(screen, R.id.browser_photo_button);
        RemoteMediaGridActivity grid = (RemoteMediaGridActivity) Phone.next();
        assertTrue(Phone.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(grid.getString(R.string.media_list_connection_failed_detail)));
        // The failed listing leaves the grid empty.
        assertEquals(0, grid.mAdapter.getItemCount());
    }

    @Test
    public void deletionThatFailsClosesItsProgress() throws Exception {
        write(new File(camera.videoDir(), "F1.avi"), 1000);
        RemoteMediaGridActivity grid = openGrid(R.id.browser_video_button);
        assertTrue(Phone.await(() -> grid.mAdapter.getItemCount() == 1));
        Phone.tap(grid, R.id.navigation_right_button);
        tapCell(grid, "F1.avi");
        // The camera closes after the file is selected and before the delete is confirmed, so the
        // deletion itself fails.
        camera.close();
        Phone.tap(grid, R.id.delete_button);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by the confirmation, so the progress dialog exists
        // before it is fetched.
        ShadowLooper.idleMainLooper();

        Dialog hud = ShadowDialog.getLatestDialog();
        // The latest dialog must be a new one, the deletion's progress, and it has to close even
        // though the deletion failed.
        assertTrue(hud != confirm);
        assertTrue(Phone.await(() -> !hud.isShowing()));
        // The controls are usable again and F1.avi is still listed.
        assertTrue(grid.mNavigationLeftButton.isEnabled());
        assertEquals(1, grid.mAdapter.getItemCount());
    }

    /* ---------------- harness ---------------- */

    /** From the app's start to the browser: start, the flight screen on a BW camera's network, review. */
    private BrowserActivity openBrowser() {
        Activity flight = Phone.openFlightScreen(Phone.launch());
        Phone.joinWiFi("192.168.1.1", "BW-FPV-123456", "00:11:22:33:44:66");
        Phone.tap(flight, R.id.lw_ufo_review);
        // The review tap's intent is read from the application's started activities, and the
        // browser is built from it with a controller this test owns.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        // Lets work posted during the browser's setup run before the browser is returned.
        ShadowLooper.idleMainLooper();
        return browser.get();
    }

    /** Taps the browser's second tab, the camera's. */
    private static void openCameraTab(Activity screen) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.browser_tab_layout)).getChildAt(0)).getChildAt(1).performClick();
        // Time passes so the pager's move to the camera page completes before the caller asserts
        // on it.
        Phone.passTime(500);
    }

    /** The browser's camera tab, then one of its grids; the browser goes to the background. */
    private RemoteMediaGridActivity openGrid(int button) {
        BrowserActivity screen = openBrowser();
        openCameraTab(screen);
        Phone.tap(screen, button);
        // The browser is paused as it would be behind the grid; a test can later resume it through
        // the same controller.
        browser.pause();
        RemoteMediaGridActivity grid = (RemoteMediaGridActivity) Phone.next();
        Phone.passTime(100);
        return grid;
    }

    private static ListView localList(Activity screen) {
        // The predicate accepts any ListView, which relies on the screen holding just one: the
        // local tab's list.
        return Phone.find(screen.getWindow().getDecorView(), ListView.class, v -> true);
    }

    private static List<String> names(RemoteMediaGridActivity grid) {
        List<String> names = new ArrayList<>();
        // mRemoteMediaList is null before the listing arrives, and an empty list is returned in
        // that case, so await predicates can be polled early.
        if (grid.mRemoteMediaList != null) {
            for (RemoteFile file : grid.mRemoteMediaList) {
                names.add(file.getName());
            }
        }
        return names;
    }

    private static RemoteFile file(RemoteMediaGridActivity grid, String name) {
        // The name must already be listed; otherwise indexOf gives -1 and get(-1) throws.
        return grid.mRemoteMediaList.get(names(grid).indexOf(name));
    }

    private static void tapCell(RemoteMediaGridActivity grid, String name) {
        // Time passes first so the cells are laid out; findViewHolderForAdapterPosition gives null
        // for an unbound position, and the click would then throw.
        Phone.passTime(100);
        grid.mRecyclerView.findViewHolderForAdapterPosition(names(grid).indexOf(name)).itemView.performClick();
        // Runs the click's queued work, such as a dialog it raises, before the caller continues.
        ShadowLooper.idleMainLooper();
    }

    /** A finger drawn down the view from its top. */
    private static void swipeDown(View view) {
        // The finger goes down at y 10, moves every 30 px from 30 to 390 (13 moves) and lifts at
        // 400, all timed from one down time; a second of phone time then passes.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 400; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, x, 400, 0));
        Phone.passTime(1000);
    }

    /** The colour in the middle of the gallery page in view, or 0 before it is loaded. */
    private static int shownColor(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page in view is the one whose left edge equals the pager's scroll offset, and it
            // counts only once a bitmap is set.
            if (page.getLeft() == pager.getScrollX() && page instanceof ImageView
                    && ((ImageView) page).getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap();
                int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
                // The wide thresholds absorb JPEG colour shifts; a loaded page of any other colour
                // gives 1, which matches none of the three colours and differs from 0 for not
                // loaded.
                return r > 200 && g < 60 && b < 60 ? Color.RED
                        : g > 200 && r < 60 && b < 60 ? Color.GREEN
                        : b > 200 && r < 60 && g < 60 ? Color.BLUE : 1;
            }
        }
        return 0;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects text depth first from every TextView, buttons included, so dialog messages and
        // titles can be searched.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void write(File file, int size) throws IOException {
        // A file's bytes depend only on its name and size, so content() can rebuild the same bytes
        // for comparison.
        Files.write(file.toPath(), content(file.getName(), size));
    }

    private static byte[] content(String name, int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // Byte i is the low 8 bits of i*31 plus the name's hash: byte 0 is the hash's low
            // byte, and each next byte adds 31.
            data[i] = (byte) (i * 31 + name.hashCode());
        }
        return data;
    }
}
