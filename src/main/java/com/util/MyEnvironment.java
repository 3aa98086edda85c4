/*
 * Picks where to save files: the app's private external DCIM folder under scoped storage on
 * Android 10 and later, otherwise the public external storage root.
 */
package com.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class MyEnvironment {
    private static Context context;
    /**
     * Must be called before the scoped-storage path runs, because that path reads this context.
     */
    public static void init(Context context) {
        MyEnvironment.context = context;
    }
    public static File getExternalStorageDirectory() {
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) { // 禁止分区存储之后, 存储到外置私有存储空间
            file = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        } else { // 其它情况，存储到外置公共存储空间
            file = Environment.getExternalStorageDirectory();
        }
        return file;
    }
}
