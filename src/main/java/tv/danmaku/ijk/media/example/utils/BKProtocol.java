/*
 * Feeds video frames from a UDPVideo source into the player's BaseProtocol read interface.
 * url_open starts the source and registers a listener that copies each incoming frame into a
 * shared queue, keeping only the newest one. url_read hands that frame to the player, repeating it
 * for the first reads and removing it afterwards. url_close stops the source, and seeking does
 * nothing and reports 0.
 */
package tv.danmaku.ijk.media.example.utils;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import tv.danmaku.ijk.media.player_bk.gxprotocol.BaseProtocol;
import tv.danmaku.ijk.media.player_bk.gxprotocol.GxUrlContextBuf;
import tv.danmaku.videobk7231u.OnUDPVideoListener;
import tv.danmaku.videobk7231u.UDPVideo;

public class BKProtocol extends BaseProtocol {

    private static final String TAG = "BKProtocol";
    private UDPVideo udpVideo;

    public BKProtocol() {
        super("BK", "");
    }

    /**
     * Shared between the listener thread that fills it and url_read that drains it, hence a
     * concurrent queue.
     */
    ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
    /**
     * With the count at zero, no received frames are skipped.
     */
    private final int DROPSTARTINGFRAMES = 0;
    private int theRemainingDropStartingFrames = DROPSTARTINGFRAMES;

    /**
     * Number of url_read calls that peek rather than poll, reset on each open; reads that find the
     * queue empty also use one up.
     */
    private final int FILLFRAMES = 100;
    private int theRemainingFillFrames = FILLFRAMES;

    @Override
    protected int url_open(final GxUrlContextBuf buf, String url, int flags) {

        theRemainingFillFrames = FILLFRAMES;
        theRemainingDropStartingFrames = DROPSTARTINGFRAMES;

        udpVideo = new UDPVideo();
        queue.clear();

        udpVideo.setOnUDPVideoListener(new OnUDPVideoListener() {
            @Override
            public void videoData(byte[] data, int size) {
                Log.d(TAG, "size: " + size);

                if (theRemainingDropStartingFrames > 0) {
                    theRemainingDropStartingFrames--;
                    return;
                }

                byte[] dataTmp = new byte[size];
                // The copy keeps the queued frame unchanged if the source reuses its array after
                // the callback returns.
                System.arraycopy(data, 0, dataTmp, 0, size);

                // keep only the newest frame
                queue.clear();
                queue.add(dataTmp);
            }
        });

        String[] s = url.split("//");
        String suffix = s[1];

        udpVideo.openVideo(suffix);

        buf.operator().setMaxPacketSize(1020 * 100).commit();
        return 0;
    }

    @Override
    protected int url_read(GxUrlContextBuf buf, ByteBuffer buffer, int size) {
        int readLen = 0;

        // the first reads repeat the current frame instead of consuming it
        byte[] data = null;
        if (theRemainingFillFrames > 0) {
            theRemainingFillFrames--;
            data = (byte[]) queue.peek();
        } else {
            data = (byte[]) queue.poll();
        }

        if (data != null) {
            buffer.clear();
            buffer.put(data, 0, data.length);
            readLen = data.length;
        } else {
            // no frame available yet, caller should try again
            readLen = EAGAIN;
        }

        return readLen;
    }

    @Override
    protected long url_seek(GxUrlContextBuf buf, long offset, int whence) {
        return 0;
    }

    @Override
    protected int url_close(GxUrlContextBuf buf) {
        udpVideo.stopVideo();

        return 0;
    }
}
