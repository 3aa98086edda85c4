/*
 * Stand-in for the video view library's renderer (an OpenGL renderer with filters, zoom, VR and
 * frame read-back). This plain one keeps the frame the player shows last and draws it on a Canvas
 * (zoomed by the magnification, twice side by side in VR mode); it hands each frame to the frame
 * buffer callback at the asked size, writes captures from it and feeds it to the recording's
 * encoder.
 */
package com.velnorel.ijkvideoview.widget.media.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.velnorel.ijkvideoview.encoder.EncodeBitmapAndMux2Mp4;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class MultiFunctionRender {
    private static final String TAG = "MultiFunctionRender";

    /**
     * Gets every shown frame as ARGB_8888 pixels of the size it was set with.
     */
    public interface OnFrameBufferCallback {
        int onFrameBuffer(ByteBuffer byteBuffer);
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private volatile Bitmap currentFrame;
    private volatile boolean vrMode = false;
    private volatile double magnification = 1.0;

    private volatile OnFrameBufferCallback frameBufferCallback;
    private int frameBufferWidth;
    private int frameBufferHeight;
    private ByteBuffer frameBuffer;

    private final EncodeBitmapAndMux2Mp4 encoder = new EncodeBitmapAndMux2Mp4();
    private volatile boolean recording = false;

    private final List<Capture> pendingCaptures = new ArrayList<>();

    private static class Capture {
        final String path;
        final int width;
        final int height;

        Capture(String path, int width, int height) {
            this.path = path;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * A new frame from the player (its thread), turned by 180 degrees when reversal.
     */
    public void onFrame(Bitmap frame, boolean reversal) {
        if (reversal) {
            Matrix matrix = new Matrix();
            matrix.postRotate(180);
            frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
        }
        currentFrame = frame;
        if (recording) {
            encoder.addBitmap(frame);
        }
        List<Capture> captures;
        synchronized (pendingCaptures) {
            captures = new ArrayList<>(pendingCaptures);
            pendingCaptures.clear();
        }
        for (Capture capture : captures) {
            writeCapture(frame, capture);
        }
        OnFrameBufferCallback callback = frameBufferCallback;
        if (callback != null) {
            synchronized (this) {
                Bitmap scaled = Bitmap.createScaledBitmap(frame, frameBufferWidth, frameBufferHeight, true);
                if (scaled.getConfig() != Bitmap.Config.ARGB_8888) {
                    scaled = scaled.copy(Bitmap.Config.ARGB_8888, false);
                }
                frameBuffer.clear();
                scaled.copyPixelsToBuffer(frameBuffer);
                frameBuffer.rewind();
                callback.onFrameBuffer(frameBuffer);
            }
        }
    }

    public Bitmap getCurrentFrame() {
        return currentFrame;
    }

    public void clear() {
        currentFrame = null;
    }

    public void draw(Canvas canvas, int viewWidth, int viewHeight) {
        canvas.drawColor(Color.BLACK);
        Bitmap frame = currentFrame;
        if (frame == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        Rect source = zoomedSource(frame);
        if (vrMode) {
            int half = viewWidth / 2;
            canvas.drawBitmap(frame, source, new RectF(0, 0, half, viewHeight), paint);
            canvas.drawBitmap(frame, source, new RectF(half, 0, viewWidth, viewHeight), paint);
        } else {
            canvas.drawBitmap(frame, source, new RectF(0, 0, viewWidth, viewHeight), paint);
        }
    }

    /**
     * The middle part of the frame that the magnification shows.
     */
    private Rect zoomedSource(Bitmap frame) {
        double zoom = Math.max(1.0, magnification);
        int width = (int) Math.round(frame.getWidth() / zoom);
        int height = (int) Math.round(frame.getHeight() / zoom);
        int left = (frame.getWidth() - width) / 2;
        int top = (frame.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public void setVRMode(boolean vrMode) {
        this.vrMode = vrMode;
    }

    public boolean isVRMode() {
        return vrMode;
    }

    public void setMagnification(double magnification) {
        this.magnification = magnification;
    }

    /**
     * This plain renderer draws no filter.
     */
    public void setFilter(GPUImageFilter filter) {
    }

    public synchronized void setOnFrameBufferCallback(OnFrameBufferCallback callback, int width, int height) {
        frameBufferWidth = width;
        frameBufferHeight = height;
        frameBuffer = ByteBuffer.allocateDirect(width * height * 4);
        frameBufferCallback = callback;
    }

    /**
     * Writes the current frame at width x height (the frame's own size when either is not
     * positive), JPEG unless the path ends in ".png"; without a frame yet, the next one.
     */
    public void capture(String path, int width, int height) {
        final Capture capture = new Capture(path, width, height);
        final Bitmap frame = currentFrame;
        if (frame == null) {
            synchronized (pendingCaptures) {
                pendingCaptures.add(capture);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeCapture(frame, capture);
            }
        }, "capture").start();
    }

    private static void writeCapture(Bitmap frame, Capture capture) {
        Bitmap image = frame;
        if (capture.width > 0 && capture.height > 0
                && (capture.width != frame.getWidth() || capture.height != frame.getHeight())) {
            image = Bitmap.createScaledBitmap(frame, capture.width, capture.height, true);
        }
        File file = new File(capture.path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = capture.path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(format, 95, out);
        } catch (IOException e) {
            Log.e(TAG, "capture failed: " + capture.path, e);
        }
    }

    public void startRecord(int width, int height, int bitRate, int frameRate, String path, EncodeBitmapAndMux2Mp4.EncodeStatusCallback callback) {
        if (frameRate > 0) {
            encoder.startEncode(width, height, bitRate, frameRate, path, callback);
        } else {
            encoder.startEncode(width, height, bitRate, path, callback);
        }
        recording = true;
    }

    public void stopRecord() {
        recording = false;
        encoder.stopEncode();
    }
}
