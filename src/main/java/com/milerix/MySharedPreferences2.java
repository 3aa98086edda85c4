/*
 * Keeps a process-wide Context in a static field and offers a lazily created shared instance. Its
 * methods store an audio-button toggle and arbitrary named integers in SharedPreferences.
 * setContext must run with a non-null Context before getInstance, or getInstance returns null.
 */
package com.milerix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class MySharedPreferences2 {
    private static final String SP_NAME = "config";
    /**
     * Static, so every instance, including ones built with the public constructor, uses whatever
     * Context was last passed to setContext.
     */
    private static Context context;
    private static MySharedPreferences2 sp;
    public static void setContext(Context context){
        MySharedPreferences2.context = context;
    }

    public static MySharedPreferences2 getInstance() {
        if(context != null && sp == null) {
            sp = new MySharedPreferences2();
        }
        return sp;
    }

    public MySharedPreferences2(){
    }

    final private String AUDIO_BUTTON = "AUDIO_BUTTON";

    public void saveAudioButtonSwitch(boolean enabled){
        SharedPreferences sp = context.getSharedPreferences(AUDIO_BUTTON, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(AUDIO_BUTTON, enabled);
        editor.commit();
    }

    public boolean getAudioButtonSwitch() {
        SharedPreferences sp = context.getSharedPreferences(AUDIO_BUTTON, Context.MODE_PRIVATE);
        return sp.getBoolean(AUDIO_BUTTON, true);
    }


    /**
     * Any caller-chosen name becomes a key in the shared "config" file, so different names never
     * overwrite each other.
     */
    public void setSDStatus(String name, int status) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(name, status);
        editor.commit();
    }

    /**
     * Reads from the same "config" file as setSDStatus, and returns def when name was never
     * stored.
     */
    public int getSDStatus(String name, int def) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(name, def);
    }
}
