package com.milerix.jr_remote;

/**
 * Progress of MediaManager.deleteRemote*Files; called on the FTP thread.
 */
public interface MediaDeletionListener {
    void started();

    /**
     * Results are reported one per file with the RemoteFile they concern, so each entry of a batch
     * can be updated.
     */
    void singleCompleted(RemoteFile remoteFile);

    void singleFailed(RemoteFile remoteFile);

    void completed();

    void aborted();

    void failed();
}
