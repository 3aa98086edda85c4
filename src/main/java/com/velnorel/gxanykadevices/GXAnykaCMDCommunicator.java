/*
 * Runs the command channel to the device over one TCP socket: commands go out as ASCII bytes (a
 * fixed prefix followed by a JSON object with TYPE and PARAM), and device messages are read back
 * on a background loop. A successful connectInternal opens the socket, sends a time sync, starts
 * that read loop and starts a one-second heartbeat whose failure can ask the connect handler to
 * reconnect. excuteCMD records each caller waiting for a reply in a static list, tagged with a
 * type object. Reply callbacks from GXAnykaDataExtractor, a timeout, a send failure or a dispose
 * then resolve that entry, and whichever removes it first delivers the one result. Recorded video
 * is fetched separately over FTP.
 */
package com.velnorel.gxanykadevices;

import android.util.Log;

import com.google.gson.Gson;
import com.util.DeviceAddress;
import com.velnorel.deviceshub.base.CMDCommunicator;
import com.velnorel.deviceshub.base.bean.RemoteVideoFiles;
import com.velnorel.deviceshub.interfaces.Cancelable;
import com.velnorel.deviceshub.interfaces.NothingCancel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONException;
import org.json.JSONObject;

public class GXAnykaCMDCommunicator extends CMDCommunicator {
    private static final String TAG = "GXAnykaCMDCommunicator";
    final GXAnykaDevices anykaDevices;

    private static final int CMD_LENGTH = 46;
    /**
     * Heartbeat payload: a single zero byte, written every second by the task started in
     * connectInternal.
     */
    private static final byte[] GX_ANYKA_PING = new byte[]{0x00};
    private static final byte[] ROTATE_VIDEO_180_DEGREE_CMD = "gxkj_cmd123456781234567812345678{\"TYPE\":880,\"PARAM\":{\"flip\":0}}".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] ROTATE_VIDEO_0_DEGREE_CMD = "gxkj_cmd123456781234567812345678{\"TYPE\":880,\"PARAM\":{\"flip\":3}}".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] GET_REMOTE_VIDEO_LIST = "gxkj_cmd123456781234567812345678{\"TYPE\":26224,\"PARAM\":{\"start_time\":\"19700101-000000\",\"end_time\":\"20371201-000000\",\"get_num\":10000,\"reserved\":0}}".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] GET_SD_CARD_STATUS = "gxkj_cmd123456781234567812345678{\"TYPE\":26222,\"PARAM\":-1}".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] REMOTE_TAKE_PHOTO = "gxkj_cmd123456781234567812345678{\"TYPE\":28929,\"PARAM\":{\"picture_num\":1,\"delayms\":0}}".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] START_REMOTE_RECORD = "gxkj_cmd123456781234567812345678{\"TYPE\":28931,\"PARAM\":\"ON\"}".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] STOP_REMOTE_RECORD = "gxkj_cmd123456781234567812345678{\"TYPE\":28931,\"PARAM\":\"OFF\"}".getBytes(StandardCharsets.US_ASCII);

    /**
     * Static, so it is shared by every instance; it holds callbacks still waiting for a device
     * reply. A thread-safe list is used because the read loop, the main thread and timeout
     * handlers add and remove entries concurrently.
     */
    private static final CopyOnWriteArrayList<OnExecuteCMDResult> waitReceiveResultList = new CopyOnWriteArrayList<>();
    /**
     * Used both as the TYPE number in the delete command text and as that command's type object.
     */
    private static final int DELETE_REMOTE_VIDEO = 26231;

    /**
     * Both are set from the device message handled in onDevicesMsg: macKey is the plain sum of the
     * MAC string's ASCII byte values, e.g. "AB" gives 65 + 66 = 131.
     */
    public int macKey;
    public String macString;

    protected GXAnykaCMDCommunicator(GXAnykaDevices devices) {
        super(devices);
        anykaDevices = devices;
    }

    private volatile Socket socket = new Socket();
    volatile boolean isConnected = false;
    private volatile Disposable receiveTask;
    private Disposable sendHeartBeatTask;

    /**
     * Synchronized on the same monitor as socketSend, so the socket cannot be replaced while a
     * write is in progress. It returns at once when the current socket is still open and
     * connected. The timeout is given in seconds and converted to milliseconds, so 5 becomes 5000.
     */
    protected synchronized void connectSocket(int connectTimeout) throws IOException {
        if (!socket.isClosed() && socket.isConnected()) {
            return;
        }
        socket = new Socket();
        InetSocketAddress socketAddress = new InetSocketAddress(DeviceAddress.of(anykaDevices.getDevicesIP()), anykaDevices.getCmdPort());
        socket.connect(socketAddress, connectTimeout*1000);
    }

    /**
     * Not synchronized, so it can close the socket while another thread is blocked in connect or
     * read. Java then throws in that thread; in the read loop this ends the loop.
     */
    protected void interruptConnectSocket() {
        if (!socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only between a user connect and disconnect; the heartbeat requests a reconnect only
     * while it is set.
     */
    private volatile boolean isConnectByUser = false;
    @Override
    public void connect() {
        isConnectByUser = true;
        super.connect();
    }

    @Override
    public void disconnect() {
        // The flag is cleared before the socket is closed, so a heartbeat that fails because of
        // this close does not ask for a reconnect.
        isConnectByUser = false;
        interruptConnectSocket();
        super.disconnect();
    }

    /**
     * Time of the last reconnect request; starts at 0, so the first heartbeat failure always
     * triggers one.
     */
    private long lastNotifyReconnectCMDTime;

    @Override
    public int connectInternal() {
        // Any reader and heartbeat left from an earlier connection are disposed first, so two
        // loops never read or ping at the same time.
        if (receiveTask != null && !receiveTask.isDisposed()) {
            receiveTask.dispose();
        }
        if (sendHeartBeatTask != null && !sendHeartBeatTask.isDisposed()) {
            sendHeartBeatTask.dispose();
        }
        InputStream inputStream;
        try {
            connectSocket(5);
            inputStream = socket.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            // -1 tells the caller that the socket could not be opened or its stream obtained; no
            // tasks are started in that case.
            return -1;
        }

        // Sent directly through socketSend, because isConnected is still false at this point on a
        // first connect and excuteCMD would reject the command.
        syncDevicesTime();

        isConnected = true;
        receiveTask = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Runs on the io thread after isConnected is set, so excuteCMD accepts it. Without
                // a callback, the reply only updates SDCardState in onRemoteSDReady.
                getRemoteSDCardStatus(false, 5, null);
                // Reply callbacks iterate over this snapshot instead of the shared list, so
                // removing matched entries does not shift the indexes of the loop.
                final List<OnExecuteCMDResult> tempWaitReceiveResultList = new ArrayList<>();
                GXAnykaDataExtractor extractor = new GXAnykaDataExtractor();
                extractor.setOnDataCallback(new GXAnykaDataExtractor.OnDataCallback() {
                    @Override
                    public void onRemoteVideoListData(RemoteVideoFiles files) {
                        tempWaitReceiveResultList.clear();
                        tempWaitReceiveResultList.addAll(waitReceiveResultList);
                        for (int i = 0 ; i < tempWaitReceiveResultList.size() ;i++) {
                            // Arrays use reference equality, so a waiter matches only when the
                            // exact constant array was passed as its type object. For that reason
                            // callers pass the same constant as both request bytes and type.
                            if (tempWaitReceiveResultList.get(i).cmdTypeObject.equals(GET_REMOTE_VIDEO_LIST)) {
                                // The file list is serialised back to JSON;
                                // string2RemoteVideoFiles turns the string back into an object.
                                tempWaitReceiveResultList.get(i).onResult(0, new Gson().toJson(files));
                                waitReceiveResultList.remove(tempWaitReceiveResultList.get(i));
                            }
                        }
                    }

                    @Override
                    void onRemoteSDReady(boolean isReady) {
                        // Stored as 1 or 0, and that number as a string is the result given to
                        // every waiting SD-status caller.
                        SDCardState = isReady ? 1 : 0;
                        tempWaitReceiveResultList.clear();
                        tempWaitReceiveResultList.addAll(waitReceiveResultList);
                        for (int i = 0 ; i < tempWaitReceiveResultList.size() ;i++) {
                            if (tempWaitReceiveResultList.get(i).cmdTypeObject.equals(GET_SD_CARD_STATUS)) {
                                tempWaitReceiveResultList.get(i).onResult(0, SDCardState+"");
                                waitReceiveResultList.remove(tempWaitReceiveResultList.get(i));
                            }
                        }
                    }

                    @Override
                    void onRemoteTakePhotoCMD() {
                        if (onRemoteCMDListener != null) {
                            onRemoteCMDListener.onRemoteTakePhoto();
                        }
                    }

                    @Override
                    void onRemoteStartRecordCMD() {
                        if (onRemoteCMDListener != null) {
                            onRemoteCMDListener.onRemoteStartRecord();
                        }
                    }

                    @Override
                    void onRemoteStopRecordCMD() {
                        if (onRemoteCMDListener != null) {
                            onRemoteCMDListener.onRemoteStopRecord();
                        }
                    }

                    @Override
                    void onDevicesMsg(JSONObject param) {
                        Log.e(TAG, "onDevicesMsg: "+param.toString() );
                        try {
                            macString= param.getJSONObject("PARAM").getString("MAC");
                            byte[] bytesMac = macString.getBytes(StandardCharsets.US_ASCII);
                            macKey = 0;
                            for (int i = 0 ;i < bytesMac.length; i++) {
                                macKey+= bytesMac[i];
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceiveHighQualityPicture(final byte[] photoBytes, final int photoOffset, final int photoLength) {
                        // The array is copied before another thread reads it, so later writes to
                        // the passed buffer cannot change the bytes saved to the file.
                        final byte[] photoCopy = photoBytes.clone();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The callback is looked up through the devices object at run
                                // time, so whatever callback is registered when the photo arrives
                                // receives it.
                                OnReceiveRemotePhotoCallback onReceiveRemotePhotoCallback = ((GXAnykaCMDCommunicator) anykaDevices.getCMDCommunicator()).getOnReceiveRemotePhotoCallback();
                                if (onReceiveRemotePhotoCallback != null) {
                                    String photoPath = onReceiveRemotePhotoCallback.generatePhotoFileName();
                                    // Progress is reported in two steps: 50 before the file is
                                    // written and 100 afterwards. The 100 is sent after the write
                                    // attempt whether or not it threw.
                                    onReceiveRemotePhotoCallback.onReceive(50, false, photoPath);
                                    File file = new File(photoPath);
                                    try {
                                        file.createNewFile();
                                        FileOutputStream outputStream = new FileOutputStream(file);
                                        outputStream.write(photoCopy, photoOffset, photoLength);
                                        outputStream.flush();
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    onReceiveRemotePhotoCallback.onReceive(100, true, photoPath);
                                }
                            }
                        }).start();
                    }
                });


                // 50 KB read buffer. Only positive read counts are passed to the extractor, which
                // receives the buffer together with the number of valid bytes.
                byte[] bytes = new byte[50 * 1024];
                int rLen;
                while (!emitter.isDisposed()) {
                    try {
                        rLen = inputStream.read(bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A read failure, including one caused by interruptConnectSocket or by a
                        // failed heartbeat closing the socket, ends the loop. The socket is then
                        // closed and the stream completes.
                        break;
                    }
                    if (rLen > 0) {
                        extractor.onData(bytes, rLen);
                    }
                }
                if (!socket.isClosed()) {
                    socket.close();
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        // Pings once a second, starting after one second. A failed write closes the socket, which
        // also ends the read loop.
        sendHeartBeatTask = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        try {
                            socketSend(GX_ANYKA_PING);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!socket.isClosed()) {
                                try {
                                    socket.close();
                                } catch (Exception e1) {

                                }
                            }
                            // A reconnect is requested only for a connection the user opened and
                            // only when autoReconnect is enabled.
                            if (!isConnectByUser || !autoReconnect) {
                                return;
                            }
                            // Reconnect requests are throttled to one per 3000 ms. For example,
                            // failures at 0 s, 1 s and 3.5 s request reconnects at 0 s and 3.5 s
                            // only.
                            if ((System.currentTimeMillis() - lastNotifyReconnectCMDTime) > 3000) {
                                lastNotifyReconnectCMDTime = System.currentTimeMillis();
                                anykaDevices.getConnectHandler().notifyReconnectCMD();
                            }
                        }
                    }
                });
        return 0;
    }

    @Override
    public int disconnectInternal() {
        if (receiveTask != null && !receiveTask.isDisposed()) {
            receiveTask.dispose();
        }
        if (sendHeartBeatTask != null && !sendHeartBeatTask.isDisposed()) {
            sendHeartBeatTask.dispose();
        }
        // Pending waiters are dropped without any callback, and because the list is static this
        // affects every instance.
        waitReceiveResultList.clear();
        isConnected = false;
        return 0;
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Returns null when not connected, after reporting -1. Otherwise the callback is registered
     * before sending, so a reply read by the receive loop can find it. Results: 0 after the send
     * when no reply is awaited, or when the read loop matches a reply; -1 on a send failure; -504
     * or -505 on a timeout before or after the send; -507 on dispose. Each path delivers only if
     * its remove succeeds, so the callback fires at most once.
     */
    private Disposable excuteCMD(final boolean waitCMDRespond, int outTime, OnExecuteCMDResult executeCMDResult, final byte[] reqBytes, final Object cmdObjectType) {
        if (!isConnected) {
            if (executeCMDResult != null) {
                executeCMDResult.onResult(-1, "cmdCommunicator未连接");
            }
            return null;
        }
        if (executeCMDResult != null) {
            executeCMDResult.cmdTypeObject = cmdObjectType;
            waitReceiveResultList.add(executeCMDResult);
        }
        // Only a weak reference is captured by the pipeline; while pending, the entry in
        // waitReceiveResultList keeps the callback reachable.
        final WeakReference<OnExecuteCMDResult> callbackRef = new WeakReference<>(executeCMDResult);
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                try {
                    socketSend(reqBytes);
                    // A successful send emits 0 but never completes, so the stream stays open
                    // until the timeout fires or it is disposed. The timeout then decides between
                    // -504 and -505.
                    emitter.onNext(0);
                } catch (Exception e) {
                    Log.e(TAG, "socket send failed: ");
                    e.printStackTrace();
                    emitter.onNext(-1);
                    emitter.onComplete();
                }
            }
        })
                .timeout(outTime, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        OnExecuteCMDResult executeCMDResult = callbackRef.get();
                        if (executeCMDResult != null) {
                            // remove returns true only when no other path has already resolved
                            // this waiter, so cancelling after a result does not report -507.
                            if (waitReceiveResultList.remove(executeCMDResult)) {
                                executeCMDResult.onResult(-507, "用户取消");
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                    // Records whether the bytes went out, so a later timeout can be reported as a
                    // receive timeout (-505) rather than a send timeout (-504).
                    boolean sendSucess = false;

                    @Override
                    public void onNext(Integer integer) {
                        if (integer < 0) {
                            OnExecuteCMDResult executeCMDResult = callbackRef.get();
                            if (executeCMDResult != null) {
                                if (waitReceiveResultList.remove(executeCMDResult)) {
                                    executeCMDResult.onResult(-1, "发送指令失败");
                                }
                            }
                        } else {
                            sendSucess = true;
                            if (!waitCMDRespond) {
                                OnExecuteCMDResult executeCMDResult = callbackRef.get();
                                if (executeCMDResult != null) {
                                    if (waitReceiveResultList.remove(executeCMDResult)) {
                                        executeCMDResult.onResult(0, "发送指令成功，不接收返回数据");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only timeouts are handled here; for them the sendSucess flag chooses the
                        // code.
                        if (e instanceof TimeoutException) {
                            OnExecuteCMDResult executeCMDResult = callbackRef.get();
                            if (executeCMDResult != null) {
                                if (waitReceiveResultList.remove(executeCMDResult)) {
                                    if (!sendSucess) {
                                        executeCMDResult.onResult(-504, "发送超时");
                                    } else {
                                        executeCMDResult.onResult(-505, "接收超时");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Synchronized so the heartbeat, commands and time sync, which run on different threads, never
     * interleave their bytes on the shared stream.
     */
    protected synchronized void socketSend(byte[] bytes) throws IOException {
        socket.getOutputStream().write(bytes);
        socket.getOutputStream().flush();
    }

    private boolean isVideoReversal = false;
    @Override
    public boolean isVideoReversal() {
        return isVideoReversal;
    }

    @Override
    public Cancelable setVideoQuality(boolean waitCMDRespond, int outTime, int quality, OnExecuteCMDResult cmdResult) {
        // Quality is handled by the video communicator; the flag and timeout arguments are not
        // passed on.
        return ((GXAnykaVideoCommunicator)anykaDevices.getVideoCommunicator()).switchVideoQuality(quality, cmdResult);
    }

    @Override
    public Cancelable rotateVideo(boolean waitCMDRespond, int outTime, boolean isVideoReversal, final OnExecuteCMDResult cmdResult) {
        // The flag is stored before sending, so isVideoReversal reports the requested state
        // whatever the send result. true selects the command with flip 0 and false the command
        // with flip 3.
        this.isVideoReversal = isVideoReversal;
        byte[] reqBytes = this.isVideoReversal ? ROTATE_VIDEO_180_DEGREE_CMD : ROTATE_VIDEO_0_DEGREE_CMD;
        Disposable disposable = excuteCMD(false, outTime, cmdResult, reqBytes, null);
        return new Disposable2Cancelable(disposable);
    }

    @Override
    public Cancelable getRemoteSDCardStatus(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult) {
        return new Disposable2Cancelable(excuteCMD(waitRespond, outTime, cmdResult, GET_SD_CARD_STATUS, GET_SD_CARD_STATUS));
    }

    @Override
    public Cancelable remoteStartRecord(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult) {
        // Passes false for waiting whatever the caller asked for, so the callback receives 0 as
        // soon as the bytes are sent. The stop and take-photo methods below do the same.
        Disposable disposable = excuteCMD(false, outTime, cmdResult, START_REMOTE_RECORD, START_REMOTE_RECORD);
        return new Disposable2Cancelable(disposable);
    }

    @Override
    public Cancelable remoteStopRecord(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult) {
        Disposable disposable = excuteCMD(false, outTime, cmdResult, STOP_REMOTE_RECORD, STOP_REMOTE_RECORD);
        return new Disposable2Cancelable(disposable);
    }

    @Override
    public Cancelable remoteTakePhoto(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult) {
        Disposable disposable = excuteCMD(false, outTime, cmdResult, REMOTE_TAKE_PHOTO, REMOTE_TAKE_PHOTO);
        return new Disposable2Cancelable(disposable);
    }
    public Cancelable   getWiFiMsg(boolean waitRespond, int outTime, OnExecuteCMDResult cmdResult) {
        // Sends a TYPE 836 command; it is tagged with the take-photo constant and, with no wait,
        // resolves on send.
        Disposable disposable = excuteCMD(false, outTime, cmdResult, "gxkj_cmd123456781234567812345678{\"TYPE\":836,\"PARAM\":-1}".getBytes(StandardCharsets.US_ASCII), REMOTE_TAKE_PHOTO);
        return new Disposable2Cancelable(disposable);
    }

    @Override
    public Cancelable getRemoteRecordFileList(boolean waitRespond, int outTime, int fileType, String fileNameFilter, OnExecuteCMDResult cmdResult) {
        // With waitRespond true the result is the JSON list produced in onRemoteVideoListData. The
        // file type and name filter are not used in the request.
        return new Disposable2Cancelable(excuteCMD(waitRespond, outTime, cmdResult, GET_REMOTE_VIDEO_LIST, GET_REMOTE_VIDEO_LIST));
    }

    @Override
    public Cancelable deleteRemoteRecordFile(boolean waitCMDRespond, int outTime, String fileName, OnExecuteCMDResult cmdResult) {
        // The file name is inserted as-is inside a JSON string, and the command ends with a
        // newline, unlike the fixed commands.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("gxkj_cmd")
                .append("123456781234567812345678")
                .append("{\"TYPE\":")
                .append(DELETE_REMOTE_VIDEO)
                .append(",\"PARAM\":")
                .append("{\"record_name\":\"")
                .append(fileName)
                .append("\"")
                .append(",")
                .append("\"reserved\":0}}\n");
        Log.e("aaaaaa", "deleteRemoteRecordFile: "+stringBuffer.toString() );
        Disposable disposable = excuteCMD(false, outTime, cmdResult, stringBuffer.toString().getBytes(StandardCharsets.US_ASCII), DELETE_REMOTE_VIDEO);
        return new Disposable2Cancelable(disposable);
    }

    @Override
    public RemoteVideoFiles string2RemoteVideoFiles(String data) {
        try {
            // Parses the JSON produced by onRemoteVideoListData; any parse failure gives null.
            return new Gson().fromJson(data, RemoteVideoFiles.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Cancelable downloadRemoteRecordFile(boolean waitCMDRespond, final int outTime, final String fileName, final String savePath, final OnExecuteCMDResult onExecuteCMDResult) {
        final FTPClient ftpClient = new FTPClient();
        // The data timeout is outTime seconds converted to milliseconds, while connecting is
        // allowed 10 s whatever outTime is.
        ftpClient.setDataTimeout(outTime * 1000);
        ftpClient.setConnectTimeout(10000);

        Disposable disposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                boolean isSucess;

                // Creates the parent directory, taken as everything before the last separator of
                // savePath.
                File file = new File(savePath.substring(0, savePath.lastIndexOf(File.separator)));
                if (!file.exists()) {
                    file.mkdirs();
                }
                String tempSavePath = savePath;
                // The check is case-insensitive: "/a/clip" is saved as "/a/clip.mp4", while
                // "/a/X.MP4" is kept.
                if (!tempSavePath.toLowerCase().endsWith(".mp4")) {
                    tempSavePath = savePath + ".mp4";
                }
                file = new File(tempSavePath);
                int reply;
                try {
                    // The FTP server is reached on port 2121 of the device address, not on the
                    // command port.
                    ftpClient.connect(DeviceAddress.of(anykaDevices.getDevicesIP()),2121);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(new Exception("connect fail"));
                    return;
                }

                reply = ftpClient.getReplyCode();
                if (!FTPReply.isPositiveCompletion(reply)) {
                    emitter.onError(new Exception("ftp replay erro:" + reply));
                    return;
                }
                //登录到服务器
                String userName = "root";
                String password = "<FTP_PASSWORD>";
                boolean login = ftpClient.login(userName, password);
                // Binary mode keeps the video bytes unchanged, and passive mode makes the client
                // open the data connection.
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                ftpClient.enterLocalPassiveMode();
                if (login) {
                    file.createNewFile();
                    FileOutputStream outputStream = new FileOutputStream(file);
                    try {
                        // The device-side path has every "/mnt" removed, so "/mnt/sd/a.mp4" is
                        // requested as "/sd/a.mp4".
                        isSucess = ftpClient.retrieveFile(fileName.replace("/mnt", ""), outputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSucess = false;
                        emitter.onError(new Exception("downlaod file error:" + e.getMessage()));
                    }
                    if (isSucess) {
                        emitter.onComplete();
                    } else {
                        // A failed transfer deletes the partial local file. The error is signalled
                        // once: the catch above may have signalled it already.
                        file.delete();
                        emitter.tryOnError(new Exception("downlaod fail:"));
                    }
                    outputStream.close();
                    ftpClient.logout();
                } else {
                    emitter.onError(new Exception("userName or password error"));
                }
            }
        }).subscribeOn(Schedulers.newThread()).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                // The abort runs on its own thread, so the thread that disposes is not blocked by
                // the FTP network call.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ftpClient.abort();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }).subscribeWith(new DisposableObserver<Object>() {

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                // There is no observeOn, so these callbacks run on the download thread. An error
                // gives -1 with its message and success gives 0.
                if (onExecuteCMDResult != null) {
                    onExecuteCMDResult.onResult(-1, e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (onExecuteCMDResult != null) {
                    onExecuteCMDResult.onResult(0, "success");
                }
            }
        });
        return new Disposable2Cancelable(disposable);
    }

    /**
     * 同步设备时间为手机时间
     */
    public Cancelable syncDevicesTime() {
        // Builds a TYPE 944 command from the phone's local clock. Calendar.MONTH counts from 0,
        // hence the +1, and DAY_OF_WEEK runs from 1 for Sunday to 7.
        JSONObject gCmdTimeSyncSettings = new JSONObject();
        JSONObject param = new JSONObject();
        Calendar calendar = Calendar.getInstance();
        try {
            gCmdTimeSyncSettings.put("TYPE", 944);
            param.put("year", calendar.get(Calendar.YEAR));
            param.put("month", calendar.get(Calendar.MONTH) + 1);
            param.put("day", calendar.get(Calendar.DAY_OF_MONTH));
            param.put("wday", calendar.get(Calendar.DAY_OF_WEEK));
            param.put("hour", calendar.get(Calendar.HOUR_OF_DAY));
            param.put("minute", calendar.get(Calendar.MINUTE));
            param.put("second", calendar.get(Calendar.SECOND));
            param.put("TimeURL", "0.pool.ntp.org");
            param.put("TimeZone", "GMT+08:00");
            gCmdTimeSyncSettings.put("PARAM", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent synchronously on the calling thread, outside the waiter list, so no reply is
        // tracked. A send failure is only printed, and NothingCancel is returned because nothing
        // remains to cancel.
        byte[] bytes = ("gxkj_cmd123456781234567812345678" + gCmdTimeSyncSettings.toString()).getBytes(StandardCharsets.US_ASCII);
        try {
            socketSend(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new NothingCancel();
    }

    @Override
    public Cancelable sendReceiveRemotePhotoCMD() {
        // Same bytes as remoteTakePhoto, with no callback and a 3 s timeout. The photo itself
        // arrives later through onReceiveHighQualityPicture.
        Disposable disposable = excuteCMD(false, 3, null, REMOTE_TAKE_PHOTO, REMOTE_TAKE_PHOTO);
        return new Disposable2Cancelable(disposable);
    }

    /**
     * Read by the receive loop's photo thread at the moment a picture arrives.
     */
    public OnReceiveRemotePhotoCallback getOnReceiveRemotePhotoCallback() {
        return onReceiveRemotePhotoCallback;
    }

    private void getDeviceParam() {
    }

    /**
     * Little-endian: the lowest byte goes first, so 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
     */
    private static byte[] intToByteArray(int value) {
        byte[] b = new byte[4];
        b[3] = (byte) ((value >> 24) & 0xFF);
        b[2] = (byte) ((value >> 16) & 0xFF);
        b[1] = (byte) ((value >> 8) & 0xFF);
        b[0] = (byte) (value & 0xFF);
        return b;
    }

    /**
     * Same little-endian layout over eight bytes, so b[0] holds the lowest byte and b[7] the
     * highest.
     */
    private static byte[] longToByteArray(long value) {
        byte[] b = new byte[8];
        b[7] = (byte) ((value >> 56) & 0xFF);
        b[6] = (byte) ((value >> 48) & 0xFF);
        b[5] = (byte) ((value >> 40) & 0xFF);
        b[4] = (byte) ((value >> 32) & 0xFF);
        b[3] = (byte) ((value >> 24) & 0xFF);
        b[2] = (byte) ((value >> 16) & 0xFF);
        b[1] = (byte) ((value >> 8) & 0xFF);
        b[0] = (byte) (value & 0xFF);
        return b;
    }
}
