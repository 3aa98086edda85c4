package com.velnorel.deviceshub.base;

import com.velnorel.deviceshub.base.bean.RemoteVideoFiles;
import com.velnorel.deviceshub.interfaces.Cancelable;
import com.velnorel.deviceshub.interfaces.ConnectResultCallback;

/**
 * The device's command channel: remote photo and record, the card, the picture's orientation and
 * quality, and the events of the device's own buttons. Every command answers once through its
 * OnExecuteCMDResult (may be null): 0 on success, a negative code on failure (-1 not connected or
 * send failed, -504 send timeout, -505 receive timeout, -507 cancelled); waitCMDRespond asks for
 * the device's reply rather than the send alone, outTime is in seconds.
 */
public abstract class CMDCommunicator extends BaseCommunicator {

    /**
     * The card as the device last reported it: 1 ready, 0 not.
     */
    public int SDCardState = 0;
    /**
     * Called by the driver when the device's own photo and record buttons are pressed.
     */
    protected OnRemoteCMDListener onRemoteCMDListener;
    protected OnReceiveRemotePhotoCallback onReceiveRemotePhotoCallback;

    protected CMDCommunicator(Devices devices) {
        // Each instance gets its own thread, but every command channel's thread carries this one
        // name.
        super(devices, "CMDCommunicator");
    }

    public void setOnRemoteCMDListener(OnRemoteCMDListener onRemoteCMDListener) {
        this.onRemoteCMDListener = onRemoteCMDListener;
    }

    /**
     * Told the outcome of each connect of this channel, reconnects included.
     */
    public void setConnectResultCallback(ConnectResultCallback connectResultCallback) {
        // BaseCommunicator calls it on the channel's thread after every connectInternal, with 0 on
        // success or the driver's code.
        setResultCallback(connectResultCallback);
    }

    /**
     * The player's thread may read this through BKVideoCommunicator.isRenderReversal, so an
     * implementation must make it visible across threads.
     */
    public abstract boolean isVideoReversal();

    public abstract Cancelable setVideoQuality(boolean waitCMDRespond, int outTime, int quality, OnExecuteCMDResult cmdResult);

    /**
     * @param isVideoReversal true turns the picture by 180 degrees, false back upright
     */
    public abstract Cancelable rotateVideo(boolean waitCMDRespond, int outTime, boolean isVideoReversal, OnExecuteCMDResult cmdResult);

    /**
     * Updates SDCardState; the result text is the new state.
     */
    public abstract Cancelable getRemoteSDCardStatus(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult);

    public abstract Cancelable remoteStartRecord(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult);

    public abstract Cancelable remoteStopRecord(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult);

    /**
     * Only triggers the device. The full-size photo, where supported, comes through
     * sendReceiveRemotePhotoCMD.
     */
    public abstract Cancelable remoteTakePhoto(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult);

    /**
     * The result text is the list as RemoteVideoFiles JSON; string2RemoteVideoFiles reads it.
     */
    public abstract Cancelable getRemoteRecordFileList(boolean waitRespond, int outTime, int fileType, String fileNameFilter, OnExecuteCMDResult cmdResult);

    public abstract Cancelable deleteRemoteRecordFile(boolean waitCMDRespond, int outTime, String fileName, OnExecuteCMDResult cmdResult);

    public abstract RemoteVideoFiles string2RemoteVideoFiles(String data);

    public abstract Cancelable downloadRemoteRecordFile(boolean waitCMDRespond, int outTime, String fileName, String savePath, OnExecuteCMDResult onExecuteCMDResult);

    /**
     * Asks the device for a full-size photo; it arrives through OnReceiveRemotePhotoCallback.
     */
    public abstract Cancelable sendReceiveRemotePhotoCMD();

    /**
     * The answer to one command. cmdTypeObject is the driver's key for matching the device's reply
     * to this waiter.
     */
    public static abstract class OnExecuteCMDResult {
        public Object cmdTypeObject;

        public abstract void onResult(int resultCode, String resultInfo);
    }

    /**
     * The device's own photo and record buttons.
     */
    public interface OnRemoteCMDListener {
        void onRemoteTakePhoto();

        void onRemoteStartRecord();

        void onRemoteStopRecord();
    }

    /**
     * A full-size photo the device sends: generatePhotoFileName gives the file to write it to,
     * onReceive reports progress (percent) and the end.
     */
    public interface OnReceiveRemotePhotoCallback {
        String generatePhotoFileName();

        void onReceive(int progress, boolean isFinish, String photoPath);
    }
}
