/*
 * Keeps one camera link alive with three daemon threads. The connection thread connects, reads
 * frames until the socket fails, clears the shared state and retries after a pause. A single
 * sender thread writes every outgoing frame in queue order, and a timer thread checks for silence
 * and queues heartbeats. mSocket and mOutput are swapped only under mWriteLock, while mConnected
 * and mLastReceivedNanos are volatile values read across threads. Until start() has connected,
 * mOutput is null, so every send reports an error.
 */
package com.milerix.jr_remote;

import android.util.Log;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.protocol.IReaderProtocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 与摄像头的消息通道: one TCP socket to the camera (Config.DEVICE_IP, Config.MESSAGE_PORT),
 * reconnected when it drops and kept alive with the PulseData heartbeat.
 * <p>
 * A frame is a 4-byte body length (big-endian, read with DefaultReaderProtocol) and the body; a
 * body starts with a 4-byte message id followed by the message's data. The heartbeat is id 0
 * without data. The camera answers a heartbeat with one; a link that receives nothing for
 * PULSE_LOST_LIMIT heartbeat intervals is closed and connected again.
 */
public class MessageCenter {
    private static final String TAG = MessageCenter.class.getSimpleName();

    /* 消息 ID */
    public static final int MSG_PULSE = 0;
    public static final int MSG_TAKE_PHOTO = 1;
    public static final int MSG_RECORD_VIDEO = 2;
    public static final int MSG_START_RECORD = 3;

    /**
     * All times are in milliseconds; with these values a link is dropped after more than 9000 ms
     * without a received frame.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    private static final int RECONNECT_INTERVAL = 3000;
    private static final int PULSE_INTERVAL = 3000;
    private static final int PULSE_LOST_LIMIT = 3;
    /**
     * Caps the body buffer allocated per frame at 1 MiB; a larger or negative length ends the link
     * as corrupt.
     */
    private static final int MAX_BODY_LENGTH = 1024 * 1024;
    private static final ByteOrder BYTE_ORDER = ByteOrder.BIG_ENDIAN;

    public static MessageCenter getInstance() {
        return ourInstance;
    }

    private MessageCenter() {
    }

    private static final MessageCenter ourInstance = new MessageCenter();

    private final IReaderProtocol mReaderProtocol = new DefaultReaderProtocol();
    private final IPulseSendable mPulseData = new PulseData();

    /**
     * A single thread, so frames from sendMessage and pulse never interleave on the stream and go
     * out in the order they were queued.
     */
    private final ExecutorService mSender = Executors.newSingleThreadExecutor(daemonThreads("MessageCenter-send"));
    /**
     * Created on the first start() only and never shut down, so heartbeats keep running across
     * restarts of the connection thread.
     */
    private ScheduledExecutorService mPulseTimer;
    private Thread mConnectionThread;

    /* guarded by mWriteLock */
    private final Object mWriteLock = new Object();
    private Socket mSocket;
    private OutputStream mOutput;

    /**
     * Volatile because they are written by the connection and sender threads and read by the
     * timer, sender and UI threads.
     */
    private volatile boolean mConnected;
    private volatile long mLastReceivedNanos;

    /**
     * Daemon threads, so the link and timers never keep the VM from exiting.
     */
    private static ThreadFactory daemonThreads(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    /**
     * True from a successful connect until closeSocket runs, on whichever thread calls it.
     */
    public boolean isDeviceConnected() {
        return mConnected;
    }

    /**
     * Starts connecting to the camera in the background; the link is kept (and reconnected) from
     * then on. Starting again while it runs does nothing.
     */
    public synchronized void start() {
        // A connection thread that is still alive already owns the link, so only a dead one is
        // replaced.
        if (mConnectionThread != null && mConnectionThread.isAlive()) {
            return;
        }
        mConnectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                connectionLoop();
            }
        }, "MessageCenter");
        mConnectionThread.setDaemon(true);
        mConnectionThread.start();

        if (mPulseTimer == null) {
            mPulseTimer = Executors.newSingleThreadScheduledExecutor(daemonThreads("MessageCenter-pulse"));
            mPulseTimer.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    pulse();
                }
            }, PULSE_INTERVAL, PULSE_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    /* 拍照 */
    public void sendMessageTakePhoto() {
        // The body is only the id, so the frame is 8 bytes with a length field of 4.
        sendMessage(MSG_TAKE_PHOTO, new byte[0], null);
    }

    /**
     * 录像 (开始/停止): the camera toggles its recording.
     *
     * @param recordType 录像类型
     */
    public void sendMessageRecordVideo(byte recordType) {
        // One data byte gives a 9-byte frame whose length field is 5.
        sendMessage(MSG_RECORD_VIDEO, new byte[]{recordType}, null);
    }

    /**
     * Queues one message; the completion (may be null) gets null once it is written, or an error
     * when there is no link or the write fails.
     */
    void sendMessage(final int messageId, final byte[] data, final BWCommonCallbacks.BWCompletionCallback completion) {
        // The length field counts the id plus the data but not itself; the frame is built on the
        // caller's thread, so only the write is queued.
        final byte[] frame = ByteBuffer.allocate(4 + 4 + data.length).order(BYTE_ORDER)
                .putInt(4 + data.length)
                .putInt(messageId)
                .put(data)
                .array();
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                // The completion runs on the sender thread, not on the caller's.
                BWError error = write(frame);
                if (error != null) {
                    Log.e(TAG, "message " + messageId + " not sent: " + error.getDescription());
                }
                if (completion != null) {
                    completion.onResult(error);
                }
            }
        });
    }

    private BWError write(byte[] frame) {
        synchronized (mWriteLock) {
            // Null while disconnected, so messages queued without a link fail at once rather than
            // waiting for a reconnect.
            if (mOutput == null) {
                return new BWError("device disconnected");
            }
            try {
                mOutput.write(frame);
                mOutput.flush();
                return null;
            } catch (IOException e) {
                // A failed write drops the link; closing the socket also makes the connection
                // thread's blocked read throw, so that thread goes on to reconnect.
                closeSocket();
                return new BWError("send failed: " + e.getMessage());
            }
        }
    }

    /**
     * Takes mWriteLock itself; callers that already hold it re-enter, because Java monitors are
     * reentrant.
     */
    private void closeSocket() {
        synchronized (mWriteLock) {
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    Log.e(TAG, "close: " + e.getMessage());
                }
            }
            mSocket = null;
            mOutput = null;
        }
        mConnected = false;
    }

    private void pulse() {
        if (!mConnected) {
            return;
        }
        // Time since the last received frame, measured with monotonic nanoTime so changes to the
        // wall clock don't affect it.
        long silentMillis = (System.nanoTime() - mLastReceivedNanos) / 1000000L;
        if (silentMillis > (long) PULSE_INTERVAL * PULSE_LOST_LIMIT) {
            Log.e(TAG, "no answer for " + silentMillis + " ms, reconnecting");
            closeSocket();
            return;
        }
        // The heartbeat is queued on mSender like any other message, so it never splits another
        // frame.
        final byte[] frame = mPulseData.parse();
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                write(frame);
            }
        });
    }

    private void connectionLoop() {
        while (true) {
            // A fresh socket for each attempt, because a closed or failed Socket can't be
            // connected again.
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(Config.deviceHost(), Config.MESSAGE_PORT), CONNECT_TIMEOUT);
                // Frames are small, so Nagle's delay is turned off and each frame is sent at once.
                socket.setTcpNoDelay(true);
                synchronized (mWriteLock) {
                    mSocket = socket;
                    mOutput = socket.getOutputStream();
                }
                // Reset before mConnected is set, so pulse never measures silence from a previous
                // link and drops the new one at once.
                mLastReceivedNanos = System.nanoTime();
                mConnected = true;
                Log.i(TAG, "connected to " + socket.getRemoteSocketAddress());

                // Returns only by throwing, so every link ends through the catch and finally
                // blocks below.
                readFrames(socket);
            } catch (IOException e) {
                // If mConnected is still true, the link was up and the read side failed; if it is
                // false, connecting failed or the link was already closed by another thread.
                if (mConnected) {
                    Log.e(TAG, "link lost: " + e.getMessage());
                } else {
                    Log.d(TAG, "connect failed: " + e.getMessage());
                }
            } finally {
                synchronized (mWriteLock) {
                    // Clears the shared state only if it still points at this socket, because a
                    // write or a pulse may have closed it already.
                    if (mSocket == socket) {
                        closeSocket();
                    }
                }
                try {
                    // Closes this attempt's socket in every case, including a failed connect.
                    socket.close();
                } catch (IOException ignored) {
                }
            }

            try {
                // Pauses 3000 ms before each retry, so an unreachable camera is tried roughly
                // every 3 to 6 s (connect timeout plus pause).
                Thread.sleep(RECONNECT_INTERVAL);
            } catch (InterruptedException e) {
                // An interrupt during the pause ends the loop, and a later start() then launches a
                // new thread.
                return;
            }
        }
    }

    private void readFrames(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // The header size comes from the protocol object, and the same buffer is reused for every
        // frame.
        byte[] header = new byte[mReaderProtocol.getHeaderLength()];
        while (true) {
            in.readFully(header);
            int bodyLength = mReaderProtocol.getBodyLength(header, BYTE_ORDER);
            // A rejected length throws, which the connection loop handles like a lost link.
            if (bodyLength < 0 || bodyLength > MAX_BODY_LENGTH) {
                throw new IOException("bad frame length " + bodyLength);
            }
            byte[] body = new byte[bodyLength];
            in.readFully(body);
            // Any complete frame counts as traffic, including the camera's heartbeat answers, and
            // this keeps pulse from closing the link.
            mLastReceivedNanos = System.nanoTime();

            // A body shorter than 4 bytes has no id and only counts as traffic; all other messages
            // are only logged here.
            if (body.length >= 4) {
                int messageId = ByteBuffer.wrap(body).order(BYTE_ORDER).getInt();
                if (messageId != MSG_PULSE) {
                    Log.i(TAG, "message " + messageId + " from the camera, " + (body.length - 4) + " bytes");
                }
            }
        }
    }
}
