/*
 * Adapts an RxJava Disposable to the Cancelable interface; cancel disposes it, and a null
 * Disposable makes cancel do nothing.
 */
package com.velnorel.gxanykadevices;

import com.velnorel.deviceshub.interfaces.Cancelable;

import io.reactivex.disposables.Disposable;

public class Disposable2Cancelable implements Cancelable {

    final Disposable disposable;

    public Disposable2Cancelable(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
