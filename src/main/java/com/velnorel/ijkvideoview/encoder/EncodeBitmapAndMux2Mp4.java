/*
 * startEncode creates one EncodeThread per encoding under the lock, and addBitmap and stopEncode
 * act on that thread. Frames go into a small bounded queue, stamped with their arrival time. The
 * thread polls the queue, converts each bitmap to NV12, feeds it to the codec and drains the
 * codec's output into the muxer, which starts once the encoder reports its format. stopEncode only
 * sets a flag. After the queue empties, the thread sends end of stream and drains to the end. It
 * then releases codec and muxer, deletes the file on error or when no frame was encoded, and calls
 * the callback from the encoding thread.
 */
package com.velnorel.ijkvideoview.encoder;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Encodes the bitmaps it is given to H.264 (MediaCodec) and muxes them into an MP4 file
 * (MediaMuxer). startEncode opens the file, addBitmap adds a frame (scaled to the encoding size,
 * stamped with the time it came in), stopEncode finishes the file; the callback then gets onFinish,
 * or onEncoderErro when encoding failed. One encoding at a time: startEncode while the last one has
 * not finished answers onEncodingProcessNotFinishErro.
 */
public class EncodeBitmapAndMux2Mp4 {
    private static final String TAG = "EncodeBitmapAndMux2Mp4";
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Only a hint for the encoder's rate control; presentation times come from when frames arrive.
     */
    private static final int DEFAULT_FRAME_RATE = 20;
    /**
     * Asks the encoder for a key frame about once a second.
     */
    private static final int I_FRAME_INTERVAL_SECONDS = 1;
    /**
     * How long queueInput waits for a free input buffer: 10 ms.
     */
    private static final long CODEC_TIMEOUT_US = 10000;
    /**
     * Frames waiting for the encoder; more are dropped rather than held in memory.
     */
    private static final int MAX_WAITING_FRAMES = 5;

    /**
     * Guards encodeThread, so that start, addBitmap and stopEncode all see the same thread.
     */
    private final Object lock = new Object();
    private EncodeThread encodeThread;

    public interface EncodeStatusCallback {
        void onFinish();

        void onEncoderErro(String erroInfo);

        void onEncodingProcessNotFinishErro();
    }

    public void startEncode(int width, int height, int bitRate, String path, EncodeStatusCallback callback) {
        startEncode(width, height, bitRate, DEFAULT_FRAME_RATE, path, callback);
    }

    public void startEncode(int width, int height, int bitRate, int frameRate, String path, EncodeStatusCallback callback) {
        synchronized (lock) {
            // A thread that has ended lets a new encoding start, and the new thread replaces the
            // old one in the field.
            if (encodeThread != null && encodeThread.isAlive()) {
                if (callback != null) {
                    callback.onEncodingProcessNotFinishErro();
                }
                return;
            }
            // The encoder takes even sizes only.
            encodeThread = new EncodeThread(width & ~1, height & ~1, bitRate, frameRate, path, callback);
            encodeThread.start();
        }
    }

    /**
     * Adds a frame to the running encoding; the encoder keeps the bitmap, so it must not be
     * recycled or drawn on afterwards. Without a running encoding the frame is ignored.
     */
    public void addBitmap(Bitmap bitmap) {
        EncodeThread thread;
        synchronized (lock) {
            // Read under the lock, but the frame is handed over outside it, so a slow offer never
            // holds the lock.
            thread = encodeThread;
        }
        if (thread != null && thread.isAlive()) {
            thread.addFrame(bitmap);
        }
    }

    /**
     * Finishes the running encoding with the frames given so far.
     */
    public void stopEncode() {
        EncodeThread thread;
        synchronized (lock) {
            thread = encodeThread;
        }
        // On a thread that has already ended this only sets a flag that nothing reads.
        if (thread != null) {
            thread.stopEncode();
        }
    }

    private static class Frame {
        final Bitmap bitmap;
        /**
         * System.nanoTime at arrival; presentationTimeUs measures from the first of these.
         */
        final long timeNs;

        Frame(Bitmap bitmap, long timeNs) {
            this.bitmap = bitmap;
            this.timeNs = timeNs;
        }
    }

    private static class EncodeThread extends Thread {
        private final int width;
        private final int height;
        private final int bitRate;
        private final int frameRate;
        private final String path;
        private final EncodeStatusCallback callback;
        /**
         * Holds at most MAX_WAITING_FRAMES; offer fails once it is full.
         */
        private final LinkedBlockingQueue<Frame> frames = new LinkedBlockingQueue<>(MAX_WAITING_FRAMES);
        /**
         * Set on the caller's thread, read in run on the encoding thread.
         */
        private volatile boolean stopRequested = false;

        private MediaCodec codec;
        private MediaMuxer muxer;
        /**
         * Stays -1 until the muxer has the track; firstFrameTimeNs and lastPresentationTimeUs use
         * -1 the same way, for "not set yet".
         */
        private int trackIndex = -1;
        private boolean muxerStarted = false;
        private long firstFrameTimeNs = -1;
        private long lastPresentationTimeUs = -1;
        private int framesEncoded = 0;
        /**
         * Allocated once in prepare and reused for every frame.
         */
        private int[] argb;
        private byte[] yuv;

        EncodeThread(int width, int height, int bitRate, int frameRate, String path, EncodeStatusCallback callback) {
            super(TAG);
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.frameRate = frameRate;
            this.path = path;
            this.callback = callback;
        }

        void addFrame(Bitmap bitmap) {
            // After stopRequested, frames are ignored without a log. With five frames already
            // waiting, offer returns false and the new frame is dropped.
            if (!stopRequested && !frames.offer(new Frame(bitmap, System.nanoTime()))) {
                Log.w(TAG, "encoder busy, frame dropped");
            }
        }

        void stopEncode() {
            stopRequested = true;
        }

        @Override
        public void run() {
            String erro = null;
            try {
                prepare();
                boolean endOfStreamSent = false;
                while (true) {
                    // The 20 ms poll keeps the loop draining output and checking stopRequested
                    // even when no frames come in.
                    Frame frame = frames.poll(20, TimeUnit.MILLISECONDS);
                    if (frame != null) {
                        encodeFrame(frame);
                    } else if (stopRequested && !endOfStreamSent) {
                        endOfStreamSent = queueInput(null, presentationTimeUs(System.nanoTime()), true);
                    }
                    // The loop ends only when the end-of-stream flag comes out of the encoder;
                    // failures leave it through the catch.
                    if (drainOutput()) {
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "encoding failed", e);
                // Some exceptions carry no message, so the exception's own text is used instead.
                erro = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            release();
            // A run that ended without error but encoded nothing is still reported as a failure.
            if (erro == null && framesEncoded == 0) {
                erro = "no frame to encode";
            }
            if (erro != null) {
                // The partly written file is removed on any failure, including the no-frame case.
                new File(path).delete();
            }
            // The callback runs on the encoding thread, not on the thread that called startEncode.
            if (callback != null) {
                if (erro == null) {
                    callback.onFinish();
                } else {
                    callback.onEncoderErro(erro);
                }
            }
        }

        private void prepare() throws Exception {
            // Rounding down to even sizes turns a side of 1 into 0, which ends up here.
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("no size to encode: " + width + "x" + height);
            }
            File parent = new File(path).getParentFile();
            // Creates missing folders so the muxer can create the file.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            // Semi-planar 4:2:0, the layout argbToNV12 writes.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL_SECONDS);
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            // The muxer is created here but started only in drainOutput, once the encoder reports
            // its output format.
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            argb = new int[width * height];
            // Y takes width*height bytes and the interleaved UV half that again; for 1280x720 that
            // is 921600 + 460800 = 1382400 bytes.
            yuv = new byte[width * height * 3 / 2];
        }

        private void encodeFrame(Frame frame) throws InterruptedException {
            Bitmap bitmap = frame.bitmap;
            // A differently sized frame is encoded from a scaled copy.
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            argbToNV12(argb, yuv, width, height);
            // The arrival time, not the encode time, becomes the timestamp, so gaps between
            // incoming frames are kept in the file.
            while (!queueInput(yuv, presentationTimeUs(frame.timeNs), false)) {
                // No input buffer free: let the encoder give out what it has.
                drainOutput();
            }
            // Counted only after the frame is queued to the codec.
            framesEncoded++;
        }

        /**
         * Microseconds since the first frame, always rising.
         */
        private long presentationTimeUs(long timeNs) {
            // The first call sets the base, from the first frame or, when stop comes before any
            // frame, from the stop time.
            if (firstFrameTimeNs < 0) {
                firstFrameTimeNs = timeNs;
            }
            // Frames arriving at the base and 50 ms later get 0 and 50000 µs.
            long timeUs = Math.max(0, (timeNs - firstFrameTimeNs) / 1000);
            // A time not later than the last one is moved 1 µs past it: a second frame at 50000
            // becomes 50001, so times keep rising.
            if (timeUs <= lastPresentationTimeUs) {
                timeUs = lastPresentationTimeUs + 1;
            }
            lastPresentationTimeUs = timeUs;
            return timeUs;
        }

        /**
         * @return false when no input buffer was free
         */
        private boolean queueInput(byte[] data, long presentationTimeUs, boolean endOfStream) {
            int index = codec.dequeueInputBuffer(CODEC_TIMEOUT_US);
            if (index < 0) {
                return false;
            }
            ByteBuffer inputBuffer = codec.getInputBuffer(index);
            int size = 0;
            // With no data an empty buffer is queued; run uses this for end of stream.
            if (data != null) {
                if (inputBuffer.capacity() < data.length) {
                    throw new IllegalStateException("encoder input buffer of " + inputBuffer.capacity() + " bytes, frame of " + data.length);
                }
                inputBuffer.clear();
                inputBuffer.put(data);
                size = data.length;
            }
            // For end of stream the size is 0 and only the flag carries meaning.
            codec.queueInputBuffer(index, 0, size, presentationTimeUs, endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            return true;
        }

        /**
         * Writes what the encoder has ready into the file.
         *
         * @return true at the end of the stream
         */
        private boolean drainOutput() {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                // A timeout of 0 returns at once when nothing is ready, so draining never blocks.
                int index = codec.dequeueOutputBuffer(info, 0);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return false;
                }
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The muxer takes one video track and cannot add one after it has started.
                    if (muxerStarted) {
                        throw new IllegalStateException("output format changed twice");
                    }
                    trackIndex = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                    continue;
                }
                // Other negative status codes carry no data and are skipped.
                if (index < 0) {
                    continue;
                }
                ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec's set-up data is in the track's format already.
                    info.size = 0;
                }
                // Data coming out before the muxer has started is dropped rather than written.
                if (info.size > 0 && muxerStarted) {
                    outputBuffer.position(info.offset);
                    outputBuffer.limit(info.offset + info.size);
                    muxer.writeSampleData(trackIndex, outputBuffer, info);
                }
                // Released even when not written, so the codec can reuse the buffer.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }

        private void release() {
            if (codec != null) {
                try {
                    // stop can throw after a codec failure; catching it means release still runs.
                    codec.stop();
                } catch (Exception e) {
                    Log.e(TAG, "codec stop", e);
                }
                codec.release();
                codec = null;
            }
            if (muxer != null) {
                try {
                    // Only a started muxer is stopped.
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "muxer stop", e);
                }
                muxer.release();
                muxer = null;
            }
            // Frames still waiting are dropped with the encoding.
            frames.clear();
        }

        /**
         * ARGB pixels to YUV 4:2:0 semi-planar (NV12: the Y plane, then U and V interleaved), with
         * the BT.601 limited-range coefficients.
         */
        private static void argbToNV12(int[] argb, byte[] yuv, int width, int height) {
            // The interleaved U and V bytes start right after the Y plane.
            int uvIndex = width * height;
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    int pixel = argb[j * width + i];
                    int r = (pixel >> 16) & 0xFF;
                    int g = (pixel >> 8) & 0xFF;
                    int b = pixel & 0xFF;
                    // White (255,255,255) gives ((220*255 + 128) >> 8) + 16 = 235 and black gives
                    // 16, the limited range.
                    int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                    yuv[j * width + i] = (byte) clamp(y);
                    // One U,V pair for each 2x2 block, taken from its top-left pixel.
                    if ((j & 1) == 0 && (i & 1) == 0) {
                        // For any grey, the U and V weights each add up to 0, so both come out at
                        // 128.
                        int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                        int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                        yuv[uvIndex++] = (byte) clamp(u);
                        yuv[uvIndex++] = (byte) clamp(v);
                    }
                }
            }
        }

        /**
         * Keeps every component within one byte before the cast.
         */
        private static int clamp(int value) {
            return value < 0 ? 0 : (value > 255 ? 255 : value);
        }
    }
}
