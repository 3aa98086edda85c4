/*
 * Stand-in for the native side of com.ralmerex.clientAnyka (the GX720P_Net / ffmpeg libraries)
 * and for the native Anyka camera behind it (gateway 192.168.0.1, when no GX-Anyka command port
 * answers). It keeps the camera's state that the calls change and read back: the network and
 * serial link, the video resolution, the card (a folder whose files are its recordings) and the
 * recording being played back from it. It never opens a socket: the camera answers while the
 * phone is on its network, that is while the gateway of the phone's Wi-Fi
 * (WifiManager.getDhcpInfo, which a test sets) is the camera's address.
 *
 * Only the natives of the connect, card-list and card-playback paths have a body; the others keep
 * Robolectric's default (nothing, 0, false, null). reset() gives a fresh camera (Phone.newProcess calls it).
 *
 * (Kept out of the packages Robolectric instruments, so its clock and threads are the real ones.)
 */
package com.anyka;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(className = "com.ralmerex.clientAnyka", isInAndroidSdk = false)
public class ShadowAnykaCamera {

    /** The camera's address: the gateway of its network. */
    public static final String CAMERA_ADDRESS = "192.168.0.1";

    /** The camera and the library's state; every native works under LOCK. */
    public static final class Camera {
        // Network link the library holds to the camera (opened by the first call that talks to
        // it, ended by closeNetworkANYKA) and its serial (control) channel
        public boolean networkOpen;
        public boolean serialOpen;
        public int resolutionRatio = -1; // setVideoResolutionRatioANYKA: 0 VGA, 1 720P; -1 unset

        // Card
        public File sdCard;              // the card's folder; null: no card in the camera

        // Card playback (playRecordANYKA until stopPlayRecordANYKA or closeNetworkANYKA)
        public File pbFile;
        public InputStream pbStream;     // the recording as the camera streams it
    }

    private static final Object LOCK = new Object();
    private static Camera camera = new Camera();

    @Resetter
    public static void reset() {
        synchronized (LOCK) {
            endPlayback();
            camera = new Camera();
        }
    }

    // ---- for tests --------------------------------------------------------------------------

    /** The folder that is the camera's card (its recordings are the files in it); null: no card. */
    public static void setSdCard(File folder) {
        synchronized (LOCK) {
            camera.sdCard = folder;
        }
    }

    /** The card recording being played back, or null. */
    public static File getPlaybackFile() {
        synchronized (LOCK) {
            return camera.pbFile;
        }
    }

    public static boolean isNetworkOpen() {
        synchronized (LOCK) {
            return camera.networkOpen;
        }
    }

    // ---- connect: video resolution, serial link, card state, teardown ---------------------------

    @Implementation
    public static boolean setVideoResolutionRatioANYKA(int nRatio) {
        synchronized (LOCK) {
            if (!connect() || (nRatio != 0 && nRatio != 1)) {
                return false;
            }
            camera.resolutionRatio = nRatio;
            return true;
        }
    }

    @Implementation
    public static boolean initSerialANYKA() {
        synchronized (LOCK) {
            camera.serialOpen = connect();
            return camera.serialOpen;
        }
    }

    /** Whether the camera has a card in. */
    @Implementation
    public static boolean getSdCardStateANYKA() {
        synchronized (LOCK) {
            return connect() && camera.sdCard != null && camera.sdCard.isDirectory();
        }
    }

    /** Ends the link to the camera, and the playback running over it. */
    @Implementation
    public static boolean closeNetworkANYKA() {
        synchronized (LOCK) {
            endPlayback();
            camera.networkOpen = false;
            camera.serialOpen = false;
            return true;
        }
    }

    // ---- card: recordings list and playback -----------------------------------------------------

    /** The card's recordings by name, sorted; none when the camera does not answer or has no card. */
    @Implementation
    public static String[] getRecordListANYKA() {
        synchronized (LOCK) {
            if (!connect()) {
                return new String[0];
            }
            List<File> records = cardRecords();
            String[] names = new String[records.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = records.get(i).getName();
            }
            return names;
        }
    }

    /** The camera opens the card's recording of that name and streams it; any earlier one ends. */
    @Implementation
    public static boolean playRecordANYKA(String pRemoteFile) {
        synchronized (LOCK) {
            endPlayback();
            if (!connect() || pRemoteFile == null) {
                return false;
            }
            for (File record : cardRecords()) {
                if (record.getName().equals(pRemoteFile)) {
                    try {
                        camera.pbStream = new FileInputStream(record);
                    } catch (IOException e) {
                        return false;
                    }
                    camera.pbFile = record;
                    return true;
                }
            }
            return false;
        }
    }

    @Implementation
    public static boolean stopPlayRecordANYKA() {
        synchronized (LOCK) {
            boolean playing = camera.pbFile != null;
            endPlayback();
            return playing;
        }
    }

    // ---- helpers (under LOCK) -------------------------------------------------------------------

    /** Opens the link if it is not open; true while the camera answers (the phone is on its network). */
    private static boolean connect() {
        camera.networkOpen = CAMERA_ADDRESS.equals(currentGateway());
        return camera.networkOpen;
    }

    private static List<File> cardRecords() {
        List<File> records = new ArrayList<File>();
        File[] files = camera.sdCard == null ? null : camera.sdCard.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    records.add(file);
                }
            }
        }
        Collections.sort(records);
        return records;
    }

    private static void endPlayback() {
        if (camera.pbStream != null) {
            try {
                camera.pbStream.close();
            } catch (IOException e) {
                // the stream ends either way
            }
        }
        camera.pbStream = null;
        camera.pbFile = null;
    }

    /** The gateway of the phone's Wi-Fi, dotted, or null. */
    private static String currentGateway() {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return null;
        }
        int gateway = dhcpInfo.gateway;
        return (gateway & 0xff) + "." + ((gateway >> 8) & 0xff) + "." + ((gateway >> 16) & 0xff) + "."
                + ((gateway >>> 24) & 0xff);
    }
}
