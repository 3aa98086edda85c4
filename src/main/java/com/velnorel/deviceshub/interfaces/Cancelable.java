package com.velnorel.deviceshub.interfaces;

/**
 * A command or transfer that was started and can be given up before it finishes.
 */
public interface Cancelable {

    /**
     * Each implementation decides what giving up stops.
     */
    void cancel();
}
