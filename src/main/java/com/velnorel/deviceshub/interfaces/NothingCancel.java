package com.velnorel.deviceshub.interfaces;

/**
 * Returned for work that is already over when the call returns, so there is nothing to cancel.
 */
public class NothingCancel implements Cancelable {

    /**
     * Does nothing, so calling it any number of times is harmless.
     */
    @Override
    public void cancel() {
    }
}
