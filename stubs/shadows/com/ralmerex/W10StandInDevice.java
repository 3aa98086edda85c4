/*
 * Stand-in for the W10 camera module (gateway 192.168.10.99 or 192.168.10.123), for tests: its
 * video port, TCP 7060 on 127.0.0.1, answers an HTTP GET with its picture stream, JPEG frames in
 * a multipart/x-mixed-replace answer (what the gx_video stand-in reads). The control frames it
 * takes on UDP 60034 are read at the app's own socket, which binds that port.
 */
package com.ralmerex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class W10StandInDevice extends StandInVideoCamera {
    public static final int VIDEO_PORT = 7060;

    public W10StandInDevice() {
        super(VIDEO_PORT);
    }

    @Override
    protected boolean answer(InputStream in, OutputStream out) throws IOException {
        BufferedReader request = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
        String line = request.readLine();
        if (line == null || !line.startsWith("GET ")) {
            return false;
        }
        while (line != null && !line.isEmpty()) {
            line = request.readLine();
        }
        out.write(ascii("HTTP/1.1 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=frame\r\n\r\n"));
        return true;
    }

    @Override
    protected void writeFrame(OutputStream out, byte[] jpeg) throws IOException {
        out.write(ascii("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n"));
        out.write(jpeg);
        out.write(ascii("\r\n"));
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }
}
