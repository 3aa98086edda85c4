/*
 * Checks that the eye view opens from the flight screen's popup for the W90 device type and closes
 * again. The test reads ShadowFHCamera's eyeviewEnabled flag under its lock before and after. The
 * phone joins the glasses' network on Home and again on the flight screen, and the test waits for
 * a camera login. Then it walks the eye view's layout to its GL surface and back button.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.opengles.GLFrameSurface;
import com.fhdev.ShadowFHCamera;
import com.gx_fpv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The HD glasses' eye view (FH W90, device type 8) opens from the flight screen and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class EyeViewTest {

    private Activity flight;

    @Before
    public void freshProcess() {
        Phone.newProcess();
    }

    @After
    public void leaveFlightScreen() {
        if (flight != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(flight);
        }
    }

    @Test
    public void eyeViewOfTheW90OpensAndCloses() {
        // The phone joins the glasses' W90 network on Home, whose receiver recognises the device;
        // the flight screen opened next gets the network's state on registering, as the sticky
        // broadcast gives it.
        Activity home = Phone.launch();
        Phone.joinWiFi("172.17.10.1", "FPV-W90-123456", "00:11:22:33:44:77");
        Phone.tap(home, R.id.start_view);
        flight = Phone.awaitNext();
        assertEquals(gxSelectUFOActivity.class, flight.getClass());
        Phone.joinWiFi("172.17.10.1", "FPV-W90-123456", "00:11:22:33:44:77");
        // A non-zero login handle means the flight screen has logged into the camera.
        assertTrue(Phone.await(() -> ShadowFHCamera.getLoginHandle() != 0));

        Phone.tap(flight, R.id.expand_buttons);
        // The eye view button lives in the popup that expand_buttons opens.
        Phone.tapInPopup(R.id.eye_view);
        Activity eyeView = Phone.next();
        assertEquals(EyeViewActivity.class, eyeView.getClass());
        assertTrue(eyeviewEnabled());
        ViewGroup frame = (ViewGroup) eyeView.findViewById(android.R.id.content);
        // The activity's own layout is the last child of the content frame. The test expects the
        // GL surface at index 0 and the back button at index 1.
        ViewGroup layout = (ViewGroup) frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(layout.getChildAt(0) instanceof GLFrameSurface);
        View back = layout.getChildAt(1);
        assertTrue(back instanceof ImageView && back.isShown());

        back.performClick();
        // Runs the work the click posted, so finishing and the camera flag can be checked.
        ShadowLooper.idleMainLooper();
        assertTrue(eyeView.isFinishing());
        assertFalse(eyeviewEnabled());
    }

    private static boolean eyeviewEnabled() {
        synchronized (ShadowFHCamera.lock()) {
            return ShadowFHCamera.camera().eyeviewEnabled;
        }
    }
}
