/*
 * Stand-in for Utilities of the BW camera library (com.bwin.airtoplay), which no package registry
 * serves: a new, unused file name for a photo (.png) or a video (.avi), in the app's photo and
 * video folders (<storage>/WiFiUFO/UFO_Photo and UFO_Video, resolved by the app's own
 * com.milerix.jr_remote.Utilities). The name is the time of the call, to the millisecond.
 */
package com.bwin.airtoplay;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilities {

    private Utilities() {
    }

    public static String getRandomPhotoFilePath() {
        return newFilePath(com.milerix.jr_remote.Utilities.getImagePath(), ".png");
    }

    public static String getRandomVideoFilePath() {
        return newFilePath(com.milerix.jr_remote.Utilities.getVideoPath(), ".avi");
    }

    /**
     * Null when the folder cannot be resolved.
     */
    private static synchronized String newFilePath(String dir, String extension) {
        if (dir == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
        long time = System.currentTimeMillis();
        File file;
        do {
            file = new File(dir, format.format(new Date(time++)) + extension);
        } while (file.exists());
        return file.getAbsolutePath();
    }
}
