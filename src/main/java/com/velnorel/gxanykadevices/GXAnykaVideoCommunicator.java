package com.velnorel.gxanykadevices;

import android.util.Log;

import com.util.DeviceAddress;
import com.velnorel.deviceshub.base.CMDCommunicator;
import com.velnorel.deviceshub.base.VideoCommunicator;
import com.velnorel.deviceshub.interfaces.Cancelable;
import com.velnorel.deviceshub.interfaces.NothingCancel;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import tv.danmaku.ijk.media.player_bk.gxprotocol.BaseProtocol;
import tv.danmaku.ijk.media.player_bk.gxprotocol.GxUrlContextBuf;

/**
 * Video of the GX-Anyka device: TCP to the device IP on the video port (7070 unless the open URL
 * gives videoport=). The stream is asked for with a request framed as the command channel's,
 * "gxkj_cmd" + 24 header characters + {"TYPE":29185,"PARAM":{"quality":1|2}}; the same request
 * with another quality switches the stream. The device answers with frames framed as the command
 * channel's replies: "gxkj_cmd", a 24-byte header whose bytes 5..8 hold the payload length
 * (little-endian), then the payload, one picture a frame. Only the newest frame is kept for the
 * player.
 */
public class GXAnykaVideoCommunicator extends VideoCommunicator {
    private static final String TAG = "GXAnykaVideoCommunicator";

    private static final byte[] FRAME_START = "gxkj_cmd".getBytes(StandardCharsets.US_ASCII);
    /**
     * The 8-character frame start followed by 24 header characters, the same length as HEAD_LENGTH
     * in replies.
     */
    private static final String CMD_HEAD = "gxkj_cmd123456781234567812345678";
    private static final int OPEN_VIDEO_STREAM = 29185;
    private static final int HEAD_LENGTH = 24;
    /**
     * Longer frames are skipped by the reader. The same value is given to the player as its
     * largest packet.
     */
    private static final int MAX_FRAME_LENGTH = 500000;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final GXAnykaDevices anykaDevices;
    private volatile Socket socket;
    private volatile Thread receiveThread;
    /**
     * Holds one picture only. A new frame replaces one the player has not read, so a slow player
     * skips frames instead of building a backlog.
     */
    private final AtomicReference<byte[]> newestFrame = new AtomicReference<>();

    GXAnykaVideoCommunicator(GXAnykaDevices devices) {
        this(devices, new GXAnykaProtocol());
    }

    private GXAnykaVideoCommunicator(GXAnykaDevices devices, GXAnykaProtocol protocol) {
        super(devices, protocol);
        anykaDevices = devices;
        // Set here because the super constructor needs the protocol before this object exists.
        protocol.communicator = this;
    }

    /**
     * Asks the device for the stream of this quality (1 HD, 2 standard); the result tells whether
     * the request went out. Without an open stream the quality is kept for the next open.
     */
    public Cancelable switchVideoQuality(final int quality, final CMDCommunicator.OnExecuteCMDResult cmdResult) {
        // Stored before the check, so the next openVideo uses it too.
        videoQuality = quality;
        final Socket current = socket;
        if (current == null) {
            if (cmdResult != null) {
                cmdResult.onResult(-1, "video not connected");
            }
            return new NothingCancel();
        }
        // The socket write stays off the caller's thread, and the result is reported from this new
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendOpenRequest(current, quality);
                    if (cmdResult != null) {
                        cmdResult.onResult(0, "success");
                    }
                } catch (IOException e) {
                    Log.e(TAG, "switch quality failed: " + e.getMessage());
                    if (cmdResult != null) {
                        cmdResult.onResult(-1, "send failed");
                    }
                }
            }
        }).start();
        return new NothingCancel();
    }

    /**
     * Static synchronized, so requests from an open and from a switch never interleave their
     * bytes, even across instances.
     */
    private static synchronized void sendOpenRequest(Socket target, int quality) throws IOException {
        byte[] request = (CMD_HEAD + "{\"TYPE\":" + OPEN_VIDEO_STREAM + ",\"PARAM\":{\"quality\":" + quality + "}}")
                .getBytes(StandardCharsets.US_ASCII);
        target.getOutputStream().write(request);
        target.getOutputStream().flush();
    }

    private int openVideo(GxUrlContextBuf buf) {
        // Drops a picture left from an earlier stream.
        newestFrame.set(null);
        final Socket newSocket = new Socket();
        final InputStream inputStream;
        try {
            newSocket.connect(new InetSocketAddress(DeviceAddress.of(anykaDevices.getDevicesIP()), anykaDevices.getVideoPort()), CONNECT_TIMEOUT_MS);
            inputStream = newSocket.getInputStream();
            sendOpenRequest(newSocket, videoQuality);
        } catch (IOException e) {
            Log.e(TAG, "video connect failed: " + e.getMessage());
            closeQuietly(newSocket);
            return BaseProtocol.NETWORK_IS_UNREACHABLE;
        }
        // Published only after the request went out, so switchVideoQuality never writes to a
        // socket whose open failed.
        socket = newSocket;
        receiveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread reads only its own socket and stream.
                receiveFrames(newSocket, inputStream);
            }
        }, TAG);
        receiveThread.start();
        // Streamed with no seeking; each read gives at most one frame.
        buf.operator().setMaxPacketSize(MAX_FRAME_LENGTH).setIsStreamed(1).setIsConnected(1).commit();
        return 0;
    }

    private int readVideo(ByteBuffer buffer) {
        // Taking the frame out means the same picture is never handed over twice.
        byte[] frame = newestFrame.getAndSet(null);
        if (frame == null) {
            return BaseProtocol.EAGAIN;
        }
        // A frame dropped here is lost, because it was already taken out of newestFrame.
        if (frame.length > buffer.capacity()) {
            Log.e(TAG, "frame larger than the read buffer, dropped");
            return BaseProtocol.EAGAIN;
        }
        buffer.clear();
        buffer.put(frame, 0, frame.length);
        // The frame sits at the start of the buffer, with the position left just after it.
        return frame.length;
    }

    private void closeVideo() {
        // The socket is closed first because closing unblocks the receive thread's read, which an
        // interrupt alone does not.
        Socket current = socket;
        socket = null;
        if (current != null) {
            closeQuietly(current);
        }
        Thread thread = receiveThread;
        receiveThread = null;
        if (thread != null) {
            thread.interrupt();
        }
        newestFrame.set(null);
    }

    /**
     * Reads frames until the socket closes; a frame longer than MAX_FRAME_LENGTH is skipped.
     */
    private void receiveFrames(Socket source, InputStream inputStream) {
        DataInputStream in = new DataInputStream(new BufferedInputStream(inputStream));
        byte[] head = new byte[HEAD_LENGTH];
        try {
            while (!source.isClosed()) {
                if (!findFrameStart(in)) {
                    break;
                }
                in.readFully(head);
                // Little-endian bytes 5..8: 10 27 00 00 gives 0x2710 = 10000 bytes.
                int length = (head[5] & 0xFF) | ((head[6] & 0xFF) << 8) | ((head[7] & 0xFF) << 16) | ((head[8] & 0xFF) << 24);
                // Only the header is skipped. The next search for a frame start then passes over
                // the payload bytes.
                if (length <= 0 || length > MAX_FRAME_LENGTH) {
                    continue;
                }
                byte[] payload = new byte[length];
                in.readFully(payload);
                // Replies to the stream request are JSON; everything else is a picture.
                if (payload[0] != '{') {
                    newestFrame.set(payload);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "video stream ended: " + e.getMessage());
        }
        // Reached on end of stream and on a read error alike.
        closeQuietly(source);
    }

    /**
     * Skips to just past the next "gxkj_cmd"; false at the end of the stream.
     */
    private static boolean findFrameStart(DataInputStream in) throws IOException {
        int matched = 0;
        // All eight letters of "gxkj_cmd" differ, so on a mismatch only a "g" can begin a new
        // match. "gxgxkj_cmd" is still found.
        while (matched < FRAME_START.length) {
            int b = in.read();
            if (b < 0) {
                return false;
            }
            if (b == FRAME_START[matched]) {
                matched++;
            } else {
                matched = b == FRAME_START[0] ? 1 : 0;
            }
        }
        return true;
    }

    private static void closeQuietly(Socket target) {
        try {
            target.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stream as the player reads it.
     */
    private static class GXAnykaProtocol extends BaseProtocol {
        /**
         * Set by the outer constructor right after super.
         */
        private GXAnykaVideoCommunicator communicator;

        GXAnykaProtocol() {
            super("gxAnyka", "");
        }

        @Override
        protected int url_open(GxUrlContextBuf buf, String url, int flags) {
            // url and flags are not used; the address comes from the device, and the quality from
            // videoQuality.
            return communicator.openVideo(buf);
        }

        @Override
        protected int url_read(GxUrlContextBuf buf, ByteBuffer buffer, int size) {
            // size is not used; the frame must fit the buffer's capacity instead.
            return communicator.readVideo(buffer);
        }

        @Override
        protected long url_seek(GxUrlContextBuf buf, long offset, int whence) {
            // No seeking: 0 for any offset.
            return 0;
        }

        @Override
        protected int url_close(GxUrlContextBuf buf) {
            communicator.closeVideo();
            return 0;
        }
    }
}
