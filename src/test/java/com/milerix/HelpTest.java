/*
 * Drives the help screen opened from Home under Robolectric with native rendering on an 800×480
 * landscape screen. It checks the version label, then pages through the help with the arrows,
 * checking which arrows show and which indicator dot is lit. It then checks that Back finishes the
 * screen and reopens Home. press sends one touch-down to an arrow and drains the main looper;
 * activeDot renders the indicator and reads its pixels to find the lit dot.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gx_fpv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The help pages (InstructionActivity) opened from Home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class HelpTest {

    @Test
    public void arrowsPageTheHelpAndTheDotsFollow() throws Exception {
        // launch follows every screen the app starts by itself, so home is the last screen of that
        // chain.
        Activity home = Phone.launch();
        Phone.tap(home, R.id.help_view);
        // next drains the main looper and builds the activity from the intent the tap started.
        Activity help = Phone.next();
        assertEquals(InstructionActivity.class, help.getClass());
        View previous = help.findViewById(R.id.previous_produce);
        View next = help.findViewById(R.id.next_produce);

        // The expected label is built from the installed versionName, so the check holds for any
        // version the build sets.
        String version = help.getPackageManager().getPackageInfo(help.getPackageName(), 0).versionName;
        assertEquals("GX_R" + version, ((TextView) help.findViewById(R.id.version_textview)).getText().toString().trim());

        // Three pages: the previous arrow shows from the second page, the next one up to the
        // second last; the bright dot is the page shown.
        assertEquals(0, activeDot(help));
        assertEquals(View.GONE, previous.getVisibility());
        // press sends only ACTION_DOWN, so paging must react to the touch-down itself and not to a
        // completed click.
        press(next);
        assertEquals(1, activeDot(help));
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        press(next);
        assertEquals(2, activeDot(help));
        assertEquals(View.GONE, next.getVisibility());
        press(previous);
        press(previous);
        assertEquals(0, activeDot(help));
        assertEquals(View.GONE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        // Opened from Home (no extra), Back returns there.
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The finishing activity has started an intent, and next opens it, which must be Home.
        assertTrue(help.isFinishing());
        assertEquals(HomeActivity.class, Phone.next().getClass());
    }

    /** A finger touches the arrow. */
    private static void press(View arrow) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are in the arrow's own frame, so half its size always lands inside it.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, arrow.getWidth() / 2f, arrow.getHeight() / 2f, 0);
        arrow.dispatchTouchEvent(down);
        down.recycle();
        // Runs the posted page change and redraw before the caller reads the dots or the arrows.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The dot drawn in full white among the indicator's dots (the others are faint), counted from
     * the left along the indicator's middle row.
     */
    private static int activeDot(Activity help) {
        View indicator = help.findViewById(R.id.viewflowindic);
        // ARGB_8888 keeps per-pixel alpha, which the scan reads; draw only rasterises because of
        // the native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        int y = indicator.getHeight() / 2;
        int dot = -1;
        int active = -1;
        int brightest = 0;
        boolean inDot = false;
        // dot rises on each step from transparent to opaque, so it is the zero-based index of the
        // run under x. active is set only on a strictly brighter pixel, so the first fully opaque
        // dot wins. Example alphas 0,a,0,255,0,a with a below 255: the run of a gives dot 0, the
        // run of 255 gives dot 1 and active 1, and the last run gives dot 2 while active stays 1.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int alpha = Color.alpha(bitmap.getPixel(x, y));
            if (alpha > 0 && !inDot) {
                dot++;
            }
            inDot = alpha > 0;
            if (alpha > brightest) {
                brightest = alpha;
                active = dot;
            }
        }
        // This holds only if the middle row crosses exactly three separate runs.
        assertEquals(2, dot);    // three dots
        // Without a fully opaque pixel, active would name whichever faint dot happened to be
        // brightest.
        assertEquals(255, brightest);
        return active;
    }
}
