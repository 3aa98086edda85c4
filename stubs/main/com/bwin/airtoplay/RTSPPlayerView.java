/*
 * Stand-in for RTSPPlayerView of the BW camera library (com.bwin.airtoplay), which no package
 * registry serves: the camera's video view and its command link. The library's stream decoder is
 * not to be had, so this view shows a plain frame of the video size while it plays; its
 * screenshots are that frame, and its recordings are MJPEG .avi files of the frames shown while
 * recording. The device link is a UDP socket to the camera (through com.util.DeviceAddress) that
 * carries the sendRTCPCommand frames to the camera's command port.
 * <p>
 * Status reported to the callbacks (on the UI thread): STATUS_LINK_READY once initPlaying has set
 * up the link (playback can start), STATUS_LINK_FAILED when it could not (initialise again).
 */
package com.bwin.airtoplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.util.DeviceAddress;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RTSPPlayerView extends View {
    private static final String TAG = "RTSPPlayerView";

    public enum RTSPPlayerStatus {
        STOPPED, INITIALIZING, DECODING, RECORDING
    }

    public interface Callback {
        void rtspPlayerStatusChanged(int status);
    }

    public static final int STATUS_LINK_READY = 1;
    public static final int STATUS_LINK_FAILED = 3;

    /* the camera's command port (UDP) */
    public static final int CONTROL_PORT = 7777;

    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;
    private static final int FRAME_RATE = 25;
    private static final int FRAME_COLOR = Color.rgb(40, 40, 40);
    private static final int RETRY_DELAY = 1000;

    public volatile RTSPPlayerStatus status = RTSPPlayerStatus.STOPPED;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> mCallbacks = new CopyOnWriteArrayList<>();
    private final Paint mDividerPaint = new Paint();
    private String mIpAddress;
    private volatile DatagramSocket mLink;
    private volatile boolean mPaused;
    private volatile boolean m3DView;
    private Thread mFrameThread;
    private volatile int mFps;
    private byte[] mFrameJpeg;
    private AviRecorder mRecorder;

    public RTSPPlayerView(Context context) {
        super(context);
        mDividerPaint.setColor(Color.BLACK);
    }

    public void setIpAddress(String ipAddress) {
        mIpAddress = ipAddress;
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    private void reportStatus(final int code) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : mCallbacks) {
                    callback.rtspPlayerStatusChanged(code);
                }
            }
        });
    }

    /**
     * Sets up the link to the camera in the background and reports STATUS_LINK_READY or, a second
     * later, STATUS_LINK_FAILED.
     */
    public void initPlaying() {
        status = RTSPPlayerStatus.INITIALIZING;
        closeLink();
        final String ipAddress = mIpAddress;
        new Thread("RTSPPlayerView-link") {
            @Override
            public void run() {
                try {
                    DatagramSocket link = new DatagramSocket();
                    link.connect(InetAddress.getByName(DeviceAddress.of(ipAddress)), CONTROL_PORT);
                    mLink = link;
                    reportStatus(STATUS_LINK_READY);
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "link to " + ipAddress + " failed: " + e);
                    try {
                        Thread.sleep(RETRY_DELAY);
                    } catch (InterruptedException ignored) {
                    }
                    reportStatus(STATUS_LINK_FAILED);
                }
            }
        }.start();
    }

    private void closeLink() {
        DatagramSocket link = mLink;
        mLink = null;
        if (link != null) {
            link.close();
        }
    }

    public synchronized void startPlaying() {
        status = RTSPPlayerStatus.DECODING;
        if (mFrameThread != null) {
            return;
        }
        mFrameThread = new Thread("RTSPPlayerView-frames") {
            @Override
            public void run() {
                int framesThisSecond = 0;
                long secondStart = System.nanoTime();
                while (!isInterrupted()) {
                    try {
                        Thread.sleep(1000 / FRAME_RATE);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!mPaused) {
                        framesThisSecond++;
                        AviRecorder recorder;
                        synchronized (RTSPPlayerView.this) {
                            recorder = mRecorder;
                        }
                        if (recorder != null) {
                            recorder.writeFrame(frameJpeg());
                        }
                        postInvalidate();
                    }
                    long now = System.nanoTime();
                    if (now - secondStart >= 1000000000L) {
                        mFps = framesThisSecond;
                        framesThisSecond = 0;
                        secondStart = now;
                    }
                }
            }
        };
        mFrameThread.start();
    }

    public void stopPlaying() {
        stopRecodingVideo();
        synchronized (this) {
            if (mFrameThread != null) {
                mFrameThread.interrupt();
                mFrameThread = null;
            }
        }
        closeLink();
        mFps = 0;
        status = RTSPPlayerStatus.STOPPED;
    }

    public void setVideoPause(boolean pause) {
        mPaused = pause;
    }

    public int getFPS() {
        return mPaused || status == RTSPPlayerStatus.STOPPED ? 0 : mFps;
    }

    public boolean is3DView() {
        return m3DView;
    }

    public void set3DView(boolean is3DView) {
        m3DView = is3DView;
        postInvalidate();
    }

    /**
     * Sends one control frame to the camera; each int gives one byte (its low 8 bits). Dropped
     * while there is no link.
     */
    public void sendRTCPCommand(int[] command) {
        DatagramSocket link = mLink;
        if (link == null || command == null) {
            return;
        }
        byte[] data = new byte[command.length];
        for (int i = 0; i < command.length; i++) {
            data[i] = (byte) command[i];
        }
        try {
            link.send(new DatagramPacket(data, data.length));
        } catch (IOException e) {
            Log.e(TAG, "sendRTCPCommand: " + e.getMessage());
        }
    }

    /**
     * Screenshots and recordings get this blank grey frame, where the library's show the camera
     * picture.
     */
    private static Bitmap renderFrame() {
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        new Canvas(frame).drawColor(FRAME_COLOR);
        return frame;
    }

    private synchronized byte[] frameJpeg() {
        if (mFrameJpeg == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            renderFrame().compress(Bitmap.CompressFormat.JPEG, 90, out);
            mFrameJpeg = out.toByteArray();
        }
        return mFrameJpeg;
    }

    /**
     * Saves the frame shown as an image (PNG for a .png path, JPEG otherwise).
     *
     * @return 0 when saved, -1 when not
     */
    public int saveScreenshot(String path) {
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(path)) {
            return renderFrame().compress(format, 90, out) ? 0 : -1;
        } catch (IOException e) {
            Log.e(TAG, "saveScreenshot " + path + ": " + e.getMessage());
            return -1;
        }
    }

    public synchronized void startRecordingVideo(String path) {
        if (mRecorder != null) {
            return;
        }
        try {
            mRecorder = new AviRecorder(path, FRAME_WIDTH, FRAME_HEIGHT, FRAME_RATE);
            status = RTSPPlayerStatus.RECORDING;
        } catch (IOException e) {
            Log.e(TAG, "startRecordingVideo " + path + ": " + e.getMessage());
        }
    }

    public void stopRecodingVideo() {
        AviRecorder recorder;
        synchronized (this) {
            recorder = mRecorder;
            mRecorder = null;
            if (recorder == null) {
                return;
            }
            status = mFrameThread != null ? RTSPPlayerStatus.DECODING : RTSPPlayerStatus.STOPPED;
        }
        recorder.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (status == RTSPPlayerStatus.STOPPED || status == RTSPPlayerStatus.INITIALIZING) {
            return;
        }
        // Only the flat frame colour is drawn here, where the library view draws the decoded
        // camera picture.
        canvas.drawColor(FRAME_COLOR);
        if (m3DView) {
            // the same frame for each eye, side by side
            float middle = getWidth() / 2f;
            canvas.drawLine(middle, 0, middle, getHeight(), mDividerPaint);
        }
    }

    /**
     * Writes an AVI file (RIFF) with one MJPEG video stream: headers, the 'movi' list of frames,
     * and the 'idx1' index. The headers are written last, when the frame count is known. (The
     * gx_video stand-in records with it too.)
     */
    public static final class AviRecorder {
        private static final int HEADER_SIZE = 224;
        private static final int MOVI_OFFSET = HEADER_SIZE - 4;

        private final String path;
        private final RandomAccessFile file;
        private final int width;
        private final int height;
        private final int fps;
        private final ByteArrayOutputStream index = new ByteArrayOutputStream();
        private int frames;
        private int maxFrameSize;
        private boolean closed;

        public AviRecorder(String path, int width, int height, int fps) throws IOException {
            this.path = path;
            this.width = width;
            this.height = height;
            this.fps = fps;
            file = new RandomAccessFile(path, "rw");
            file.setLength(0);
            file.write(new byte[HEADER_SIZE]);
        }

        public synchronized void writeFrame(byte[] jpeg) {
            if (closed) {
                return;
            }
            try {
                long chunkOffset = file.getFilePointer() - MOVI_OFFSET;
                ByteBuffer chunk = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
                fourcc(chunk, "00dc");
                chunk.putInt(jpeg.length);
                file.write(chunk.array());
                file.write(jpeg);
                if ((jpeg.length & 1) != 0) {
                    file.write(0);
                }

                ByteBuffer entry = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
                fourcc(entry, "00dc");
                entry.putInt(0x10); // AVIIF_KEYFRAME
                entry.putInt((int) chunkOffset);
                entry.putInt(jpeg.length);
                index.write(entry.array());

                frames++;
                maxFrameSize = Math.max(maxFrameSize, jpeg.length);
            } catch (IOException e) {
                Log.e(TAG, "record " + path + ": " + e.getMessage());
            }
        }

        public synchronized void close() {
            if (closed) {
                return;
            }
            closed = true;
            try {
                long moviEnd = file.getFilePointer();
                byte[] idx = index.toByteArray();
                ByteBuffer idxHeader = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
                fourcc(idxHeader, "idx1");
                idxHeader.putInt(idx.length);
                file.write(idxHeader.array());
                file.write(idx);
                long fileEnd = file.getFilePointer();

                file.seek(0);
                file.write(headers(fileEnd, moviEnd));
            } catch (IOException e) {
                Log.e(TAG, "record " + path + ": " + e.getMessage());
            } finally {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }

        private byte[] headers(long fileEnd, long moviEnd) {
            ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            fourcc(b, "RIFF");
            b.putInt((int) (fileEnd - 8));
            fourcc(b, "AVI ");

            fourcc(b, "LIST");
            b.putInt(192);
            fourcc(b, "hdrl");
            fourcc(b, "avih");
            b.putInt(56);
            b.putInt(1000000 / fps);      // microseconds per frame
            b.putInt(maxFrameSize * fps); // max bytes per second
            b.putInt(0);                  // padding granularity
            b.putInt(0x10);               // AVIF_HASINDEX
            b.putInt(frames);
            b.putInt(0);                  // initial frames
            b.putInt(1);                  // streams
            b.putInt(maxFrameSize);       // suggested buffer size
            b.putInt(width);
            b.putInt(height);
            b.putInt(0);
            b.putInt(0);
            b.putInt(0);
            b.putInt(0);

            fourcc(b, "LIST");
            b.putInt(116);
            fourcc(b, "strl");
            fourcc(b, "strh");
            b.putInt(56);
            fourcc(b, "vids");
            fourcc(b, "MJPG");
            b.putInt(0);                  // flags
            b.putShort((short) 0);        // priority
            b.putShort((short) 0);        // language
            b.putInt(0);                  // initial frames
            b.putInt(1);                  // scale
            b.putInt(fps);                // rate
            b.putInt(0);                  // start
            b.putInt(frames);             // length
            b.putInt(maxFrameSize);       // suggested buffer size
            b.putInt(-1);                 // quality
            b.putInt(0);                  // sample size
            b.putShort((short) 0);
            b.putShort((short) 0);
            b.putShort((short) width);
            b.putShort((short) height);
            fourcc(b, "strf");
            b.putInt(40);
            b.putInt(40);                 // BITMAPINFOHEADER size
            b.putInt(width);
            b.putInt(height);
            b.putShort((short) 1);        // planes
            b.putShort((short) 24);       // bit count
            fourcc(b, "MJPG");
            b.putInt(width * height * 3);
            b.putInt(0);
            b.putInt(0);
            b.putInt(0);
            b.putInt(0);

            fourcc(b, "LIST");
            b.putInt((int) (moviEnd - MOVI_OFFSET));
            fourcc(b, "movi");
            return b.array();
        }

        private static void fourcc(ByteBuffer buffer, String code) {
            buffer.put(code.getBytes(StandardCharsets.US_ASCII));
        }
    }
}
