package com.milerix.jr_remote;

import java.io.File;

/**
 * Progress of MediaManager.downloadRemote*Files; called on the FTP thread.
 */
public interface MediaDownloadListener {
    /* 开始下载一个文件: 文件名, 文件大小 */
    void started(String desc, long size);

    /* 已下载字节数(含续传部分), 文件大小 */
    void transferred(long current, long size);

    /* 一个文件下载完成, 已改为最终文件名 */
    void singleCompleted(File file);

    /**
     * This ends the whole batch. singleCompleted marks one file.
     */
    void completed();

    void aborted();

    void failed();
}
