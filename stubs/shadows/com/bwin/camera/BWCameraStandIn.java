/*
 * Stand-in for the BW camera (device types 7 and 11) on loopback, for tests; the app reaches it
 * when device.address is 127.0.0.1. (Kept out of the packages Robolectric instruments, so its
 * clock and threads are the real ones.)
 * - Its card is a folder (VIDEO and PHOTO inside, as Config names them) served by Apache FtpServer
 *   (org.apache.ftpserver:ftpserver-core) on Config.FTP_PORT, anonymous login, read and write.
 * - UDP: it receives what the app sends to its command port 7777 (the WiFiHandlerBWDev command
 *   frames and the RTSPPlayerView control frames).
 * - TCP Config.MESSAGE_PORT: MessageCenter's socket. It answers each heartbeat with one, takes its
 *   own photo (a JPEG in PHOTO) on a take-photo message.
 */
package com.bwin.camera;

import com.milerix.jr_remote.Config;
import com.milerix.jr_remote.MessageCenter;
import com.milerix.jr_remote.PulseData;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The constructor starts the FTP server and two daemon threads, one draining UDP commands and one
 * accepting message clients, each of which then gets its own thread; close() sets closed and
 * closes every socket, so the blocked receive and accept calls throw and their loops end.
 */
public class BWCameraStandIn implements Closeable {

    public static final int COMMAND_PORT = 7777;

    private final File card;
    private final InetAddress loopback = InetAddress.getByName("127.0.0.1");
    private final FtpServer ftpServer;
    private final DatagramSocket commandSocket;
    private final ServerSocket messageServer;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    private volatile boolean closed;

    public BWCameraStandIn(File card) throws IOException, FtpException {
        this.card = card;
        photoDir().mkdirs();
        videoDir().mkdirs();

        ftpServer = startFtpServer();

        commandSocket = new DatagramSocket(new InetSocketAddress(loopback, COMMAND_PORT));
        thread("BWCamera-udp", new Runnable() {
            @Override
            public void run() {
                receiveCommands();
            }
        });

        messageServer = new ServerSocket();
        messageServer.setReuseAddress(true);
        messageServer.bind(new InetSocketAddress(loopback, Config.MESSAGE_PORT));
        thread("BWCamera-messages", new Runnable() {
            @Override
            public void run() {
                acceptMessageClients();
            }
        });
    }

    public File photoDir() {
        return new File(card, Config.PHOTO_DIRECTORY.substring(1));
    }

    public File videoDir() {
        return new File(card, Config.VIDEO_DIRECTORY.substring(1));
    }

    private FtpServer startFtpServer() throws FtpException {
        FtpServerFactory serverFactory = new FtpServerFactory();

        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(Config.FTP_PORT);
        DataConnectionConfigurationFactory dataConfig = new DataConnectionConfigurationFactory();
        dataConfig.setPassiveAddress("127.0.0.1");
        listenerFactory.setDataConnectionConfiguration(dataConfig.createDataConnectionConfiguration());
        serverFactory.addListener("default", listenerFactory.createListener());

        ConnectionConfigFactory connectionConfig = new ConnectionConfigFactory();
        connectionConfig.setAnonymousLoginEnabled(true);
        serverFactory.setConnectionConfig(connectionConfig.createConnectionConfig());

        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName(Config.FTP_USER);
        user.setHomeDirectory(card.getAbsolutePath());
        user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
        userManager.save(user);
        serverFactory.setUserManager(userManager);

        FtpServer server = serverFactory.createServer();
        server.start();
        return server;
    }

    private static void thread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    /* ---------------- UDP ---------------- */

    private void receiveCommands() {
        byte[] buffer = new byte[2048];
        while (!closed) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                commandSocket.receive(packet);
            } catch (IOException e) {
                return;
            }
        }
    }

    /* ---------------- TCP messages ---------------- */

    private void acceptMessageClients() {
        while (!closed) {
            try {
                final Socket client = messageServer.accept();
                clients.add(client);
                thread("BWCamera-message-client", new Runnable() {
                    @Override
                    public void run() {
                        serveMessages(client);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveMessages(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            while (true) {
                int length = in.readInt();
                byte[] body = new byte[length];
                in.readFully(body);
                // A body under 4 bytes gets id -1; only the pulse and take-photo ids are acted on,
                // and every other message is read and ignored without a reply.
                int messageId = length >= 4 ? ByteBuffer.wrap(body).getInt() : -1;
                if (messageId == MessageCenter.MSG_PULSE) {
                    out.write(new PulseData().parse());
                    out.flush();
                    continue;
                }
                if (messageId == MessageCenter.MSG_TAKE_PHOTO) {
                    takePhoto();
                }
            }
        } catch (IOException e) {
            // the app closed the link
        } finally {
            clients.remove(client);
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void takePhoto() throws IOException {
        // The photo is an all-black 640x480 JPEG, since a new TYPE_INT_RGB image starts with every
        // pixel zero.
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        File photo = new File(photoDir(), "PHOTO_" + System.currentTimeMillis() + ".jpg");
        ImageIO.write(image, "jpg", photo);
    }

    @Override
    public void close() {
        closed = true;
        ftpServer.stop();
        commandSocket.close();
        try {
            messageServer.close();
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket client : clients) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
