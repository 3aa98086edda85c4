/*
 * Stand-in for the video part of the camera drivers that are in no source here (see
 * StandInDevices): the camera's live picture is a drawn scene (sky, ground, a red mark in the top
 * left corner, the camera's name and the frame number), 20 frames a second as JPEG, 1280x720 for
 * the high quality stream (1) and 640x480 for the standard one (2), turned by 180 degrees while the
 * camera's picture is turned.
 */
package com.velnorel.deviceshub.standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.velnorel.deviceshub.base.VideoCommunicator;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import tv.danmaku.ijk.media.player_bk.gxprotocol.BaseProtocol;
import tv.danmaku.ijk.media.player_bk.gxprotocol.GxUrlContextBuf;

public class StandInVideoCommunicator extends VideoCommunicator {
    private static final long FRAME_INTERVAL_MS = 50;

    private final StandInDevices camera;

    protected StandInVideoCommunicator(StandInDevices camera) {
        this(camera, new StandInProtocol(camera.getScheme()));
    }

    private StandInVideoCommunicator(StandInDevices camera, StandInProtocol protocol) {
        super(camera, protocol);
        this.camera = camera;
        protocol.communicator = this;
    }

    /**
     * The size of the stream the camera sends now: {width, height}.
     */
    protected int[] frameSize() {
        return videoQuality == 1 ? new int[]{1280, 720} : new int[]{640, 480};
    }

    private byte[] drawFrame(int number) {
        int[] size = frameSize();
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (camera.isVideoReversal()) {
            canvas.rotate(180, size[0] / 2f, size[1] / 2f);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(110, 170, 230));
        canvas.drawRect(0, 0, size[0], size[1] * 0.6f, paint);
        paint.setColor(Color.rgb(70, 140, 60));
        canvas.drawRect(0, size[1] * 0.6f, size[0], size[1], paint);
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, size[0] / 10f, size[1] / 10f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size[1] / 12f);
        canvas.drawText(camera.getScheme() + " camera  " + number, size[0] / 8f, size[1] * 0.4f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static class StandInProtocol extends BaseProtocol {
        private StandInVideoCommunicator communicator;
        private long nextFrameTime;
        private int frameNumber;

        StandInProtocol(String name) {
            super(name, "");
        }

        @Override
        protected int url_open(GxUrlContextBuf buf, String url, int flags) {
            nextFrameTime = System.currentTimeMillis();
            return 0;
        }

        @Override
        protected int url_read(GxUrlContextBuf buf, ByteBuffer buffer, int size) {
            long now = System.currentTimeMillis();
            if (now < nextFrameTime) {
                return EAGAIN;
            }
            nextFrameTime = now + FRAME_INTERVAL_MS;
            byte[] frame = communicator.drawFrame(++frameNumber);
            if (frame.length > buffer.capacity()) {
                return EAGAIN;
            }
            buffer.clear();
            buffer.put(frame);
            return frame.length;
        }

        @Override
        protected long url_seek(GxUrlContextBuf buf, long offset, int whence) {
            return 0;
        }

        @Override
        protected int url_close(GxUrlContextBuf buf) {
            return 0;
        }
    }
}
