// Stands in for the hand-gesture detector (a network run on each video frame) behind the app's
// com.velnorel.gesturerecognition.GestureReconizerHelper. No registry serves it and the app's
// sources do not name it, so this package name is the stand-in's own. There is no camera and no
// model here: the gesture in front of the camera, with the detector's confidence, is given with
// show(...) by a try or a test, and detect() reports it for every frame whose confidence reaches
// the caller's threshold.
package handgesture;

import android.graphics.Bitmap;

public class HandGestureDetector {
    public static final int GESTURE_NONE = 0;
    /** The gesture that asks for a photo. */
    public static final int GESTURE_PHOTO = 1;
    /** The gesture that starts or stops a recording. */
    public static final int GESTURE_VIDEO = 2;

    private static volatile int shownGesture = GESTURE_NONE;
    private static volatile float shownScore = 0f;

    /**
     * What is in front of the camera from now on: a gesture and how sure the detector is of it
     * (0..1). GESTURE_NONE takes the hand away.
     */
    public static void show(int gesture, float score) {
        shownGesture = gesture;
        shownScore = score;
    }

    /**
     * Returns the gesture seen in the frame if its confidence is at least threshold, else
     * GESTURE_NONE.
     */
    public int detect(Bitmap frame, float threshold) {
        if (frame == null || frame.isRecycled()) {
            return GESTURE_NONE;
        }
        int gesture = shownGesture;
        return gesture != GESTURE_NONE && shownScore >= threshold ? gesture : GESTURE_NONE;
    }
}
