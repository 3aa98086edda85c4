/*
 * Stand-in for the camera drivers whose code is in no source here: the Anyka W859 ("anyka://"),
 * FH8632 ("fh://") and XR872 ("xr872://") families of the DevicesHub library. It is the camera
 * and its driver in one, without a wire: it answers the Devices API from its state (what a
 * connect gives, the card, photos and recordings on the card, the picture's turn, the video
 * quality), keeps the control frames it receives, shows a drawn picture as live video, and its
 * photo and record buttons (pressPhotoButton, pressRecordButton) reach the app through the
 * OnRemoteCMDListener on the main thread.
 */
package com.velnorel.deviceshub.standin;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.velnorel.anykadevices.AnykaVideoCommunicator;
import com.velnorel.deviceshub.base.CMDCommunicator;
import com.velnorel.deviceshub.base.Devices;
import com.velnorel.deviceshub.base.RxTxCommunicator;
import com.velnorel.deviceshub.base.VideoCommunicator;
import com.velnorel.deviceshub.base.bean.RemoteVideoFiles;
import com.velnorel.deviceshub.interfaces.Cancelable;
import com.velnorel.deviceshub.interfaces.NothingCancel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class StandInDevices extends Devices {
    private static final ConcurrentHashMap<String, StandInDevices> opened = new ConcurrentHashMap<>();
    private static final int MAX_KEPT_FRAMES = 1000;

    private final String scheme;
    private final StandInVideoCommunicator videoCommunicator;
    private final StandInCMDCommunicator cmdCommunicator;
    private final StandInRxTxCommunicator rxTxCommunicator;
    private volatile boolean isRelease = false;

    /**
     * What connecting the command and RxTx channels gives: 0 connects, a negative code fails.
     */
    public volatile int connectResult = 0;
    public volatile boolean sdCardReady = true;
    public volatile boolean recording = false;
    private volatile long recordStartTime;
    private final List<String> cardFiles = new ArrayList<>();
    private final List<byte[]> controlFrames = new ArrayList<>();

    private StandInDevices(String scheme) {
        this.scheme = scheme;
        videoCommunicator = "anyka".equals(scheme) ? new AnykaVideoCommunicator(this) : new StandInVideoCommunicator(this);
        cmdCommunicator = new StandInCMDCommunicator(this);
        rxTxCommunicator = new StandInRxTxCommunicator(this);
        initConnectHandler(videoCommunicator, cmdCommunicator, rxTxCommunicator);
    }

    public static Devices open(String url) {
        int schemeEnd = url.indexOf("://");
        String scheme = (schemeEnd >= 0 ? url.substring(0, schemeEnd) : url).toLowerCase(Locale.US);
        StandInDevices devices = new StandInDevices(scheme);
        opened.put(scheme, devices);
        return devices;
    }

    /**
     * The camera last opened with this scheme ("anyka", "fh", "xr872"), or null.
     */
    public static StandInDevices get(String scheme) {
        return opened.get(scheme);
    }

    public String getScheme() {
        return scheme;
    }

    /**
     * The camera's own photo button.
     */
    public void pressPhotoButton() {
        postToListener(new ListenerCall() {
            @Override
            public void call(CMDCommunicator.OnRemoteCMDListener listener) {
                listener.onRemoteTakePhoto();
            }
        });
    }

    /**
     * The camera's own record button: asks the app to start recording, or to stop when this
     * button started it.
     */
    public void pressRecordButton() {
        final boolean start = !buttonRecording;
        buttonRecording = start;
        postToListener(new ListenerCall() {
            @Override
            public void call(CMDCommunicator.OnRemoteCMDListener listener) {
                if (start) {
                    listener.onRemoteStartRecord();
                } else {
                    listener.onRemoteStopRecord();
                }
            }
        });
    }

    private volatile boolean buttonRecording = false;

    private interface ListenerCall {
        void call(CMDCommunicator.OnRemoteCMDListener listener);
    }

    private void postToListener(final ListenerCall call) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CMDCommunicator.OnRemoteCMDListener listener = cmdCommunicator.getListener();
                if (listener != null && cmdCommunicator.isConnected()) {
                    call.call(listener);
                }
            }
        });
    }

    public List<String> getCardFiles() {
        synchronized (cardFiles) {
            return new ArrayList<>(cardFiles);
        }
    }

    /**
     * The control frames received last (up to 1000), oldest first.
     */
    public List<byte[]> getControlFrames() {
        synchronized (controlFrames) {
            return new ArrayList<>(controlFrames);
        }
    }

    public boolean isVideoReversal() {
        return cmdCommunicator.isVideoReversal();
    }

    void receiveControlFrame(byte[] frame) {
        synchronized (controlFrames) {
            controlFrames.add(frame.clone());
            if (controlFrames.size() > MAX_KEPT_FRAMES) {
                controlFrames.remove(0);
            }
        }
    }

    private static String timeName(long time) {
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date(time));
    }

    int takePhoto() {
        if (!sdCardReady) {
            return -1;
        }
        synchronized (cardFiles) {
            cardFiles.add("/mnt/sd/PIC_" + timeName(System.currentTimeMillis()) + ".jpg");
        }
        return 0;
    }

    int startRecord() {
        if (!sdCardReady) {
            return -1;
        }
        if (!recording) {
            recording = true;
            recordStartTime = System.currentTimeMillis();
        }
        return 0;
    }

    int stopRecord() {
        if (!recording) {
            return -1;
        }
        recording = false;
        long seconds = (System.currentTimeMillis() - recordStartTime) / 1000;
        synchronized (cardFiles) {
            cardFiles.add("/mnt/sd/DV_" + timeName(recordStartTime) + "@" + seconds + ".mp4");
        }
        return 0;
    }

    RemoteVideoFiles listRecords() {
        RemoteVideoFiles files = new RemoteVideoFiles();
        for (String name : getCardFiles()) {
            if (!name.endsWith(".mp4")) {
                continue;
            }
            RemoteVideoFiles.RemoteVideoFilesBean bean = new RemoteVideoFiles.RemoteVideoFilesBean();
            bean.setVideo_name(name);
            files.getRemote_video_files().add(bean);
        }
        return files;
    }

    boolean deleteFile(String name) {
        synchronized (cardFiles) {
            return cardFiles.remove(name);
        }
    }

    @Override
    public VideoCommunicator getVideoCommunicator() {
        return videoCommunicator;
    }

    @Override
    public CMDCommunicator getCMDCommunicator() {
        return cmdCommunicator;
    }

    @Override
    public RxTxCommunicator getRxTxCommunicator() {
        return rxTxCommunicator;
    }

    /**
     * The stand-in takes none of the URL's parameters.
     */
    @Override
    public void updateParams(String url) {
    }

    @Override
    public boolean isRelease() {
        return isRelease;
    }

    @Override
    public void close() {
        videoCommunicator.disconnect();
        cmdCommunicator.disconnect();
        rxTxCommunicator.stopSendHeartBeatPackage();
        rxTxCommunicator.disconnect();
        isRelease = true;
    }

    @Override
    public String getDevicesName() {
        return scheme + "devices";
    }

    static class StandInCMDCommunicator extends CMDCommunicator {
        private final StandInDevices camera;
        private volatile boolean isConnected = false;
        private volatile boolean isVideoReversal = false;

        StandInCMDCommunicator(StandInDevices camera) {
            super(camera);
            this.camera = camera;
        }

        OnRemoteCMDListener getListener() {
            return onRemoteCMDListener;
        }

        @Override
        public int connectInternal() {
            isConnected = camera.connectResult == 0;
            return camera.connectResult;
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

        private Cancelable answer(OnExecuteCMDResult cmdResult, int resultCode, String resultInfo) {
            if (cmdResult != null) {
                if (!isConnected) {
                    cmdResult.onResult(-1, "not connected");
                } else {
                    cmdResult.onResult(resultCode, resultInfo);
                }
            }
            return new NothingCancel();
        }

        @Override
        public Cancelable setVideoQuality(boolean waitCMDRespond, int outTime, int quality, OnExecuteCMDResult cmdResult) {
            if (isConnected) {
                camera.videoCommunicator.setVideoDefaultQuality(quality);
            }
            return answer(cmdResult, 0, "success");
        }

        @Override
        public Cancelable rotateVideo(boolean waitCMDRespond, int outTime, boolean isVideoReversal, OnExecuteCMDResult cmdResult) {
            if (isConnected) {
                this.isVideoReversal = isVideoReversal;
            }
            return answer(cmdResult, 0, "success");
        }

        @Override
        public Cancelable getRemoteSDCardStatus(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult) {
            if (isConnected) {
                SDCardState = camera.sdCardReady ? 1 : 0;
            }
            return answer(cmdResult, 0, SDCardState + "");
        }

        @Override
        public Cancelable remoteStartRecord(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult) {
            int result = isConnected ? camera.startRecord() : -1;
            return answer(cmdResult, result, result == 0 ? "success" : "no card");
        }

        @Override
        public Cancelable remoteStopRecord(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult) {
            int result = isConnected ? camera.stopRecord() : -1;
            return answer(cmdResult, result, result == 0 ? "success" : "not recording");
        }

        @Override
        public Cancelable remoteTakePhoto(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult) {
            int result = isConnected ? camera.takePhoto() : -1;
            return answer(cmdResult, result, result == 0 ? "success" : "no card");
        }

        @Override
        public Cancelable getRemoteRecordFileList(boolean waitRespond, int outTime, int fileType, String fileNameFilter, OnExecuteCMDResult cmdResult) {
            return answer(cmdResult, 0, new Gson().toJson(camera.listRecords()));
        }

        @Override
        public Cancelable deleteRemoteRecordFile(boolean waitCMDRespond, int outTime, String fileName, OnExecuteCMDResult cmdResult) {
            boolean deleted = isConnected && camera.deleteFile(fileName);
            return answer(cmdResult, deleted ? 0 : -1, deleted ? "success" : "no such file");
        }

        @Override
        public RemoteVideoFiles string2RemoteVideoFiles(String data) {
            try {
                return new Gson().fromJson(data, RemoteVideoFiles.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public Cancelable downloadRemoteRecordFile(boolean waitCMDRespond, int outTime, String fileName, String savePath, OnExecuteCMDResult onExecuteCMDResult) {
            // The stand-in's card holds names only.
            return answer(onExecuteCMDResult, -1, "no file content on the stand-in camera");
        }

        @Override
        public Cancelable sendReceiveRemotePhotoCMD() {
            return new NothingCancel();
        }
    }

    static class StandInRxTxCommunicator extends RxTxCommunicator {
        private final StandInDevices camera;
        private volatile boolean isConnected = false;

        StandInRxTxCommunicator(StandInDevices camera) {
            super(camera);
            this.camera = camera;
        }

        @Override
        public int connectInternal() {
            isConnected = camera.connectResult == 0;
            return camera.connectResult;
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
        protected void sendInternal(byte[] data) {
            camera.receiveControlFrame(data);
        }
    }
}
