/*
 * Stand-in for the buffer calls of the native video player library (ijkplayer's player_bk build)
 * that its Java protocols use: a protocol reader (BufferWriter) registers a direct buffer, and the
 * player copies bytes between that buffer and its own read buffer, which native code knows by
 * address. Here the player's read buffers are Java arrays that the player (the IjkVideoView
 * stand-in) allocates with allocateBuffer; a handle takes the place of the address.
 */
package tv.danmaku.ijk.media.player_bk;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class IjkMediaPlayer {
    private static final ConcurrentHashMap<Integer, ByteBuffer> directBuffers = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Long, byte[]> playerBuffers = new ConcurrentHashMap<>();
    private static final AtomicLong nextPointer = new AtomicLong(0x10000);

    private IjkMediaPlayer() {
    }

    public static void _initDirectBuffer(int id, ByteBuffer buffer, int capacity) {
        directBuffers.put(id, buffer);
    }

    /**
     * Copies the first length bytes of reader id's direct buffer into the player's buffer at
     * bufPointer; the count copied, or -1.
     */
    public static int _writeBuf(int id, long bufPointer, int length) {
        ByteBuffer source = directBuffers.get(id);
        byte[] target = playerBuffers.get(bufPointer);
        if (source == null || target == null || length < 0) {
            return -1;
        }
        int count = Math.min(length, Math.min(source.capacity(), target.length));
        ByteBuffer view = source.duplicate();
        view.clear();
        view.get(target, 0, count);
        return count;
    }

    /**
     * Copies the first length bytes of the player's buffer at bufPointer into reader id's direct
     * buffer; the count copied, or -1.
     */
    public static int _readBuf(int id, long bufPointer, int length) {
        ByteBuffer target = directBuffers.get(id);
        byte[] source = playerBuffers.get(bufPointer);
        if (source == null || target == null || length < 0) {
            return -1;
        }
        int count = Math.min(length, Math.min(target.capacity(), source.length));
        ByteBuffer view = target.duplicate();
        view.clear();
        view.put(source, 0, count);
        return count;
    }

    public static void _closeDirectBuffer(int id) {
        directBuffers.remove(id);
    }

    /**
     * The player's side: a read buffer of size bytes, known by the returned handle.
     */
    public static long allocateBuffer(int size) {
        long pointer = nextPointer.getAndAdd(Math.max(size, 1));
        playerBuffers.put(pointer, new byte[size]);
        return pointer;
    }

    public static byte[] getBuffer(long bufPointer) {
        return playerBuffers.get(bufPointer);
    }

    public static void freeBuffer(long bufPointer) {
        playerBuffers.remove(bufPointer);
    }
}
