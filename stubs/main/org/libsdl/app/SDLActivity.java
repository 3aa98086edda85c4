/*
 * Stand-in for SDL's Android activity (org.libsdl.app.SDLActivity, part of the SDL library, which
 * no package registry serves). Only what the app calls: isRunning(), true while an SDL activity
 * is between its creation and its destruction.
 */
package org.libsdl.app;

import android.app.Activity;
import android.os.Bundle;

public class SDLActivity extends Activity {
    private static boolean running = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = true;
    }

    @Override
    protected void onDestroy() {
        running = false;
        super.onDestroy();
    }

    public static boolean isRunning() {
        return running;
    }
}
