/*
 * Stand-in for the gx_video library: the natives of com.ralmerex.client, which the W10 camera's
 * client uses for its video link, and both it and clientMJX for their photos and recordings.
 * - Video link: HttpStart links to the camera at the client's own address (its conStr, through
 *   com.util.DeviceAddress) and asks for its picture stream over HTTP, JPEG frames in a
 *   multipart/x-mixed-replace answer. GetImage waits for the next frame, as a network read waits;
 *   where the camera dropped the link or did not answer, it waits a retry interval, links again
 *   and gives null. Once HttpStop or Close has ended the link, it gives null.
 * - Photo: doSnapshot writes the frame it is given to the file SetImaFileName named.
 * - Recording: between on and Stop/off, Run adds each frame it is given to an MJPEG AVI at the
 *   path SetAviFileName named, of the first frame's size.
 *
 * Only these natives have a body; the others keep Robolectric's default (nothing, null). reset()
 * ends the link and any recording (Phone.newProcess calls it).
 *
 * (Kept out of the packages Robolectric instruments, so its clock and threads are the real ones.)
 */
package com.gxvideo;

import android.content.Context;

import com.bwin.airtoplay.RTSPPlayerView.AviRecorder;
import com.util.DeviceAddress;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "com.ralmerex.client", isInAndroidSdk = false)
public class ShadowGxVideo {

    private static final int CONNECT_TIMEOUT_MS = 1000;
    private static final int RETRY_MS = 500;
    /** The rate the recordings are played at. */
    private static final int FPS = 20;

    private static final Object LOCK = new Object();

    /** The client last made: its conStr is the camera's address. */
    private static Object client;
    private static volatile boolean linked;
    private static volatile Socket link;
    private static volatile DataInputStream stream;

    private static String imageFile;
    private static String aviFile;
    private static boolean recording;
    private static AviRecorder recorder;

    @RealObject
    private Object realClient;

    @Resetter
    public static void reset() {
        HttpStop();
        synchronized (LOCK) {
            endRecording();
            client = null;
            imageFile = null;
            aviFile = null;
        }
    }

    @Implementation
    protected void __constructor__(Context context) {
        Shadow.invokeConstructor(realClient.getClass(), realClient,
                ClassParameter.from(Context.class, context));
        synchronized (LOCK) {
            client = realClient;
        }
    }

    // ---- video link ---------------------------------------------------------------------------

    @Implementation
    public static void HttpStart() {
        linked = true;
        connect();
    }

    @Implementation
    public static byte[] GetImage() {
        if (!linked) {
            return null;
        }
        DataInputStream in = stream;
        if (in != null) {
            try {
                return readFrame(in);
            } catch (IOException e) {
                disconnect();
            }
        }
        sleep(RETRY_MS);
        if (linked) {
            connect();
        }
        return null;
    }

    @Implementation
    public static void HttpStop() {
        linked = false;
        disconnect();
    }

    @Implementation
    public static void Close() {
        HttpStop();
    }

    private static void connect() {
        String address;
        synchronized (LOCK) {
            if (client == null) {
                return;
            }
            address = ReflectionHelpers.getField(client, "conStr");
        }
        Socket socket = new Socket();
        try {
            URL url = new URL(address);
            socket.connect(new InetSocketAddress(DeviceAddress.of(url.getHost()), url.getPort()), CONNECT_TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write(("GET / HTTP/1.1\r\nHost: " + url.getHost() + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            String status = readLine(in);
            if (!status.startsWith("HTTP/1.1 200")) {
                throw new IOException(status);
            }
            skipHeaders(in);
            link = socket;
            stream = in;
            if (!linked) {
                disconnect();
            }
        } catch (IOException e) {
            closeQuietly(socket);
        }
    }

    private static void disconnect() {
        Socket socket = link;
        link = null;
        stream = null;
        closeQuietly(socket);
    }

    /** The next part of the stream: its headers (with its Content-Length), then the JPEG. */
    private static byte[] readFrame(DataInputStream in) throws IOException {
        int length = -1;
        for (String line = readLine(in); length < 0 || !line.isEmpty(); line = readLine(in)) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] frame = new byte[length];
        in.readFully(frame);
        return frame;
    }

    private static void skipHeaders(DataInputStream in) throws IOException {
        while (!readLine(in).isEmpty()) {
            // a header line
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("the camera ended the stream");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("US-ASCII");
    }

    // ---- photo --------------------------------------------------------------------------------

    @Implementation
    public static void SetImaFileName(String name) {
        synchronized (LOCK) {
            imageFile = name;
        }
    }

    @Implementation
    public static void doSnapshot(byte[] data, int len) {
        synchronized (LOCK) {
            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                out.write(data, 0, len);
            } catch (IOException e) {
                // the photo is not written
            }
        }
    }

    // ---- recording ----------------------------------------------------------------------------

    @Implementation
    public static void SetAviFileName(String name) {
        synchronized (LOCK) {
            aviFile = name;
        }
    }

    @Implementation
    public static void on() {
        synchronized (LOCK) {
            recording = true;
        }
    }

    @Implementation
    public static void Run(byte[] data, int len) {
        synchronized (LOCK) {
            if (!recording) {
                return;
            }
            try {
                if (recorder == null) {
                    BufferedImage image = ImageIO.read(new ByteArrayInputStream(data, 0, len));
                    recorder = new AviRecorder(aviFile, image.getWidth(), image.getHeight(), FPS);
                }
                byte[] frame = new byte[len];
                System.arraycopy(data, 0, frame, 0, len);
                recorder.writeFrame(frame);
            } catch (IOException | RuntimeException e) {
                // not a picture, or the file cannot be written: the frame is left out
            }
        }
    }

    @Implementation
    public static void Stop() {
        synchronized (LOCK) {
            endRecording();
        }
    }

    @Implementation
    public static void off() {
        Stop();
    }

    private static void endRecording() {
        recording = false;
        if (recorder != null) {
            recorder.close();
            recorder = null;
        }
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void closeQuietly(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
    }
}
