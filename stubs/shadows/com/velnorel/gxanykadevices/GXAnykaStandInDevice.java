/*
 * Stand-in for the GX-Anyka camera module at the other end of GXAnykaDevices' sockets, for tests:
 * loopback servers on the module's ports that answer from the camera's state.
 * - Command channel, TCP 7080: the "gxkj_cmd" + 24 header characters + JSON requests of
 *   GXAnykaCMDCommunicator (time 944, SD status 26222, list 26224, photo 28929, record 28931,
 *   rotate 880, Wi-Fi message 836, delete 26231) and its 0x00 heartbeats. Replies are framed
 *   "gxkj_cmd" + a 24-byte header (bytes 5..8 the payload length, little-endian) + JSON with TYPE
 *   the request's TYPE + 1. The camera's photo and record buttons send TYPE 0x7105 and 0x7107.
 * - Video, TCP 7070: after the stream request (TYPE 29185, PARAM quality) JPEG frames, framed the
 *   same way, 20 a second, 1280x720 for quality 1 and 640x480 for 2, turned while rotated.
 * - RxTx, UDP 50000: keeps the control frames (not the 0x00 heartbeats).
 * - The card: a folder served by Apache FtpServer on port 2121 (user root); the list gives its
 *   recordings as "/mnt/<path on the card>". Photos and recordings the camera takes are written
 *   there (a recording holds one frame a second of recording, as JPEGs one after the other).
 */
package com.velnorel.gxanykadevices;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class GXAnykaStandInDevice {
    public static final int VIDEO_PORT = 7070;
    public static final int CMD_PORT = 7080;
    public static final int RXTX_PORT = 50000;
    public static final int FTP_PORT = 2121;
    public static final String FTP_USER = "root";
    /**
     * The password GXAnykaCMDCommunicator logs in with.
     */
    public static final String FTP_PASSWORD = "<FTP_PASSWORD>";

    static final int TYPE_TIME = 944;
    static final int TYPE_SD_STATUS = 26222;
    static final int TYPE_LIST = 26224;
    static final int TYPE_TAKE_PHOTO = 28929;
    static final int TYPE_RECORD = 28931;
    static final int TYPE_ROTATE = 880;
    static final int TYPE_WIFI_MESSAGE = 836;
    static final int TYPE_DELETE = 26231;
    static final int TYPE_OPEN_VIDEO = 29185;
    static final int TYPE_PHOTO_BUTTON = 0x7105;
    static final int TYPE_RECORD_BUTTON = 0x7107;

    private static final String MARKER = "gxkj_cmd";
    private static final int HEAD_LENGTH = 24;
    private static final long FRAME_INTERVAL_MS = 50;

    private final String host;
    private final File card;

    public volatile boolean sdOnline = true;
    public volatile String mac = "A1:B2:C3:D4:E5:F6";
    private volatile boolean recording = false;
    private volatile long recordStartTime;
    private final List<byte[]> recordFrames = new ArrayList<>();
    private volatile boolean buttonRecording = false;
    private volatile boolean flipped = false;
    private volatile JSONObject timeSync;
    private final List<byte[]> controlFrames = new CopyOnWriteArrayList<>();
    private volatile int framesSent = 0;

    private final List<Socket> commandClients = new CopyOnWriteArrayList<>();
    private final List<Socket> videoClients = new CopyOnWriteArrayList<>();
    private ServerSocket commandServer;
    private ServerSocket videoServer;
    private DatagramSocket rxTxSocket;
    private FtpServer ftpServer;
    private volatile boolean running = false;

    /**
     * @param card the folder that is the camera's card
     */
    public GXAnykaStandInDevice(File card) {
        this.host = "127.0.0.1";
        this.card = card;
    }

    public synchronized void start() throws Exception {
        card.mkdirs();
        InetAddress address = InetAddress.getByName(host);
        commandServer = new ServerSocket();
        commandServer.setReuseAddress(true);
        commandServer.bind(new InetSocketAddress(address, CMD_PORT));
        videoServer = new ServerSocket();
        videoServer.setReuseAddress(true);
        videoServer.bind(new InetSocketAddress(address, VIDEO_PORT));
        rxTxSocket = new DatagramSocket(new InetSocketAddress(address, RXTX_PORT));
        startFtpServer();
        running = true;
        startThread("gxanyka-cmd-accept", new Runnable() {
            @Override
            public void run() {
                acceptCommandClients();
            }
        });
        startThread("gxanyka-video-accept", new Runnable() {
            @Override
            public void run() {
                acceptVideoClients();
            }
        });
        startThread("gxanyka-rxtx", new Runnable() {
            @Override
            public void run() {
                receiveControlFrames(rxTxSocket, controlFrames, new Runnable() {
                    @Override
                    public void run() {
                        // a heartbeat is not a control frame
                    }
                });
            }
        });
    }

    public synchronized void stop() {
        running = false;
        closeQuietly(commandServer);
        closeQuietly(videoServer);
        for (Socket socket : commandClients) {
            closeQuietly(socket);
        }
        for (Socket socket : videoClients) {
            closeQuietly(socket);
        }
        if (rxTxSocket != null) {
            rxTxSocket.close();
        }
        if (ftpServer != null) {
            ftpServer.stop();
        }
    }

    private void startFtpServer() throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress(host);
        listenerFactory.setPort(FTP_PORT);
        DataConnectionConfigurationFactory dataConnection = new DataConnectionConfigurationFactory();
        dataConnection.setPassiveAddress(host);
        dataConnection.setPassiveExternalAddress(host);
        listenerFactory.setDataConnectionConfiguration(dataConnection.createDataConnectionConfiguration());
        serverFactory.addListener("default", listenerFactory.createListener());

        PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
        userManagerFactory.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = userManagerFactory.createUserManager();
        BaseUser user = new BaseUser();
        user.setName(FTP_USER);
        user.setPassword(FTP_PASSWORD);
        user.setHomeDirectory(card.getAbsolutePath());
        List<Authority> authorities = new ArrayList<>();
        authorities.add(new WritePermission());
        user.setAuthorities(authorities);
        userManager.save(user);
        serverFactory.setUserManager(userManager);

        ftpServer = serverFactory.createServer();
        ftpServer.start();
    }

    // ---- what a test reads and does ----

    public File getCard() {
        return card;
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * The PARAM of the last time sync, or null.
     */
    public JSONObject getTimeSync() {
        return timeSync;
    }

    public List<byte[]> getControlFrames() {
        return Collections.unmodifiableList(controlFrames);
    }

    public int getOpenCommandConnections() {
        int open = 0;
        for (Socket socket : commandClients) {
            if (!socket.isClosed()) {
                open++;
            }
        }
        return open;
    }

    /**
     * The camera's own photo button.
     */
    public void pressPhotoButton() throws JSONException {
        JSONObject param = new JSONObject();
        param.put("picture_num", 1);
        sendToCommandClients(TYPE_PHOTO_BUTTON, param);
    }

    /**
     * The camera's own record button: start, or stop when this button started.
     */
    public void pressRecordButton() throws JSONException {
        buttonRecording = !buttonRecording;
        JSONObject param = new JSONObject();
        param.put("take_video", buttonRecording ? 1 : 0);
        sendToCommandClients(TYPE_RECORD_BUTTON, param);
    }

    /**
     * The camera drops the command connections (as when it restarts its command service).
     */
    public void dropCommandConnections() {
        for (Socket socket : commandClients) {
            closeQuietly(socket);
        }
        commandClients.clear();
    }

    // ---- command channel ----

    private void acceptCommandClients() {
        while (running) {
            final Socket socket;
            try {
                socket = commandServer.accept();
            } catch (IOException e) {
                break;
            }
            commandClients.add(socket);
            startThread("gxanyka-cmd", new Runnable() {
                @Override
                public void run() {
                    serveCommands(socket);
                }
            });
        }
    }

    private void serveCommands(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            RequestReader reader = new RequestReader();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) {
                for (String json : reader.add(buffer, length)) {
                    handleCommand(json, out);
                }
            }
        } catch (IOException e) {
            // The app or the test closed the connection.
        } finally {
            commandClients.remove(socket);
            closeQuietly(socket);
        }
    }

    /**
     * Cuts "gxkj_cmd" + header + JSON requests out of the byte stream, dropping the one-byte
     * heartbeats between them.
     */
    private class RequestReader {
        private final StringBuilder pending = new StringBuilder();

        List<String> add(byte[] bytes, int length) {
            pending.append(new String(bytes, 0, length, StandardCharsets.ISO_8859_1));
            List<String> requests = new ArrayList<>();
            while (true) {
                int start = pending.indexOf(MARKER);
                int consumedEnd = start < 0 ? pending.length() - partialMarkerLength() : start;
                pending.delete(0, consumedEnd);
                if (start < 0) {
                    break;
                }
                int jsonStart = MARKER.length() + HEAD_LENGTH;
                int jsonEnd = jsonStart < pending.length() ? findJsonEnd(pending, jsonStart) : -1;
                if (jsonEnd < 0) {
                    break;
                }
                requests.add(pending.substring(jsonStart, jsonEnd + 1));
                pending.delete(0, jsonEnd + 1);
            }
            return requests;
        }

        /**
         * How many characters at the end could be the start of a marker still coming.
         */
        private int partialMarkerLength() {
            for (int length = Math.min(MARKER.length() - 1, pending.length()); length > 0; length--) {
                if (pending.substring(pending.length() - length).equals(MARKER.substring(0, length))) {
                    return length;
                }
            }
            return 0;
        }
    }

    /**
     * The index of the brace closing the JSON object that starts at start, or -1 while incomplete.
     */
    static int findJsonEnd(CharSequence text, int start) {
        if (text.charAt(start) != '{') {
            return -1;
        }
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void handleCommand(String json, OutputStream out) throws IOException {
        try {
            JSONObject request = new JSONObject(json);
            int type = request.getInt("TYPE");
            JSONObject result = new JSONObject();
            switch (type) {
                case TYPE_TIME:
                    timeSync = request.getJSONObject("PARAM");
                    result.put("result", 0);
                    break;
                case TYPE_SD_STATUS:
                    result.put("online", sdOnline ? 1 : 0);
                    break;
                case TYPE_LIST:
                    result.put("record_name", new JSONArray(listRecordings()));
                    break;
                case TYPE_TAKE_PHOTO:
                    result.put("result", takePhoto() ? 0 : -1);
                    break;
                case TYPE_RECORD:
                    boolean on = "ON".equals(request.getString("PARAM"));
                    result.put("result", (on ? startRecord() : stopRecord()) ? 0 : -1);
                    break;
                case TYPE_ROTATE:
                    flipped = request.getJSONObject("PARAM").getInt("flip") == 0;
                    result.put("result", 0);
                    break;
                case TYPE_WIFI_MESSAGE:
                    result.put("MAC", mac);
                    break;
                case TYPE_DELETE:
                    String name = request.getJSONObject("PARAM").getString("record_name");
                    result.put("result", new File(card, name.replace("/mnt", "")).delete() ? 0 : -1);
                    break;
                default:
                    return;
            }
            writeFrame(out, (byte) 0, reply(type + 1, result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static byte[] reply(int type, Object param) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("TYPE", type);
        reply.put("PARAM", param);
        return reply.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private void sendToCommandClients(int type, JSONObject param) throws JSONException {
        byte[] payload = reply(type, param);
        for (Socket socket : commandClients) {
            try {
                writeFrame(socket.getOutputStream(), (byte) 0, payload);
            } catch (IOException e) {
                closeQuietly(socket);
            }
        }
    }

    /**
     * "gxkj_cmd" + 24-byte header (byte 2 the kind, 0x88 a picture; bytes 5..8 the length) +
     * payload.
     */
    static void writeFrame(OutputStream out, byte kind, byte[] payload) throws IOException {
        byte[] head = new byte[HEAD_LENGTH];
        head[2] = kind;
        head[5] = (byte) payload.length;
        head[6] = (byte) (payload.length >> 8);
        head[7] = (byte) (payload.length >> 16);
        head[8] = (byte) (payload.length >> 24);
        synchronized (out) {
            out.write(MARKER.getBytes(StandardCharsets.US_ASCII));
            out.write(head);
            out.write(payload);
            out.flush();
        }
    }

    // ---- the card ----

    private static String timeName(long time) {
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date(time));
    }

    /**
     * The recordings on the card, "/mnt/" + their path on the card.
     */
    private List<String> listRecordings() {
        List<String> names = new ArrayList<>();
        listRecordings(card, "", names);
        Collections.sort(names);
        return names;
    }

    private static void listRecordings(File folder, String path, List<String> names) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                listRecordings(file, path + "/" + file.getName(), names);
            } else if (file.getName().contains("DV_") && file.getName().endsWith(".mp4")) {
                names.add("/mnt" + path + "/" + file.getName());
            }
        }
    }

    private boolean takePhoto() {
        if (!sdOnline) {
            return false;
        }
        return writeCardFile("PIC_" + timeName(System.currentTimeMillis()) + ".jpg", drawFrame(1, framesSent));
    }

    private boolean startRecord() {
        if (!sdOnline) {
            return false;
        }
        if (!recording) {
            synchronized (recordFrames) {
                recordFrames.clear();
                recordFrames.add(drawFrame(2, 0));
            }
            recordStartTime = System.currentTimeMillis();
            recording = true;
            startThread("gxanyka-record", new Runnable() {
                @Override
                public void run() {
                    int second = 0;
                    while (recording) {
                        sleep(1000);
                        if (recording) {
                            synchronized (recordFrames) {
                                recordFrames.add(drawFrame(2, ++second));
                            }
                        }
                    }
                }
            });
        }
        return true;
    }

    private boolean stopRecord() {
        if (!recording) {
            return false;
        }
        recording = false;
        long seconds = (System.currentTimeMillis() - recordStartTime) / 1000;
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        synchronized (recordFrames) {
            for (byte[] frame : recordFrames) {
                content.write(frame, 0, frame.length);
            }
        }
        return writeCardFile("DV_" + timeName(recordStartTime) + "@" + seconds + ".mp4", content.toByteArray());
    }

    private boolean writeCardFile(String name, byte[] content) {
        try (OutputStream out = new FileOutputStream(new File(card, name))) {
            out.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---- video ----

    private void acceptVideoClients() {
        while (running) {
            final Socket socket;
            try {
                socket = videoServer.accept();
            } catch (IOException e) {
                break;
            }
            videoClients.add(socket);
            startThread("gxanyka-video", new Runnable() {
                @Override
                public void run() {
                    serveVideo(socket);
                }
            });
        }
    }

    private void serveVideo(final Socket socket) {
        final int[] quality = {0};
        startThread("gxanyka-video-requests", new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = socket.getInputStream();
                    RequestReader reader = new RequestReader();
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        for (String json : reader.add(buffer, length)) {
                            JSONObject request = new JSONObject(json);
                            if (request.getInt("TYPE") == TYPE_OPEN_VIDEO) {
                                quality[0] = request.getJSONObject("PARAM").getInt("quality");
                                writeFrame(socket.getOutputStream(), (byte) 0, reply(TYPE_OPEN_VIDEO + 1, new JSONObject().put("result", 0)));
                            }
                        }
                    }
                } catch (IOException | JSONException e) {
                    // The app closed the stream.
                }
                closeQuietly(socket);
            }
        });
        try {
            OutputStream out = socket.getOutputStream();
            int number = 0;
            while (running && !socket.isClosed()) {
                if (quality[0] != 0) {
                    writeFrame(out, (byte) 0x88, drawFrame(quality[0], number++));
                    framesSent++;
                }
                sleep(FRAME_INTERVAL_MS);
            }
        } catch (IOException e) {
            // The app closed the stream.
        } finally {
            videoClients.remove(socket);
            closeQuietly(socket);
        }
    }

    /**
     * The camera's picture as JPEG: sky, ground, a red mark in the top left corner and a white bar
     * that moves with the frame number; turned by 180 degrees while rotated.
     */
    private byte[] drawFrame(int quality, int number) {
        return picture(quality == 1 ? 1280 : 640, quality == 1 ? 720 : 480, number, flipped);
    }

    /** A stand-in camera's picture of the given size (the BK stand-in draws the same one). */
    public static byte[] picture(int width, int height, int number, boolean flipped) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        if (flipped) {
            g.rotate(Math.PI, width / 2.0, height / 2.0);
        }
        g.setColor(new Color(110, 170, 230));
        g.fillRect(0, 0, width, height * 6 / 10);
        g.setColor(new Color(70, 140, 60));
        g.fillRect(0, height * 6 / 10, width, height - height * 6 / 10);
        g.setColor(Color.RED);
        g.fillRect(0, 0, width / 10, height / 10);
        g.setColor(Color.WHITE);
        g.fillRect((number * 8) % width, height / 2, width / 20, height / 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- RxTx ----

    /**
     * Keeps the control frames the RxTx socket receives, until it is closed, and hands each 0x00
     * heartbeat to onHeartbeat (the BK stand-in's RxTx port works the same way).
     */
    public static void receiveControlFrames(DatagramSocket socket, List<byte[]> frames, Runnable onHeartbeat) {
        byte[] buffer = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (true) {
            try {
                socket.receive(packet);
            } catch (SocketException e) {
                break;
            } catch (IOException e) {
                continue;
            }
            if (packet.getLength() == 1 && buffer[0] == 0) {
                onHeartbeat.run();
            } else {
                byte[] frame = new byte[packet.getLength()];
                System.arraycopy(buffer, 0, frame, 0, frame.length);
                frames.add(frame);
            }
        }
    }

    // ---- helpers ----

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

    private static void closeQuietly(java.io.Closeable closeable) {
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
