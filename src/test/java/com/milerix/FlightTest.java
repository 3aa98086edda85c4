/*
 * Follows one trip through the app: launcher, Home, the flight screen on the drone's network,
 * control on, the album, and back to Home. Along the way it checks the control frames the camera
 * receives and that leaving the flight screen logs out of the camera.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fhdev.ShadowFHCamera;
import com.gx_fpv.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class FlightTest {

    @Test
    public void launcherToHomeToFlyingTheFHDroneToAlbumAndBackHome() {
        Activity flight = Phone.openFlightScreen(Phone.launch());
        Phone.joinWiFi("172.16.10.1", "FPV-WIFI-123456", "00:11:22:33:44:55");
        Phone.tap(flight, R.id.lw_ufo_on);
        // At least three frames are awaited, so the checked frame comes from the running sender.
        assertTrue(Phone.await(() -> ShadowFHCamera.getReceivedFrames().size() >= 3));
        List<byte[]> frames = ShadowFHCamera.getReceivedFrames();
        byte[] frame = frames.get(frames.size() - 1);
        assertEquals(8, frame.length);
        // Each control frame is 8 bytes, starting with 0x66 and ending with 0x99.
        assertEquals(0x66, frame[0] & 0xff);
        assertEquals(0x99, frame[7] & 0xff);

        Phone.tap(flight, R.id.lw_ufo_review);
        Activity album = Phone.next();
        assertEquals(AlbumSelectActivity.class, album.getClass());
        Phone.tap(album, R.id.lw_list_back);
        flight = Phone.next();
        assertEquals(gxSelectUFOActivity.class, flight.getClass());
        Phone.tap(flight, R.id.lw_ufo_back);
        assertEquals(HomeActivity.class, Phone.next().getClass());
        // A login handle of 0 means leaving the flight screen logged out of the camera.
        assertEquals(0, ShadowFHCamera.getLoginHandle());
    }
}
