/*
 * Stand-in for the MJX camera module (gateway 192.168.1.1, "mjx" in its SSID), for tests: its
 * video port, TCP 80 on 127.0.0.1, takes the 14-byte request (05 33 8B 11 0E 00 04 00 ...),
 * answers the 11-byte ACK (05 33 8B 11 0F 00 01 00 ...), then sends its picture: each frame the
 * header 05 33 8B 11 11 00, the body's length (32 bits, little-endian) and the body, 17 bytes
 * (zeros here) before the JPEG.
 */
package com.ralmerex;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class MJXStandInDevice extends StandInVideoCamera {
    public static final int VIDEO_PORT = 80;

    private static final byte[] REQUEST = {0x05, 0x33, (byte) 0x8b, 0x11, 0x0e, 0x00, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] ACK = {0x05, 0x33, (byte) 0x8b, 0x11, 0x0f, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] FRAME_HEADER = {0x05, 0x33, (byte) 0x8b, 0x11, 0x11, 0x00};
    private static final int BODY_PREFIX = 17;

    public MJXStandInDevice() {
        super(VIDEO_PORT);
    }

    @Override
    protected boolean answer(InputStream in, OutputStream out) throws IOException {
        byte[] request = new byte[REQUEST.length];
        new DataInputStream(in).readFully(request);
        if (!Arrays.equals(REQUEST, request)) {
            return false;
        }
        out.write(ACK);
        return true;
    }

    @Override
    protected void writeFrame(OutputStream out, byte[] jpeg) throws IOException {
        out.write(FRAME_HEADER);
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(BODY_PREFIX + jpeg.length).array());
        out.write(new byte[BODY_PREFIX]);
        out.write(jpeg);
    }
}
