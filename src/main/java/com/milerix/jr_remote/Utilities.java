/*
 * Static helpers that build storage paths, read screen orientation and the app label, return fixed
 * version strings, toggle the keep-screen-on window flag and format byte counts. The path methods
 * form a chain: getRootPath feeds getHomePath, which joins a fixed folder name, and getSubDir then
 * adds a media subfolder and creates it if needed. A null root passes down that chain as a null
 * result, and no method throws on a failed lookup.
 */
package com.milerix.jr_remote;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.util.MyEnvironment;

import java.io.File;
import java.util.Locale;

public class Utilities {

    /**
     * Resolves the canonical external storage path through MyEnvironment; any exception is printed
     * and null is returned, so callers must check for null.
     */
    public static String getRootPath() {
        String rootPath = null;

        try {
            rootPath = MyEnvironment.getExternalStorageDirectory().getCanonicalPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootPath;
    }

    /**
     * Only resolves the home folder's canonical path and does not create the folder; the result is
     * null when the root is unavailable or resolving fails.
     */
    public static String getHomePath() {
        String homePath = null;

        try {
            String rootPath = getRootPath();

            if (rootPath != null) {
                File home = new File(rootPath, "WiFiUFO");

                homePath = home.getCanonicalPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return homePath;
    }

    /**
     * Returns null at once for a null root, which lets a failed home lookup pass through the video
     * and photo helpers. Otherwise it creates the folder and any missing parents when absent, then
     * returns the canonical path, or null if that throws.
     */
    public static String getSubDir(String root, String subDirName) {
        String subDirPath = null;

        if (root == null) {
            return null;
        }

        try {
            File subDir = new File(root, subDirName);

            if (!subDir.exists()) {
                subDir.mkdirs();
            }

            subDirPath = subDir.getCanonicalPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return subDirPath;
    }

    public static String getVideoPath() {
        String homePath = getHomePath();

        return getSubDir(homePath, "UFO_Video");
    }

    /**
     * Joins with a literal "/" rather than through File, so the name is appended exactly as given.
     */
    public static String fullPathInVideoDir(String name) {
        String videoPath = getVideoPath();

        return videoPath + "/" + name;
    }

    public static String getImagePath() {
        String homePath = getHomePath();

        return getSubDir(homePath, "UFO_Photo");
    }

    public static String fullPathInImageDir(String name) {
        String imagePath = getImagePath();

        return imagePath + "/" + name;
    }

    /**
     * Returns true for a null or empty path and for a path that does not exist; it returns false
     * only when an existing file fails to delete.
     */
    public static boolean deleteFile(String path) {
        boolean deleted = true;

        if (TextUtils.isEmpty(path)) {
            return true;
        }

        File file = new File(path);

        if (file.exists() && !file.delete()) {
            deleted = false;
        }

        return deleted;
    }

    /**
     * Gives the raw Configuration orientation value; when it is neither landscape nor portrait,
     * isLandscape and isPortrait both return false.
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getOrientation(Fragment fragment) {
        return fragment.getResources().getConfiguration().orientation;
    }

    public static boolean isLandscape(Context context) {
        return getOrientation(context) == ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Fragment fragment) {
        return getOrientation(fragment) == ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return getOrientation(context) == ORIENTATION_PORTRAIT;
    }

    public static boolean isPortrait(Fragment fragment) {
        return getOrientation(fragment) == ORIENTATION_PORTRAIT;
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;

        // A labelRes of 0 means the label has no string resource, so the method falls back to the
        // non-localized label text.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public static int getVersionCode() {
        return 66;
    }

    public static String getVersionName() {
        return "3.6.4";
    }

    /**
     * Combines the two constants, giving "3.6.4 (66)".
     */
    public static String getFullVersion() {
        return getVersionName() + " (" + getVersionCode() + ")";
    }

    public static void keepScreenOn(final Activity activity, final boolean on) {
        // The flag change runs inside a runnable posted through MainThread, and activity and on
        // are declared final so the runnable can capture them.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (on) {
                    activity.getWindow().addFlags(FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    /**
     * Picks the largest 1024-based unit whose value is at least 1. For example, 1536 bytes gives
     * kbytes 1.5 and mbytes below 1, so the result is "1.50 KB", and 500 gives "500 bytes". The
     * decimal separator follows the default locale.
     */
    public static String memoryFormatter(long bytes) {
        double rawBytes = bytes * 1.0D;
        double kbytes = rawBytes / 1024.0D;
        double mbytes = rawBytes / (1024.0D * 1024.0D);
        double gbytes = rawBytes / (1024.0D * 1024.0D * 1024.0D);
        String memory;

        if (gbytes >= 1) {
            memory = String.format(Locale.getDefault(), "%1.2f GB", gbytes);
        } else if (mbytes >= 1) {
            memory = String.format(Locale.getDefault(), "%1.2f MB", mbytes);
        } else if (kbytes >= 1) {
            memory = String.format(Locale.getDefault(), "%1.2f KB", kbytes);
        } else {
            memory = String.format(Locale.getDefault(), "%1.0f bytes", rawBytes);
        }

        return memory;
    }
}
