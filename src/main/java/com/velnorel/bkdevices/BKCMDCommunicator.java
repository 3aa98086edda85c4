/*
 * Stands in for the command channel of a camera that has no command protocol. Connect and
 * disconnect only flip a flag, so the connect thread of BaseCommunicator always reports success
 * and never schedules a reconnect. rotateVideo stores the wanted orientation, which
 * BKVideoCommunicator.isRenderReversal then passes to the player. Every other command answers -1
 * at once, and each call returns a fresh NothingCancel.
 */
package com.velnorel.bkdevices;

import com.google.gson.Gson;
import com.velnorel.deviceshub.base.CMDCommunicator;
import com.velnorel.deviceshub.base.bean.RemoteVideoFiles;
import com.velnorel.deviceshub.interfaces.Cancelable;
import com.velnorel.deviceshub.interfaces.NothingCancel;

/**
 * The BK camera takes no commands: turning the picture is done by the player (the video
 * communicator reads isVideoReversal), everything else answers -1.
 */
public class BKCMDCommunicator extends CMDCommunicator {
    private static final String NOT_SUPPORTED = "not supported by this device";

    /**
     * Volatile because connectInternal and disconnectInternal run on the channel's executor
     * thread, while isConnected is read from other threads.
     */
    private volatile boolean isConnected = false;
    private volatile boolean isVideoReversal = false;

    BKCMDCommunicator(BKDevices devices) {
        super(devices);
    }

    @Override
    public int connectInternal() {
        // No socket is opened here; returning 0 makes tryConnect reset its reconnect count and
        // call onConnectSuccess.
        isConnected = true;
        return 0;
    }

    @Override
    public int disconnectInternal() {
        isConnected = false;
        return 0;
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public boolean isVideoReversal() {
        return isVideoReversal;
    }

    @Override
    public Cancelable rotateVideo(boolean waitCMDRespond, int outTime, boolean isVideoReversal, OnExecuteCMDResult cmdResult) {
        // Nothing goes to the camera; waitCMDRespond and outTime are ignored, and the player only
        // sees the change on its next isRenderReversal check.
        this.isVideoReversal = isVideoReversal;
        return answer(cmdResult, 0, "success");
    }

    @Override
    public Cancelable setVideoQuality(boolean waitCMDRespond, int outTime, int quality, OnExecuteCMDResult cmdResult) {
        return answer(cmdResult, -1, NOT_SUPPORTED);
    }

    @Override
    public Cancelable getRemoteSDCardStatus(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult) {
        return answer(cmdResult, -1, NOT_SUPPORTED);
    }

    @Override
    public Cancelable remoteStartRecord(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult) {
        return answer(cmdResult, -1, NOT_SUPPORTED);
    }

    @Override
    public Cancelable remoteStopRecord(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult) {
        return answer(cmdResult, -1, NOT_SUPPORTED);
    }

    @Override
    public Cancelable remoteTakePhoto(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult) {
        return answer(cmdResult, -1, NOT_SUPPORTED);
    }

    @Override
    public Cancelable getRemoteRecordFileList(boolean waitRespond, int outTime, int fileType, String fileNameFilter, OnExecuteCMDResult cmdResult) {
        return answer(cmdResult, -1, NOT_SUPPORTED);
    }

    @Override
    public Cancelable deleteRemoteRecordFile(boolean waitCMDRespond, int outTime, String fileName, OnExecuteCMDResult cmdResult) {
        return answer(cmdResult, -1, NOT_SUPPORTED);
    }

    @Override
    public RemoteVideoFiles string2RemoteVideoFiles(String data) {
        try {
            // Malformed JSON makes Gson throw; the catch turns that into null, so callers must
            // check for null.
            return new Gson().fromJson(data, RemoteVideoFiles.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Cancelable downloadRemoteRecordFile(boolean waitCMDRespond, int outTime, String fileName, String savePath, OnExecuteCMDResult onExecuteCMDResult) {
        return answer(onExecuteCMDResult, -1, NOT_SUPPORTED);
    }

    @Override
    public Cancelable sendReceiveRemotePhotoCMD() {
        // No request is sent and no OnReceiveRemotePhotoCallback is ever called.
        return new NothingCancel();
    }

    /**
     * The callback runs on the caller's thread before this returns, so the result is already
     * delivered when the caller gets the Cancelable.
     */
    private static Cancelable answer(OnExecuteCMDResult cmdResult, int resultCode, String resultInfo) {
        if (cmdResult != null) {
            cmdResult.onResult(resultCode, resultInfo);
        }
        return new NothingCancel();
    }
}
