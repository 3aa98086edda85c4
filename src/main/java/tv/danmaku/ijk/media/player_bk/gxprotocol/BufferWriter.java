/*
 * Pairs a Java direct ByteBuffer with a native buffer address. Each instance gets a unique ID,
 * which it uses to register the buffer with IjkMediaPlayer. writeBuf and readBuf then pass that ID
 * and the current pointer to native code to move length bytes. closeDirectBuffer releases the
 * registration.
 */
package tv.danmaku.ijk.media.player_bk.gxprotocol;

import java.nio.ByteBuffer;

import tv.danmaku.ijk.media.player_bk.IjkMediaPlayer;

public class BufferWriter {
    private static volatile int STARTING_ID = 0;

    protected final int ID = generateID();

    protected long bufPointer;

    protected final ByteBuffer byteBuffer;

    /**
     * Synchronized so instances created on different threads never receive the same ID. The
     * counter only increases, starting at 0.
     */
    protected static synchronized int generateID() {
        return STARTING_ID++;
    }

    /**
     * The buffer is registered natively before the object is returned, so writeBuf and readBuf
     * work immediately after construction.
     */
    public BufferWriter(long bufPointer, int capacity) {
        this.bufPointer = bufPointer;
        byteBuffer = ByteBuffer.allocateDirect(capacity);
        IjkMediaPlayer._initDirectBuffer(ID, byteBuffer, capacity);
    }

    public int writeBuf(final int length) {
        return IjkMediaPlayer._writeBuf(ID, bufPointer, length);
    }

    public int readBuf(final int length) {
        return IjkMediaPlayer._readBuf(ID, bufPointer, length);
    }

    public long getBufPointer() {
        return bufPointer;
    }

    public void setBufPointer(long bufPointer) {
        this.bufPointer = bufPointer;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public void closeDirectBuffer() {
        IjkMediaPlayer._closeDirectBuffer(ID);
    }
}
