/*
 * Stand-in for the BK7231U camera module at the other end of the BK driver's sockets, for tests:
 * loopback UDP ports on 127.0.0.1 that answer as the module does.
 * - Video, UDP 7070 (UDPVideo): "20 36" starts the stream to the sender's address, "20 37" stops
 *   it. Each picture (a JPEG, 640x480, 20 a second) goes out in fragments: byte 0 the frame number
 *   (counting from 0 for every start), byte 1 is 1 on the last fragment, byte 2 the fragment's
 *   number from 1 (on the last one the count), byte 3 unused, then the payload; the last payload
 *   ends with 5 trailer bytes. In every fragment one payload byte, chosen from the key and the
 *   fragment's number, is XORed with the key, the sum of the camera's MAC octets.
 * - RxTx, UDP 7080 (BKUdpCommunicator): keeps the control frames and counts the 0x00 heartbeats.
 */
package com.velnorel.bkdevices;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.velnorel.gxanykadevices.GXAnykaStandInDevice;


public class BKStandInDevice {
    public static final int VIDEO_PORT = 7070;
    public static final int RXTX_PORT = 7080;

    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private static final int FRAGMENT_PAYLOAD = 1400;
    private static final int TRAILER_LENGTH = 5;
    private static final long FRAME_INTERVAL_MS = 50;

    private final int key;
    private DatagramSocket videoSocket;
    private DatagramSocket rxTxSocket;
    private volatile boolean running = false;
    /**
     * The addresses the stream goes to, with the number of the next frame to each.
     */
    private final ConcurrentHashMap<SocketAddress, Integer> viewers = new ConcurrentHashMap<>();
    private final List<byte[]> controlFrames = new CopyOnWriteArrayList<>();
    private volatile int heartbeats = 0;

    /**
     * @param mac the camera's MAC "xx:xx:xx:xx:xx:xx", the BSSID of its Wi-Fi
     */
    public BKStandInDevice(String mac) {
        int sum = 0;
        for (String octet : mac.split(":")) {
            sum += (byte) Integer.parseInt(octet, 16);
        }
        key = sum;
    }

    public synchronized void start() throws IOException {
        InetAddress address = InetAddress.getByName("127.0.0.1");
        videoSocket = new DatagramSocket(new InetSocketAddress(address, VIDEO_PORT));
        rxTxSocket = new DatagramSocket(new InetSocketAddress(address, RXTX_PORT));
        running = true;
        startThread("bk-video-requests", new Runnable() {
            @Override
            public void run() {
                receiveVideoRequests();
            }
        });
        startThread("bk-video", new Runnable() {
            @Override
            public void run() {
                sendVideo();
            }
        });
        startThread("bk-rxtx", new Runnable() {
            @Override
            public void run() {
                GXAnykaStandInDevice.receiveControlFrames(rxTxSocket, controlFrames, new Runnable() {
                    @Override
                    public void run() {
                        heartbeats++;
                    }
                });
            }
        });
    }

    public synchronized void stop() {
        running = false;
        if (videoSocket != null) {
            videoSocket.close();
        }
        if (rxTxSocket != null) {
            rxTxSocket.close();
        }
        viewers.clear();
    }

    public List<byte[]> getControlFrames() {
        return Collections.unmodifiableList(controlFrames);
    }

    public int getHeartbeats() {
        return heartbeats;
    }

    private void receiveVideoRequests() {
        byte[] buffer = new byte[64];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (running) {
            try {
                videoSocket.receive(packet);
            } catch (SocketException e) {
                break;
            } catch (IOException e) {
                continue;
            }
            if (packet.getLength() != 2 || buffer[0] != 0x20) {
                continue;
            }
            if (buffer[1] == 0x36) {
                viewers.put(packet.getSocketAddress(), 0);
            } else if (buffer[1] == 0x37) {
                viewers.remove(packet.getSocketAddress());
            }
        }
    }

    private void sendVideo() {
        int number = 0;
        while (running) {
            if (!viewers.isEmpty()) {
                byte[] picture = GXAnykaStandInDevice.picture(WIDTH, HEIGHT, number++, false);
                for (SocketAddress viewer : viewers.keySet()) {
                    Integer frameId = viewers.get(viewer);
                    if (frameId == null) {
                        continue;
                    }
                    viewers.replace(viewer, frameId + 1);
                    try {
                        sendFrame(viewer, frameId, picture);
                    } catch (IOException e) {
                        viewers.remove(viewer);
                    }
                }
            }
            sleep(FRAME_INTERVAL_MS);
        }
    }

    private void sendFrame(SocketAddress viewer, int frameId, byte[] picture) throws IOException {
        byte[] data = new byte[picture.length + TRAILER_LENGTH];
        System.arraycopy(picture, 0, data, 0, picture.length);
        int count = (data.length + FRAGMENT_PAYLOAD - 1) / FRAGMENT_PAYLOAD;
        for (int index = 1; index <= count; index++) {
            int offset = (index - 1) * FRAGMENT_PAYLOAD;
            int payloadLength = Math.min(FRAGMENT_PAYLOAD, data.length - offset);
            byte[] fragment = new byte[4 + payloadLength];
            fragment[0] = (byte) frameId;
            fragment[1] = (byte) (index == count ? 1 : 0);
            fragment[2] = (byte) index;
            System.arraycopy(data, offset, fragment, 4, payloadLength);
            int scrambled = ((key & 0xff) + (3 << (index % 16))) % payloadLength + 4;
            fragment[scrambled] = (byte) (fragment[scrambled] ^ key);
            videoSocket.send(new DatagramPacket(fragment, fragment.length, viewer));
        }
    }

    private static void startThread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
