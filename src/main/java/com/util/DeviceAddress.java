package com.util;

/**
 * The address every device socket and URL opens. Callers pass the drone's address that the code
 * names; the system property "device.address", when set, points them all at another host instead
 * (127.0.0.1 in the test runs and the start), so nothing reaches the drone's network there.
 */
public final class DeviceAddress {

    private DeviceAddress() {
    }

    public static String of(String address) {
        // When the property is unset, the argument comes back unchanged.
        return System.getProperty("device.address", address);
    }
}
