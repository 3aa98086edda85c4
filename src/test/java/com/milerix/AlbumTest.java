/*
 * Robolectric tests of the app's local album screens, driven end to end through the Phone helper:
 * launch home, tap buttons, then take the next started screen with Phone.next. Before every test
 * Phone.newProcess runs. Files are written into the videoPath and photoPath folders under
 * MyEnvironment's external storage directory, with chosen modification times, so that grouping by
 * day can be checked. The helpers at the end find list rows by file name, confirm dialogs through
 * their neutral button and press back as a down/up pair, idling the main looper so that posted
 * work has run before the next assertion. ShadowFHCamera sets the camera's card state and reports
 * which file it was asked to play.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.com.buildwin.videoplayer.VideoPlayerActivity;

import com.fhdev.ShadowFHCamera;
import com.gx_fpv.R;
import com.util.MyEnvironment;
import com.util.WiFiHandler;
import com.util.list.ChildHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The local album: the menu, the videos and the photos in the app's WiFiUFO folders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AlbumTest {

    /**
     * Runs before every test, so each one starts from Phone.newProcess instead of whatever the
     * previous test left behind.
     */
    @Before
    public void newProcess() {
        Phone.newProcess();
    }

    @Test
    public void homeAlbumButtonShowsPhotoAndVideoEntriesButNoCardEntryWithoutACard() {
        // Reached from home with no camera link, the card entry is hidden while the photo and
        // video entries show.
        Activity album = openAlbumFromHome();
        assertEquals(AlbumSelectActivity.class, album.getClass());
        assertEquals(View.VISIBLE, album.findViewById(R.id.lw_list_photo).getVisibility());
        assertEquals(View.VISIBLE, album.findViewById(R.id.lw_list_media).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.lw_list_media_anyka).getVisibility());
    }

    @Test
    public void flightScreenReviewShowsTheCardEntryOnlyWhenTheCameraCardIsReady() {
        // The card state is set on the camera shadow, and the matching WiFiHandler constant is
        // passed so that the helper waits until the app has stored that status.
        ShadowFHCamera.setSdState(ShadowFHCamera.SD_NORMALLY);
        assertEquals(View.VISIBLE, openAlbumFromFlightScreen(WiFiHandler.SD_NORMALLY).findViewById(R.id.lw_list_media_anyka).getVisibility());

        ShadowFHCamera.setSdState(ShadowFHCamera.SD_NO_FOUND);
        assertEquals(View.GONE, openAlbumFromFlightScreen(WiFiHandler.SD_NO_FOUND).findViewById(R.id.lw_list_media_anyka).getVisibility());
    }

    @Test
    public void videoAlbumGroupsByDateAndPlaysEachKindOfVideo() throws IOException {
        Phone.launch();
        // a.avi and a.h264 share a base name on day 1; b.avi, c.mp4 and D.AVI are on day 2. Five
        // files give only 4 rows, so the .h264 gets no row of its own.
        File a = video("a.avi", 1);
        File h264 = video("a.h264", 1);
        video("b.avi", 2);
        File c = video("c.mp4", 2);
        video("D.AVI", 2);
        Activity videos = openVideoAlbum();

        ExpandableListAdapter adapter = ((ExpandableListView) videos.findViewById(R.id.LMedia)).getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Compared as sets because group order is not fixed here; each group's label is the
        // java.sql.Date string of its day.
        assertEquals(new java.util.HashSet<Object>(java.util.Arrays.asList(new java.sql.Date(day(1)).toString(), new java.sql.Date(day(2)).toString())),
                new java.util.HashSet<Object>(java.util.Arrays.asList(adapter.getGroup(0), adapter.getGroup(1))));
        assertEquals(4, adapter.getChildrenCount(0) + adapter.getChildrenCount(1));

        // a.avi has a raw sibling, a.h264, so tapping it opens playback on the flight screen,
        // which plays the .h264 once its surface exists.
        tapVideo(videos, "a.avi");
        Activity playback = Phone.next();
        assertEquals(gxSelectUFOActivity.class, playback.getClass());
        assertNotNull(playback.findViewById(R.id.btnPBPlay));
        Phone.showSurface(playback.findViewById(R.id.surfaceViewPB));
        assertTrue(Phone.await(() -> h264.equals(ShadowFHCamera.getPlaybackFile())));
        // Playback reads the sibling and leaves the .avi itself on disk.
        assertTrue(a.exists());

        // b.avi has no raw sibling, so it opens VideoPlayerActivity with the file's path in the
        // VideoFilePath extra.
        tapVideo(videos, "b.avi");
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("VideoFilePath").endsWith("/WiFiUFO/UFO_Video/b.avi"));

        // An AVI with no raw file beside it, whatever the case of its extension, plays in the player.
        tapVideo(videos, "D.AVI");
        player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());

        // Any other format goes to an outside viewer through a content URI from the app's
        // FileProvider, with read permission granted.
        tapVideo(videos, "c.mp4");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.gx_fpv.fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the URI through the resolver and matching the 4096-byte size shows that it
        // resolves to the very file written.
        try (ParcelFileDescriptor file = RuntimeEnvironment.getApplication().getContentResolver()
                .openFileDescriptor(view.getData(), "r")) {
            assertEquals(c.length(), file.getStatSize());
        }
    }

    @Test
    public void selectedVideosAreDeletedWithTheirSiblingsAndTheListFollows() throws IOException {
        Phone.launch();
        // Two days' groups: a.avi with its a.h264 sibling on day 1, b.avi and c.mp4 on day 2.
        File a = video("a.avi", 1);
        File h264 = video("a.h264", 1);
        File b = video("b.avi", 2);
        File c = video("c.mp4", 2);
        Activity videos = openVideoAlbum();
        ExpandableListView list = videos.findViewById(R.id.LMedia);

        // The first tap only enters selection mode; from then on the button's label ends with the
        // selected count in parentheses.
        Phone.tap(videos, R.id.delete_button);               // "Select"
        tapVideo(videos, "a.avi");
        TextView delete = videos.findViewById(R.id.delete_button);
        assertTrue(delete.getText().toString().endsWith("(1)"));
        Phone.tap(videos, R.id.delete_button);               // "Delete(1)"
        confirm();
        assertFalse(a.exists());
        // Deleting a.avi also removes a.h264, and the emptied day-1 group goes away, leaving one
        // group of two rows.
        assertFalse(h264.exists());
        assertTrue(b.exists() && c.exists());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        // Select-all picks the two remaining videos, so the label ends in (2).
        Phone.tap(videos, R.id.check_button);                // select all
        assertTrue(delete.getText().toString().endsWith("(2)"));
        Phone.tap(videos, R.id.delete_button);
        confirm();
        assertFalse(b.exists() || c.exists());
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        // Once the list is empty, the notice view is shown in its place.
        assertEquals(View.VISIBLE, videos.findViewById(R.id.mnotice).getVisibility());
    }

    @Test
    public void selectionCountTakesOnlyTheAppsOwnBroadcasts() throws IOException {
        Phone.launch();
        video("a.avi", 1);
        Activity videos = openVideoAlbum();
        Phone.tap(videos, R.id.delete_button);               // "Select"
        // The receiver for this action must not be exported, and a broadcast of that action from
        // Phone.broadcast must leave the count at (0).
        Phone.assertNotExported("CHECKED_AMOUNT_CHANGED_ACTION");
        Phone.broadcast(new Intent("CHECKED_AMOUNT_CHANGED_ACTION"));
        assertTrue(((TextView) videos.findViewById(R.id.delete_button)).getText().toString().endsWith("(0)"));
    }

    @Test
    public void albumKeepsItsScreenOnKeysOtherThanBack() {
        Activity album = openAlbumFromHome();
        // A volume key is not handled as back: the screen keeps running and no other screen
        // starts.
        album.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(album.isFinishing());
        assertNull(Phone.next());
    }

    @Test
    public void photoAlbumWhoseFolderCannotBeMadeShowsAnEmptyGrid() throws IOException {
        Activity album = openAlbumFromHome();
        // A plain file sits where the photo folder should go, so the folder cannot be created; the
        // album must then show an empty grid.
        File folder = new File(MyEnvironment.getExternalStorageDirectory().getPath() + WiFiHandler.photoPath);
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());                  // a file where the folder goes
        Phone.tap(album, R.id.lw_list_photo);
        Activity photos = Phone.next();
        assertEquals(0, ((GridView) photos.findViewById(R.id.mGridView)).getAdapter().getCount());
    }

    /**
     * Native graphics mode, so the JPEG is really encoded and decoded and the viewer's drawable
     * can load.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoAlbumOpensAPictureInTheViewerAndBackReturnsToTheGrid() throws IOException {
        Phone.launch();
        // A 64x48 solid blue JPEG in the photo folder.
        File photo = photo("PIC_1.jpg");
        Activity album = openAlbumFromHome();
        Phone.tap(album, R.id.lw_list_photo);
        Activity photos = Phone.next();
        assertEquals(PhotoAlbumActivity.class, photos.getClass());
        GridView grid = photos.findViewById(R.id.mGridView);
        assertEquals(1, grid.getAdapter().getCount());

        // Tapping the only cell opens PictureViewActivity and finishes the grid screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity viewer = Phone.next();
        assertEquals(PictureViewActivity.class, viewer.getClass());
        assertTrue(photos.isFinishing());
        // The picture is the root view of the viewer's first fragment; it loads asynchronously,
        // hence the await.
        ImageView picture = (ImageView) ((FragmentActivity) viewer).getSupportFragmentManager()
                .getFragments().get(0).getView();
        assertTrue(Phone.await(() -> picture.getDrawable() != null));
        assertEquals(photo.getAbsolutePath(), viewer.getIntent().getStringExtra("SELECTED_IMAGE_PATH_FLAG"));

        // Back from the viewer starts MediaAlbumGridViewActivity, not the finished
        // PhotoAlbumActivity, still listing the one photo; back again returns to album select.
        pressBack(viewer);
        Activity back = Phone.next();
        assertEquals(MediaAlbumGridViewActivity.class, back.getClass());
        assertEquals(1, ((GridView) back.findViewById(R.id.mGridView)).getAdapter().getCount());
        pressBack(back);
        assertEquals(AlbumSelectActivity.class, Phone.next().getClass());
    }

    @Test
    public void localAndCardSelectionScreensLeadWhereTheirButtonsSay() {
        Phone.launch();
        // No screen on the path from the app's start leads here, so it is built directly.
        Activity select = open(SDAndLocalAlbumSelectActivity.class);
        Phone.tap(select, R.id.local_album);
        Activity local = Phone.next();
        assertEquals(LocalAlbumSelectActivity.class, local.getClass());
        Phone.tap(local, R.id.lw_list_media);
        Activity videos = Phone.next();
        assertEquals(VideoAlbumActivity.class, videos.getClass());
        // Back from the video album starts a new LocalAlbumSelectActivity.
        pressBack(videos);
        local = Phone.next();
        assertEquals(LocalAlbumSelectActivity.class, local.getClass());
        Phone.tap(local, R.id.lw_list_photo);
        assertEquals(PhotoAlbumActivity.class, Phone.next().getClass());

        local = open(LocalAlbumSelectActivity.class);
        Phone.tap(local, R.id.back);
        select = Phone.next();
        assertEquals(SDAndLocalAlbumSelectActivity.class, select.getClass());
        Phone.tap(select, R.id.sd_album);
        Activity card = Phone.next();
        assertEquals(RemoteVideoListActivity.class, card.getClass());
        Phone.tap(card, R.id.back);
        select = Phone.next();
        assertEquals(SDAndLocalAlbumSelectActivity.class, select.getClass());
        // Back from the selection screen leads to gxSelectUFOActivity.
        Phone.tap(select, R.id.back);
        assertEquals(gxSelectUFOActivity.class, Phone.next().getClass());
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static Activity openAlbumFromHome() {
        Activity home = Phone.launch();
        Phone.tap(home, R.id.review_ufo_id);
        return Phone.next();
    }

    /** Home, start, the FH drone's network; the flight screen reads the card; then its review. */
    private static Activity openAlbumFromFlightScreen(int cardState) {
        Activity flight = Phone.openFlightScreen(Phone.launch());
        Phone.joinWiFi("172.16.10.1", "FPV-WIFI-123456", "00:11:22:33:44:55");
        // getSDStatus returns the default -1 until the app has stored a status under SD_STATUS.
        assertTrue(Phone.await(() -> MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1) == cardState));
        Phone.tap(flight, R.id.lw_ufo_review);
        Activity album = Phone.next();
        assertEquals(AlbumSelectActivity.class, album.getClass());
        return album;
    }

    private static Activity openVideoAlbum() {
        Activity home = Phone.launch();
        Phone.tap(home, R.id.review_ufo_id);
        Activity album = Phone.next();
        Phone.tap(album, R.id.lw_list_media);
        Activity videos = Phone.next();
        assertEquals(VideoAlbumActivity.class, videos.getClass());
        return videos;
    }

    /** Opens a screen no other screen of the app's start leads to. */
    private static Activity open(Class<? extends Activity> screen) {
        // setup runs create, start and resume; idling the looper lets posted work finish before
        // the caller taps anything.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps the row of the named video, as the user does (scrolled into view first). */
    private static void tapVideo(Activity videos, String name) {
        ExpandableListView list = videos.findViewById(R.id.LMedia);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Walks every group and child, matching on the file name of each row's ChildHolder; the
        // first match is tapped.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((ChildHolder) adapter.getChild(g, c)).file.getName().equals(name)) {
                    // Selecting with expand set scrolls the row into view; an off-screen row has
                    // no child view to click.
                    list.setSelectedChild(g, c, true);
                    ShadowLooper.idleMainLooper();
                    // The packed group/child position becomes a flat list position, and getChildAt
                    // counts only visible views, hence the subtraction of the first visible
                    // position.
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, adapter.getChildId(g, c));
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        // Reached only when no row carries that name.
        fail("no row " + name);
    }

    private static void confirm() {
        // These dialogs take their confirming action on the neutral button.
        Phone.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
    }

    private static void pressBack(Activity activity) {
        // Both the down and the up event are sent, so the screen's back handling runs whichever of
        // the two it reacts to.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** Noon of the n-th of March 2024, phone time. */
    private static long day(int n) {
        // clear zeroes every field, milliseconds included, so equal arguments always give the same
        // instant in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, n, 12, 0, 0);
        return calendar.getTimeInMillis();
    }

    private static File video(String name, int day) throws IOException {
        File folder = new File(MyEnvironment.getExternalStorageDirectory().getPath() + WiFiHandler.videoPath);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 4096 zero bytes: only the name, the folder and the modification time matter to the
            // album.
            out.write(new byte[4096]);
        }
        // Noon keeps the time well inside the day, so the date the album groups by is the intended
        // one.
        file.setLastModified(day(day));
        return file;
    }

    private static File photo(String name) throws IOException {
        File folder = new File(MyEnvironment.getExternalStorageDirectory().getPath() + WiFiHandler.photoPath);
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
