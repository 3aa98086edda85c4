package com.milerix.jr_remote;

/**
 * Progress of one FTPManager.downloadFile; called on the FTP thread.
 */
public interface FTPManagerDataTransferListener {
    /**
     * transferred reports only the bytes of each chunk, so a listener keeps its own running total.
     */
    void started();

    /* 本次收到的字节数 */
    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
