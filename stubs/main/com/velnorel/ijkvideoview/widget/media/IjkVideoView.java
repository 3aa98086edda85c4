/*
 * Stand-in for the video view library's player view (an ijkplayer/ffmpeg player with an OpenGL
 * renderer). This plain player reads the VideoCommunicator's stream the way the native player
 * reads a protocol (open, then a frame per read into its read buffer, see the player_bk
 * IjkMediaPlayer stand-in), decodes each frame as a picture (the cameras here send JPEG frames)
 * and shows it through MultiFunctionRender, which also does capture, record, zoom, VR and the
 * frame buffer callback.
 */
package com.velnorel.ijkvideoview.widget.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.velnorel.deviceshub.base.VideoCommunicator;
import com.velnorel.ijkvideoview.encoder.EncodeBitmapAndMux2Mp4;
import com.velnorel.ijkvideoview.widget.media.render.MultiFunctionRender;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import tv.danmaku.ijk.media.player_bk.IjkMediaPlayer;
import tv.danmaku.ijk.media.player_bk.gxprotocol.BaseProtocol;

public class IjkVideoView extends View {
    private static final String TAG = "IjkVideoView";
    private static final int READ_BUFFER_SIZE = 500 * 1024;
    private static final long RETRY_READ_MS = 5;

    private final MultiFunctionRender render = new MultiFunctionRender();
    private volatile VideoCommunicator videoCommunicator;
    private volatile Thread playThread;
    private volatile boolean playing = false;
    private volatile int mVideoWidth;
    private volatile int mVideoHeight;
    private int renderType;
    private boolean usingMediaCodec;

    public IjkVideoView(Context context) {
        super(context);
    }

    public void setVideoCommunicator(VideoCommunicator videoCommunicator) {
        this.videoCommunicator = videoCommunicator;
    }

    /**
     * 0 draws on a plain surface; kept, as there is one way of drawing here.
     */
    public void setRender(int renderType) {
        this.renderType = renderType;
    }

    /**
     * Hardware decoding; kept, as frames are decoded as pictures here.
     */
    public void setUsingMediaCodec(boolean usingMediaCodec) {
        this.usingMediaCodec = usingMediaCodec;
    }

    public synchronized void start() {
        final VideoCommunicator communicator = videoCommunicator;
        if (communicator == null || (playThread != null && playThread.isAlive())) {
            return;
        }
        playing = true;
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                play(communicator);
            }
        }, TAG);
        playThread.setDaemon(true);
        playThread.start();
    }

    private void play(VideoCommunicator communicator) {
        long bufPointer = IjkMediaPlayer.allocateBuffer(READ_BUFFER_SIZE);
        byte[] readBuffer = IjkMediaPlayer.getBuffer(bufPointer);
        communicator.open();
        try {
            while (playing) {
                int length = communicator.read(bufPointer, READ_BUFFER_SIZE);
                if (length == BaseProtocol.EAGAIN) {
                    Thread.sleep(RETRY_READ_MS);
                    continue;
                }
                if (length < 0) {
                    Log.e(TAG, "stream ended: " + length);
                    break;
                }
                Bitmap frame = BitmapFactory.decodeByteArray(readBuffer, 0, length);
                if (frame == null) {
                    continue;
                }
                mVideoWidth = frame.getWidth();
                mVideoHeight = frame.getHeight();
                render.onFrame(frame, communicator.isRenderReversal());
                postInvalidate();
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "playing interrupted");
        } finally {
            IjkMediaPlayer.freeBuffer(bufPointer);
        }
    }

    public void stopPlayback() {
        playing = false;
        VideoCommunicator communicator = videoCommunicator;
        if (communicator != null) {
            communicator.disconnect();
        }
    }

    /**
     * Lets go of the player; clearTargetState also forgets the last frame.
     */
    public void release(boolean clearTargetState) {
        playing = false;
        Thread thread = playThread;
        if (thread != null) {
            thread.interrupt();
        }
        playThread = null;
        if (clearTargetState) {
            render.clear();
            postInvalidate();
        }
    }

    /**
     * Nothing plays in the background here.
     */
    public void stopBackgroundPlay() {
    }

    /**
     * What is shown (frame, VR mode), for a look from outside.
     */
    public MultiFunctionRender getRender() {
        return render;
    }

    public int getmVideoWidth() {
        return mVideoWidth;
    }

    public int getmVideoHeight() {
        return mVideoHeight;
    }

    public void capture(String path, int width, int height) {
        render.capture(path, width, height);
    }

    public void startRecord(int width, int height, int bitRate, String path, EncodeBitmapAndMux2Mp4.EncodeStatusCallback callback) {
        render.startRecord(width, height, bitRate, 0, path, callback);
    }

    public void startRecord(int width, int height, int bitRate, int frameRate, String path, EncodeBitmapAndMux2Mp4.EncodeStatusCallback callback) {
        render.startRecord(width, height, bitRate, frameRate, path, callback);
    }

    public void stopRecord() {
        render.stopRecord();
    }

    public void setGPUFilter(GPUImageFilter filter) {
        render.setFilter(filter);
    }

    public void setMagnification(double magnification) {
        render.setMagnification(magnification);
        postInvalidate();
    }

    public void setVRMode(boolean vrMode) {
        render.setVRMode(vrMode);
        postInvalidate();
    }

    public void setOnFrameByteBufferCallBack(MultiFunctionRender.OnFrameBufferCallback callback, int width, int height) {
        render.setOnFrameBufferCallback(callback, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render.draw(canvas, getWidth(), getHeight());
    }
}
