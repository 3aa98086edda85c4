/*
 * A loopback camera module for tests, the part the W10 and MJX stand-ins share: a TCP video port
 * on 127.0.0.1 that, once the app's request has been answered (each kind its own way), sends the
 * camera's picture as JPEG frames, 640x480, 20 a second, until the app closes the link or the
 * camera stops. The picture is the GX-Anyka stand-in's, so a photo is the camera's frame.
 */
package com.ralmerex;

import com.velnorel.gxanykadevices.GXAnykaStandInDevice;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class StandInVideoCamera {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;
    private static final long FRAME_INTERVAL_MS = 50;

    private final int port;
    private ServerSocket server;
    private volatile boolean running = false;
    private final List<Socket> links = new CopyOnWriteArrayList<>();

    protected StandInVideoCamera(int port) {
        this.port = port;
    }

    public synchronized void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        running = true;
        startThread(getClass().getSimpleName(), this::acceptLinks);
    }

    public synchronized void stop() {
        running = false;
        closeQuietly(server);
        for (Socket link : links) {
            closeQuietly(link);
        }
    }

    /** The video links the app holds open. */
    public int getOpenLinks() {
        return links.size();
    }

    /** Reads the app's request and answers it; false when it is not a request for the picture. */
    protected abstract boolean answer(InputStream in, OutputStream out) throws IOException;

    /** Writes one picture as the kind's stream carries it. */
    protected abstract void writeFrame(OutputStream out, byte[] jpeg) throws IOException;

    private void acceptLinks() {
        while (running) {
            try {
                Socket link = server.accept();
                links.add(link);
                startThread(getClass().getSimpleName() + "-video", () -> sendVideo(link));
            } catch (IOException e) {
                break;
            }
        }
    }

    private void sendVideo(Socket link) {
        try {
            OutputStream out = new BufferedOutputStream(link.getOutputStream());
            if (!answer(link.getInputStream(), out)) {
                return;
            }
            for (int number = 0; running; number++) {
                writeFrame(out, GXAnykaStandInDevice.picture(WIDTH, HEIGHT, number, false));
                out.flush();
                Thread.sleep(FRAME_INTERVAL_MS);
            }
        } catch (IOException | InterruptedException e) {
            // The app closed the link.
        } finally {
            links.remove(link);
            closeQuietly(link);
        }
    }

    private static void startThread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // closing anyway
        }
    }
}
