package com.example.gx_ufo_universal.bean;

/**
 * Settings shared across the screens of the process. Flag_Sensor switches auto rotation by the
 * accelerometer: odd values turn it on (as the saved "manual_rotate" setting does on the home
 * screen); it starts at 0, off.
 */
public class Universal {
    private static Universal instance;
    private int Flag_Sensor = 0;

    private Universal() {
    }

    /**
     * Synchronized so two threads asking at once still share one instance.
     */
    public static synchronized Universal getInstance() {
        if (instance == null) {
            instance = new Universal();
        }
        return instance;
    }

    public int getFlag_Sensor() {
        return Flag_Sensor;
    }
}
