/*
 * Stand-in for the FTPFile class of the ftp4j library (it.sauronsoftware.ftp4j), which no package
 * registry serves: one entry of an FTP directory listing. The app's FTPManager fills it from a
 * commons-net listing and MediaManager reads it.
 */
package it.sauronsoftware.ftp4j;

import java.util.Date;

public class FTPFile {

    public static final int TYPE_FILE = 0;
    public static final int TYPE_DIRECTORY = 1;
    public static final int TYPE_LINK = 2;

    private String name;
    private long size;
    private int type = TYPE_FILE;
    private Date modifiedDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
