/*
 * Plain holder filled through setters, with fields starting as null, zero or false.
 * LocalBrowserFragment reads the name and size for the rows, fullPath for the gallery URI, and the
 * video flag to keep videos out of the gallery.
 */
package com.milerix.jr_remote;

/**
 * A media file already stored on the phone, in the photo or video folder.
 */
public class LocalFile {

    private String name;
    private String fullPath;
    private long size;
    private boolean video;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
