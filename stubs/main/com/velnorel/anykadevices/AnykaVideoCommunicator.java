/*
 * Stand-in for the Anyka W859 camera's video driver of the DevicesHub library ("anyka://"), whose
 * code is in no source here. It is the stand-in camera's video (StandInVideoCommunicator); the
 * 720p switch chooses the size of its high quality stream.
 */
package com.velnorel.anykadevices;

import com.velnorel.deviceshub.standin.StandInDevices;
import com.velnorel.deviceshub.standin.StandInVideoCommunicator;

public class AnykaVideoCommunicator extends StandInVideoCommunicator {
    private volatile boolean use720p = false;

    public AnykaVideoCommunicator(StandInDevices camera) {
        super(camera);
    }

    /**
     * true: the high quality stream is 1280x720; false: 640x480 like the standard one.
     */
    public void setUse720pCmdIp213(boolean use720p) {
        this.use720p = use720p;
    }

    @Override
    protected int[] frameSize() {
        return videoQuality == 1 && use720p ? new int[]{1280, 720} : new int[]{640, 480};
    }
}
