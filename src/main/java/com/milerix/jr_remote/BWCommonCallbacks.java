/*
 * Holds callback interfaces for asynchronous results: one reports only a BWError, and the others
 * deliver one, two or three typed values on success or a BWError on failure.
 */
package com.milerix.jr_remote;

public class BWCommonCallbacks {

    public interface BWCompletionCallback {
        void onResult(BWError error);
    }

    public interface BWCompletionCallbackWith <T> {
        void onSuccess(T content);

        void onFailure(BWError error);

    }

    public interface BWCompletionCallbackWithTwoParam<X,Y>{
        void onSuccess(X x,Y y);

        void onFailure(BWError error);

    }

    public interface BWCompletionCallbackWithThreeParam<X,Y,Z>{
        void onSuccess(X x,Y y,Z z);

        void onFailure(BWError error);

    }

}
