/*
 * Holds a 24-byte direct buffer that native code and Java share as a URL context record. Operator
 * is a single reused byte-array view of it: operator() copies the buffer into the array, the
 * setters and getters encode big-endian ints at fixed offsets, and commit copies the array back.
 * BaseProtocol toggles lock around each protocol call. Changes made while locked stay in the
 * Operator array and never reach entityBuf, so callers must fetch, modify and commit inside an
 * unlocked window.
 */
package tv.danmaku.ijk.media.player_bk.gxprotocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class GxUrlContextBuf {
    static final int SIZE = 24;
    public final ByteBuffer entityBuf = ByteBuffer.allocateDirect(SIZE);

    final Operator operator = new Operator();

    /**
     * Each call overwrites the shared Operator's array with the buffer's current bytes. Any
     * uncommitted edits from an earlier operator() call are lost, and every caller receives the
     * same Operator instance.
     */
    public Operator operator() {
        ((Buffer) entityBuf).rewind();
        entityBuf.get(operator.entity);
        return operator;
    }

    private boolean lock = true;

    public void lock() {
        lock = true;
    }

    public void unLock() {
        lock = false;
    }

    /**
     * Reads a big-endian int from buf at pos.
     */
    private static int byteArrayToInt(byte[] buf, int pos) {
        // For example, bytes 00 00 01 02 starting at pos give 258.
        return (buf[pos + 3] & 0XFF)
                | ((buf[pos + 2] & 0xFF) << 8)
                | ((buf[pos + 1] & 0xFF) << 16)
                | ((buf[pos] & 0xFF) << 24);
    }

    /**
     * Writes i into buf at pos, big-endian (high byte first).
     */
    private static void intToByteArray(int i, byte[] buf, int pos) {
        buf[pos] = (byte) ((i >> 24) & 0xff);
        buf[pos + 1] = (byte) ((i >> 16) & 0xff);
        buf[pos + 2] = (byte) ((i >> 8) & 0xff);
        buf[pos + 3] = (byte) (i & 0xff);
    }

    /**
     * Writes l into the 8 bytes of buf starting at pos, big-endian.
     */
    private static void longToByteArray(long l, byte[] buf, int pos) {
        buf[pos] = (byte) ((l >> 56) & 0xff);
        buf[pos + 1] = (byte) ((l >> 48) & 0xff);
        buf[pos + 2] = (byte) ((l >> 40) & 0xff);
        buf[pos + 3] = (byte) ((l >> 32) & 0xff);
        buf[pos + 4] = (byte) ((l >> 24) & 0xff);
        buf[pos + 5] = (byte) ((l >> 16) & 0xff);
        buf[pos + 6] = (byte) ((l >> 8) & 0xff);
        buf[pos + 7] = (byte) (l & 0xff);
    }

    /**
     * Inner class, so commit can read the enclosing buffer and lock state. Its private constructor
     * means the only instance is the one GxUrlContextBuf holds.
     */
    public class Operator {
        /**
         * [0, 4)
         */
        private static final int FLAGS_INDEX = 0;

        /**
         * Each field is a 4-byte slot, so offsets step by 4. Bytes 20 to 23 are left for other
         * use, since no accessor here touches them.
         */
        private static final int MAX_PACKET_SIZE_INDEX = 4;

        private static final int IS_STREAMED_INDEX = 8;

        private static final int IS_CONNECTED_INDEX = 12;

        private static final int RW_TIMEOUT_INDEX = 16;

        /**
         * Working copy of the 24 buffer bytes. Getters read this array, not entityBuf, so they
         * reflect the last operator() call plus local edits.
         */
        public final byte[] entity = new byte[SIZE];

        private Operator() {

        }

        public Operator setFlags(int flags) {
            intToByteArray(flags, entity, FLAGS_INDEX);
            return this;
        }

        public int getFlags() {
            return byteArrayToInt(entity, FLAGS_INDEX);
        }

        public Operator setMaxPacketSize(int maxPacketSize) {
            intToByteArray(maxPacketSize, entity, MAX_PACKET_SIZE_INDEX);
            return this;
        }

        public int getMaxPacketSize() {
            return byteArrayToInt(entity, MAX_PACKET_SIZE_INDEX);
        }

        public Operator setIsStreamed(int isStreamed) {
            intToByteArray(isStreamed, entity, IS_STREAMED_INDEX);
            return this;
        }

        public int getIsStreamed() {
            return byteArrayToInt(entity, IS_STREAMED_INDEX);
        }

        public Operator setIsConnected(int isConnected) {
            intToByteArray(isConnected, entity, IS_CONNECTED_INDEX);
            return this;
        }

        public int getIsConnected() {
            return byteArrayToInt(entity, IS_CONNECTED_INDEX);
        }

        public Operator setRwTimeout(int rwTimeout) {
            intToByteArray(rwTimeout, entity, RW_TIMEOUT_INDEX);
            return this;
        }

        public int getRwTimeout() {
            return byteArrayToInt(entity, RW_TIMEOUT_INDEX);
        }

        /**
         * clear() runs first even when locked, which resets position to 0 and limit to 24 but
         * leaves the contents untouched. When unlocked, all 24 bytes are written, including slots
         * that were never set.
         */
        public boolean commit() {
            ((Buffer) entityBuf).clear();

            if (lock) {
                return false;
            }

            entityBuf.put(entity, 0, entity.length);
            return true;
        }
    }
}
