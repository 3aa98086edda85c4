package com.velnorel.deviceshub;

import com.velnorel.bkdevices.BKDevices;
import com.velnorel.deviceshub.base.Devices;
import com.velnorel.deviceshub.standin.StandInDevices;
import com.velnorel.gxanykadevices.GXAnykaDevices;

import java.util.HashMap;
import java.util.Locale;

/**
 * Opens a device by URL: the scheme names the driver ("gxAnyka://", "bk://", "anyka://", "fh://",
 * "xr872://"), the rest holds its parameters ("key=value&key=value"). A device of the same scheme
 * that is still in use (not isRelease) is given again, with the new URL's parameters.
 */
public class DevicesHub {
    /**
     * Holds one device per scheme, keyed in lower case, and is only touched under the class lock
     * of open.
     */
    private static final HashMap<String, Devices> openedDevices = new HashMap<>();

    public static synchronized Devices open(String url) {
        int schemeEnd = url.indexOf("://");
        String scheme = (schemeEnd >= 0 ? url.substring(0, schemeEnd) : url).toLowerCase(Locale.US);
        Devices devices = openedDevices.get(scheme);
        if (devices != null && !devices.isRelease()) {
            // A reused device only takes the new parameters, and its communicators stay as they
            // are.
            devices.updateParams(url);
            return devices;
        }
        switch (scheme) {
            case "gxanyka":
                devices = GXAnykaDevices.open(url);
                break;
            case "bk":
                devices = BKDevices.open(url);
                break;
            case "anyka":
            case "fh":
            case "xr872":
                // No driver for these cameras is in the sources; a stand-in camera answers.
                devices = StandInDevices.open(url);
                break;
            default:
                devices = null;
                break;
        }
        // A null result (an unknown scheme or a refused URL) is not stored, so an entry already
        // held for that scheme stays.
        if (devices != null) {
            openedDevices.put(scheme, devices);
        }
        return devices;
    }
}
