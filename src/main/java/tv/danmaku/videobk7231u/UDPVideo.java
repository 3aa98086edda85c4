/*
 * Receives a JPEG video stream over UDP from a fixed device address on port 7070. openVideo sends
 * a start command and starts a receive thread. That thread reassembles fragmented frames in one
 * 128 KiB buffer, restores one masked byte per packet with a key derived from the device MAC, and
 * passes each frame bounded by JPEG markers to a static listener. stopVideo sends a stop command,
 * then stops the thread by closing the shared socket, which the next openVideo replaces.
 */
package tv.danmaku.videobk7231u;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import com.util.DeviceAddress;
import tv.danmaku.videobk7231u.utils.StringsTransformer;

public class UDPVideo {
    private final String TAG = this.getClass().getSimpleName();
    private final int VIDEO_PORT = 7070;
    private DatagramSocket datagramSocket;//UDP包发送对象
    private InetAddress udpServerAddress;

    /**
     * Static, so a listener set through any instance receives frames from every instance's receive
     * thread.
     */
    private static OnUDPVideoListener onUDPVideoListener;

    private int videoKey = 0;
    public UDPVideo() {
        Log.i(TAG, "UDPVideo");
        try {
            datagramSocket = new DatagramSocket();
            udpServerAddress = InetAddress.getByName(DeviceAddress.of(getIP()));
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * The start command goes out on a send thread while the receive thread starts at once, both on
     * the same socket.
     */
    public void openVideo(String mac) {
        Log.i(TAG, "openVideo");
        // A stream that ended or was stopped closed the socket; this stream gets a new one.
        if (datagramSocket.isClosed()) {
            try {
                datagramSocket = new DatagramSocket();
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        byte[] send_data = new byte[]{(byte) 0x20, (byte) 0x36};
        sendData(send_data, null);
        receiveData(mac);
    }

    public void stopVideo() {        
        Log.i(TAG, "stopVideo");
        byte[] send_data = new byte[]{(byte) 0x20, (byte) 0x37};
        // Stops receiving only after the stop command's send attempt ends, because stopping closes
        // the socket that command uses.
        sendData(send_data, new SendDataCallbcak() {
            @Override
            public void onFinish() {
                stopRun();
            }
        });

    }

    private StopThread receiveThread;
    public void stopRun() {
        if (receiveThread != null) {
            receiveThread.stopRun();
        }
    }

    abstract class StopThread extends Thread {
        abstract void stopRun();
    }

    interface SendDataCallbcak {
        void onFinish();
    }

    /**
     * Returns at once. The packet is sent on a new thread, and the callback runs on that thread
     * after the send, even if the send threw.
     */
    public void sendData(final byte[] data, final SendDataCallbcak sendDataCallbcak) {
        new Thread() {
            @Override
            public void run() {
                Log.d(TAG, "UDPSender: " + StringsTransformer.bytes2hex(data));
                DatagramPacket datagramPacket = new DatagramPacket(data, data.length, udpServerAddress, VIDEO_PORT);
                try {
                    datagramSocket.send(datagramPacket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (sendDataCallbcak != null) sendDataCallbcak.onFinish();
            }
        }.start();
    }


    /**
     * receiveData
     * @param mac mac地址
     */
    public void receiveData(String mac) {
        Log.d(TAG, "mac = " + mac);
        // After colons are removed, at least 12 hex digits must remain. For "01:02:03:04:05:06"
        // the key is 1+2+3+4+5+6 = 21, and a signed byte such as FF adds -1.
        mac = mac.replaceAll(":", "");
        Log.d(TAG, "mac = " + mac);
        byte[] mac_hex = StringsTransformer.toByteArray(mac);
        Log.d(TAG, "mac_hex: " + StringsTransformer.bytes2hex(mac_hex));
        videoKey = 0;
        for (int i = 0; i < 6; i++) {
            videoKey += mac_hex[i];
        }
        Log.d(TAG, "videoKey = " + videoKey);
        receiveThread = new StopThread() {
            volatile boolean isStop = false;

            @Override
            public void stopRun() {
                // interrupt does not wake a blocked DatagramSocket.receive. The flag ends the loop
                // between packets.
                interrupt();
                isStop = true;
                // Closing the socket wakes a receive() that waits for a packet.
                datagramSocket.close();
            }

            @Override
            public void run() {
                try {        
                    // Longer datagrams are cut to this size, and the first 4 bytes are header, so
                    // a payload is at most 1468 bytes.
                    byte[] receiveData = new byte[1472];
                    int videoBufferLen = 128 * 1024;
                    byte[] videoBuffer = new byte[videoBufferLen];
                    DatagramPacket datagramPacket = new DatagramPacket(receiveData, receiveData.length);
                    // Makes the first expected frame id 0, since (0xff + 1) % 256 = 0.
                    int lastFrameId = 0xff;
                    //3.循环接收数据体
                    frameLoop:
                    while (true) {
                        int fragmentCount = 0;
                        int videoFrameLen = 0;
                        while (!isStop) {
                            datagramSocket.receive(datagramPacket);
                            int receiveDataLen = datagramPacket.getLength();
                            // Header-only packets carry no payload. Skipping them also keeps
                            // payloadLen above zero for the modulo below.
                            if (receiveDataLen <= 4) {
                                continue;
                            }
                            // Byte 0 is the frame id, byte 1 is 1 on a frame's last packet, byte 2
                            // is the packet number, and byte 3 is not read.
                            int frameId = 0xff & receiveData[0];
                            int packetNumber = 0xff & receiveData[2];
                            boolean lastPacket = receiveData[1] == 1;

                            // 解密：由密钥和包序号选出一个字节，与密钥异或
                            int _seed1 = 3 << packetNumber % 16;
                            // Example: packetNumber 2 gives _seed1 = 3 << 2 = 12, because % binds
                            // before <<. With videoKey 300, 300 & 0xff = 44, so _r2 = 56, and a
                            // 1000-byte payload gives m = 56 % 1000 + 4 = 60.
                            int _r2 = ((videoKey & 0xff) + _seed1);
                            int payloadLen = receiveDataLen - 4;
                            int m = _r2 % payloadLen + 4;
                            int H = receiveData[m];
                            H = H ^ videoKey;
                            receiveData[m] = (byte) H;

                            int nextNumber = lastFrameId + 1;
                            // A frame id other than one past the last finished frame (255 wraps to
                            // 0) discards the partial frame.
                            if (nextNumber % 256 != frameId) {
                                Log.d(TAG, "framePacketId = " + packetNumber);
                                Log.d(TAG, "frameId = " + frameId);
                                Log.d(TAG, "frameIdLast = " + lastFrameId);
                                lastFrameId = nextNumber;
                                videoFrameLen = 0;
                            }
                            // Drops the whole frame if this payload would overflow the 131072-byte
                            // buffer, and still advances the expected frame id.
                            if (payloadLen > videoBufferLen - videoFrameLen) {
                                Log.d(TAG, "frame too large, dropped");
                                lastFrameId = frameId;
                                continue frameLoop;
                            }
                            if (lastPacket) {
                                System.arraycopy(datagramPacket.getData(), 4, videoBuffer, videoFrameLen, payloadLen);
                                fragmentCount++;
                                // The frame ends 5 bytes before the gathered data does. For
                                // example, 2000 gathered bytes give frameEnd 1995.
                                int frameEnd = videoFrameLen + payloadLen - 5;
                                // Needs the fragment count to equal the last packet's number, and
                                // needs room for the 2-byte end marker.
                                if (fragmentCount == receiveData[2] && frameEnd >= 2) {
                                    Log.d(TAG, "videoFrameLen = " + frameEnd);
                                    if ((videoBuffer[0] & 0xFF) == 0xff && (videoBuffer[1] & 0xFF) == 0xd8
                                            && (videoBuffer[frameEnd-2] & 0xFF) == 0xff && (videoBuffer[frameEnd-1] & 0xFF) == 0xd9) {
                                        // Runs on the receive thread with the shared buffer, which
                                        // the next frame overwrites, so the listener must use or
                                        // copy the data before returning.
                                        onUDPVideoListener.videoData(videoBuffer, frameEnd);

                                    }
                                }
                                lastFrameId = frameId;
                                continue frameLoop;
                            }
                            System.arraycopy(datagramPacket.getData(), 4, videoBuffer, videoFrameLen, payloadLen);
                            fragmentCount++;
                            videoFrameLen += payloadLen;
                        }
                        // Reached only via the flag. Otherwise receive on the closed socket
                        // throws, and finally closes the socket in both cases.
                        return;
                    }
                } catch (SocketTimeoutException e) {
                    Log.e(TAG, "Please restart");
                    datagramSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    //6.关闭连接
                    datagramSocket.close();
                }
            }
        };
        receiveThread.start();
    }

    /**
     * @param data     byte[] type data
     * @param length   byte[] length
     * @param filePath String path & fileName
     */
    public void writeBytesToFile(byte[] data, int length, String filePath) {
        // Overwrites any existing file with the first length bytes. Failures are printed, not
        // thrown.
        try {
            File file = new File(filePath);
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(data, 0, length);
            outputStream.flush();
            outputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setOnUDPVideoListener(OnUDPVideoListener listener) {
        onUDPVideoListener = listener;
    }


    public String getIP() {
        return "192.168.18.1";
    }

}
