package com.milerix.jr_remote;

import com.util.DeviceAddress;

/**
 * Where the BW camera keeps its media and how the app reaches it: the camera's address, its FTP
 * server and card folders, its message port, and the web addresses of a file's thumbnail and
 * stream. Every address goes through DeviceAddress.
 */
public class Config {

    /* 设备地址 (网关) */
    public static final String DEVICE_IP = "192.168.1.1";

    /* FTP */
    public static final int FTP_PORT = 21;
    public static final String FTP_USER = "anonymous";
    public static final String FTP_PASSWORD = "";
    /* 卡上的视频和照片目录 */
    public static final String VIDEO_DIRECTORY = "/VIDEO";
    public static final String PHOTO_DIRECTORY = "/PHOTO";
    /* 缩略图目录 */
    public static final String THUMB_DIRECTORY = "/THUMB";

    /* MessageCenter 的 TCP 端口 */
    public static final int MESSAGE_PORT = 8001;

    private Config() {
    }

    /**
     * Every FTP and HTTP address starts here, so DeviceAddress.of decides the host for both.
     */
    public static String deviceHost() {
        return DeviceAddress.of(DEVICE_IP);
    }

    private static String httpRoot() {
        return "http://" + deviceHost();
    }

    /**
     * A thumbnail is a jpg named after the media file, e.g. "a.avi" -> THUMB/a.jpg.
     */
    private static String thumbName(String fileName) {
        // dot > 0 keeps a name whose only dot is the first character whole, so ".avi" gives
        // ".avi.jpg". A name without a dot gets ".jpg" added, so "a" gives "a.jpg".
        int dot = fileName.lastIndexOf('.');
        String baseName = dot > 0 ? fileName.substring(0, dot) : fileName;
        return baseName + ".jpg";
    }

    public static String VIDEO_THUMB_PATH(String fileName) {
        // "a.avi" gives "/THUMB/VIDEO/a.jpg" under the camera's web root.
        return httpRoot() + THUMB_DIRECTORY + VIDEO_DIRECTORY + "/" + thumbName(fileName);
    }

    public static String VIDEO_LIVE_PATH(String fileName) {
        // The file as it is named on the card, under /VIDEO.
        return httpRoot() + VIDEO_DIRECTORY + "/" + fileName;
    }

    public static String PHOTO_THUMB_PATH(String fileName) {
        return httpRoot() + THUMB_DIRECTORY + PHOTO_DIRECTORY + "/" + thumbName(fileName);
    }

    public static String PHOTO_HTTP_PATH(String fileName) {
        return httpRoot() + PHOTO_DIRECTORY + "/" + fileName;
    }
}
