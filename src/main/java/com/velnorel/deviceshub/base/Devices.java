package com.velnorel.deviceshub.base;

import java.util.HashMap;

/**
 * One device reached through three channels: video, commands and RxTx (control frames). Drivers
 * build their communicators, then hand them to initConnectHandler.
 */
public abstract class Devices {
    /**
     * Null until initConnectHandler. Drivers call it in their constructor, because the channels
     * use it without a null check when a link is lost.
     */
    private ConnectHandler connectHandler;

    /**
     * The parameters of an open URL, "scheme://key=value&key=value" gives key to value; entries
     * without "=" are skipped.
     */
    public static HashMap<String, String> getParamsFormURL(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int schemeEnd = url.indexOf("://");
        String query = schemeEnd >= 0 ? url.substring(schemeEnd + 3) : url;
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            // A pair starting with "=" (an empty key) is skipped too. Keys are case-sensitive,
            // values are not URL-decoded, and a repeated key keeps its last value.
            if (equals <= 0) {
                continue;
            }
            params.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
        }
        return params;
    }

    protected void initConnectHandler(VideoCommunicator videoCommunicator, CMDCommunicator cmdCommunicator, RxTxCommunicator rxTxCommunicator) {
        connectHandler = new ConnectHandler(videoCommunicator, cmdCommunicator, rxTxCommunicator);
    }

    protected ConnectHandler getConnectHandler() {
        return connectHandler;
    }

    public abstract VideoCommunicator getVideoCommunicator();

    public abstract CMDCommunicator getCMDCommunicator();

    public abstract RxTxCommunicator getRxTxCommunicator();

    /**
     * Takes the parameters of a new open URL for this kind of device.
     */
    public abstract void updateParams(String url);

    /**
     * True when DevicesHub must build a new device for the next open rather than give this one
     * again.
     */
    public abstract boolean isRelease();

    public abstract void close();

    public abstract String getDevicesName();
}
