package com.velnorel.deviceshub.base;

import android.util.Log;

import tv.danmaku.ijk.media.player_bk.gxprotocol.BaseProtocol;

/**
 * The device's video stream. The driver gives it as a protocol (BaseProtocol), which the player
 * reads as it reads any of its protocols: open, then one frame per read into the player's buffer
 * (BaseProtocol.EAGAIN while no new frame is there). On top of the protocol this class keeps the
 * stream alive: a stream that gives no frame for the read time-out, or fails, is reopened through
 * the ConnectHandler, at most shouldReconnectTimes times in a row (-1: without limit); after that,
 * and after disconnect, reads fail with BaseProtocol.INPUT_OUTPUT_ERROR.
 */
public abstract class VideoCommunicator {
    private static final String TAG = "VideoCommunicator";

    protected final Devices devices;
    private final BaseProtocol protocol;
    /**
     * 1 the high quality (HD) stream, 2 the standard one.
     */
    protected volatile int videoQuality = 2;
    protected volatile String playbackUrl;
    /**
     * Defaults to 3000 ms.
     */
    protected volatile int readFrameTimeOut = 3000;
    /**
     * Defaults to 3, so after three reopens without a frame the reads fail.
     */
    private volatile int shouldReconnectTimes = 3;

    /**
     * Serializes open, disconnect and reconnect. read takes no lock and relies on the volatile
     * flags.
     */
    private final Object streamLock = new Object();
    /**
     * The player has the stream open (open until disconnect).
     */
    private volatile boolean playing = false;
    /**
     * The protocol under it is open.
     */
    private volatile boolean protocolOpen = false;
    private volatile long lastFrameTime;
    private int reconnectedTimes;

    protected VideoCommunicator(Devices devices, BaseProtocol protocol) {
        this.devices = devices;
        this.protocol = protocol;
    }

    public void setVideoDefaultQuality(int quality) {
        this.videoQuality = quality;
    }

    /**
     * @param playbackUrl a recording on the device to play; null plays the live picture
     */
    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    /**
     * @param readFrameTimeOut milliseconds without a frame before the stream counts as lost; must
     *                         be longer than the frame interval
     */
    public void setReadFrameTimeOut(int readFrameTimeOut) {
        this.readFrameTimeOut = readFrameTimeOut;
    }

    public void setShouldReconnectTimes(int shouldReconnectTimes) {
        this.shouldReconnectTimes = shouldReconnectTimes;
    }

    /**
     * Whether the player has to show the frames turned by 180 degrees, for devices that cannot
     * turn the picture themselves.
     */
    public boolean isRenderReversal() {
        return false;
    }

    /**
     * The URL the protocol is opened with: the playback URL, or "name://" for the live picture;
     * null when it cannot be had now (the open is retried).
     */
    protected String getStreamUrl() {
        return playbackUrl != null ? playbackUrl : protocol.name + "://";
    }

    /**
     * Player side: starts the stream. Returns 0; a device not reachable yet is retried by read.
     */
    public int open() {
        synchronized (streamLock) {
            // The previous protocol is closed first, so a second open does not leave it open, and
            // the reopen count starts over.
            closeProtocol();
            reconnectedTimes = 0;
            playing = true;
            // A failed open still returns 0. read gives EAGAIN until readFrameTimeOut passes, then
            // reopens.
            openProtocol();
            return 0;
        }
    }

    /**
     * Player side: reads the newest frame into the player's buffer.
     *
     * @return the frame's length, EAGAIN when no new frame is there, INPUT_OUTPUT_ERROR when the
     * stream is over
     */
    public int read(long bufPointer, int size) {
        if (!playing) {
            return BaseProtocol.INPUT_OUTPUT_ERROR;
        }
        // A closed protocol reads as EAGAIN, not as an error, so a failed open goes through the
        // time-out path.
        int length = protocolOpen ? protocol.jni_read(bufPointer, size) : BaseProtocol.EAGAIN;
        long now = System.currentTimeMillis();
        if (length > 0) {
            lastFrameTime = now;
            // A frame resets the count, so the limit counts reopens in a row without a frame.
            reconnectedTimes = 0;
            return length;
        }
        // Any result that is neither a frame nor EAGAIN reopens at once. With 3000 ms and 3
        // reopens, a silent camera gets reopens at about 3, 6 and 9 s, and fails at about 12 s,
        // because every open restarts the clock.
        if (length != BaseProtocol.EAGAIN || now - lastFrameTime >= readFrameTimeOut) {
            if (!devices.getConnectHandler().notifyReconnectVideo()) {
                return BaseProtocol.INPUT_OUTPUT_ERROR;
            }
            // After a reopen the player gets EAGAIN and keeps reading.
            return BaseProtocol.EAGAIN;
        }
        return length;
    }

    /**
     * Ends the stream: the player's next read fails.
     */
    public void disconnect() {
        synchronized (streamLock) {
            // This is cleared under the lock, so a reconnect() that follows returns false and
            // cannot reopen the stream.
            playing = false;
            closeProtocol();
        }
    }

    /**
     * Reopens the protocol; false when the stream was ended or no reopen is left.
     */
    boolean reconnect() {
        synchronized (streamLock) {
            if (!playing) {
                return false;
            }
            // A negative limit never stops reopening, and 0 allows no reopen at all.
            if (shouldReconnectTimes >= 0 && reconnectedTimes >= shouldReconnectTimes) {
                Log.e(TAG, "no frame, no reconnect left");
                return false;
            }
            reconnectedTimes++;
            Log.e(TAG, "no frame, reconnect " + reconnectedTimes);
            closeProtocol();
            openProtocol();
            return true;
        }
    }

    private void openProtocol() {
        // Set before the open too, so the old stream's time is not used while the open runs.
        lastFrameTime = System.currentTimeMillis();
        String url = getStreamUrl();
        // Success means a result of 0 or more. A null URL counts as failed without calling
        // jni_open.
        protocolOpen = url != null && protocol.jni_open(url, 0) >= 0;
        if (!protocolOpen) {
            Log.e(TAG, "open failed: " + url);
        }
        // Set again after the open, so time spent in getStreamUrl (up to readFrameTimeOut waiting
        // for the MAC) or in jni_open is not counted as time without a frame.
        lastFrameTime = System.currentTimeMillis();
    }

    private void closeProtocol() {
        // jni_close runs once per successful open, and never on a protocol that failed to open.
        if (protocolOpen) {
            protocolOpen = false;
            protocol.jni_close();
        }
    }
}
