package com.milerix.jr_remote;

/**
 * The error handed to the BWCommonCallbacks callbacks; a null error means success.
 */
public class BWError {

    private final String description;

    public BWError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // "FTP not connected" gives "BWError: FTP not connected".
        return "BWError: " + description;
    }
}
