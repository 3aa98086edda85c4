/*
 * Bridges native code to Java URL-protocol handlers: subclasses implement url_open, url_read,
 * url_seek and url_close, and native code calls the jni_* wrappers around them. Each wrapper
 * unlocks the shared GxUrlContextBuf for the length of the subclass call, so Operator.commit
 * writes fields back only during those calls, then locks it again. Reads go through a BufferWriter
 * whose direct ByteBuffer receives the subclass's data, and writeBuf then copies it to the native
 * address passed in. The writer is created lazily on the first read and dropped on close, so a
 * later read builds a fresh one.
 */
package tv.danmaku.ijk.media.player_bk.gxprotocol;

import android.util.Log;

import java.nio.ByteBuffer;

public abstract class BaseProtocol {
    public static final int NETWORK_IS_UNREACHABLE = -101;

    public final GxUrlContextBuf gxUrlContextBuf = new GxUrlContextBuf();

    public static final int EAGAIN = -11;
    public static final int INPUT_OUTPUT_ERROR = -5;
    public static final int AVSEEK_SIZE = 0x10000;

    public String name = "name";


    public String default_whitelist = "whitelist";
    protected BufferWriter bufferWriter;

    public BaseProtocol(String name, String default_whitelist) {
        this.name = name;
        this.default_whitelist = default_whitelist;
    }

    public int jni_open(String url, int flags) {
        gxUrlContextBuf.unLock();
        int ret = url_open(gxUrlContextBuf, url, flags);
        gxUrlContextBuf.lock();
        return ret;
    }

    /**
     * Data is copied to native memory only when 0 < readLength <= size. A handler that reports
     * more than size bytes gets nothing copied and EAGAIN returned. For example, with size 4096
     * and a reported read of 5000, the result is -11.
     */
    public int jni_read(long bufPointer, int size) {
        Log.d("bufPointValueStep3", bufPointer + "");

        gxUrlContextBuf.unLock();
        setBuf(bufPointer);
        int readLength = url_read(gxUrlContextBuf, bufferWriter.getByteBuffer(), size);
        if (readLength > 0) {
            if (size >= readLength) {
                bufferWriter.writeBuf(readLength);
            }
        }
        gxUrlContextBuf.lock();

        if (size < readLength) {
            Log.e("Error", "read length is greater than size");
            readLength = EAGAIN;
        }

        return readLength;
    }

    public long jni_seek(long offset, int whence) {
        gxUrlContextBuf.unLock();
        long result = url_seek(gxUrlContextBuf, offset, whence);
        gxUrlContextBuf.lock();
        return result;
    }

    public int jni_close() {
        gxUrlContextBuf.unLock();
        int result = url_close(gxUrlContextBuf);
        // Dropping the writer makes the next jni_read allocate a new buffer for whatever pointer
        // it is given.
        bufferWriter = null;
        gxUrlContextBuf.lock();
        return result;
    }

    /**
     * The first call allocates a 500 * 1024 = 512000-byte direct buffer. Later calls keep that
     * buffer and only retarget the native pointer when it changes.
     */
    private void setBuf(long bufPointer) {
        if (bufferWriter == null) {
            bufferWriter = new BufferWriter(bufPointer, 500 * 1024);
        }

        if (bufferWriter.getBufPointer() != bufPointer) {
            bufferWriter.setBufPointer(bufPointer);
        }
    }

    /**
     * Takes the low byte of each char, with a in bits 0 to 7 up to d in bits 24 to 31. It ORs them
     * together and negates the result, the same way FFmpeg builds FFERRTAG error codes.
     */
    protected int FFERRORTAG(char a, char b, char c, char d) {
        return -((byte) a | ((byte) b << 8) | ((byte) c << 16) | ((byte) d << 24));
    }

    protected abstract int url_open(GxUrlContextBuf gxUrlContextBuf, String url, int flags);

    protected abstract int url_read(GxUrlContextBuf gxUrlContextBuf, ByteBuffer byteBuffer, int size);

    protected abstract long url_seek(GxUrlContextBuf gxUrlContextBuf, long offset, int whence);

    protected abstract int url_close(GxUrlContextBuf gxUrlContextBuf);

}
