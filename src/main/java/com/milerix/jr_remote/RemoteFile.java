/*
 * Plain data holder with no logic: each setter stores its argument unchecked, each getter returns
 * it, and every field starts as null, false or zero until set. The listing fields, local paths and
 * local-status flags are all filled by outside code. Nothing here keeps them consistent with one
 * another or with the files on disk.
 */
package com.milerix.jr_remote;

import java.util.Date;

/**
 * A media file on the camera's card, with the local paths it is downloaded to and what is already
 * on the phone (see MediaManagerHelper.checkRemoteFile).
 */
public class RemoteFile {

    /* FTP listing entry */
    private int type;
    private String name;
    /**
     * The getter and setter pass this Date object itself, not a copy, so changing it outside also
     * changes this entry.
     */
    private Date modifiedDate;
    /**
     * The size is a long, so files larger than 2 GiB fit.
     */
    private long size;

    /**
     * Set separately from the listing fields; nothing here derives it from the name.
     */
    private boolean video;

    /* 下载后的文件路径 */
    private String storePath;
    /* 下载中的临时文件路径 */
    private String tempPath;
    /* 缩略图地址 */
    private String thumbPath;
    /* 在线查看地址 */
    private String webPath;

    /* 本地状态 */
    private boolean downloaded;
    /**
     * These flags and localSize hold only what a caller last set, not the current state of the
     * disk.
     */
    private boolean tempExist;
    private boolean sizeMismatch;
    private long localSize;

    /* 续传 */
    private boolean resumeDownload;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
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

    public String getStorePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getWebPath() {
        return webPath;
    }

    public void setWebPath(String webPath) {
        this.webPath = webPath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isTempExist() {
        return tempExist;
    }

    public void setTempExist(boolean tempExist) {
        this.tempExist = tempExist;
    }

    public boolean isSizeMismatch() {
        return sizeMismatch;
    }

    public void setSizeMismatch(boolean sizeMismatch) {
        this.sizeMismatch = sizeMismatch;
    }

    public long getLocalSize() {
        return localSize;
    }

    public void setLocalSize(long localSize) {
        this.localSize = localSize;
    }

    public boolean isResumeDownload() {
        return resumeDownload;
    }

    public void setResumeDownload(boolean resumeDownload) {
        this.resumeDownload = resumeDownload;
    }
}
