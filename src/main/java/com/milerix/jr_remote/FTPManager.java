/*
 * Wraps an Apache Commons Net FTPClient for the camera's card and converts its listings to ftp4j
 * FTPFile objects. connect opens a session and logs in. changeToVideoDirectory or
 * changeToImageDirectory then selects a folder, and listFiles, deleteFile or downloadFile act on
 * it. Until a connect has succeeded, the connected check fails every command with "FTP not
 * connected". Cancelling is state shared between the caller's thread and the FTP thread:
 * mCancelRequested, mDownloading and mCancelCompletion are only touched under the instance lock,
 * and finishCancel hands out the waiting completion while clearing the request.
 */
package com.milerix.jr_remote;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import it.sauronsoftware.ftp4j.FTPFile;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The FTP session with the camera's card. Every call is queued on one FTP thread and answers on
 * that thread, so a callback may queue the next step of a chain (connect, change directory, act).
 * Only cancelDownload acts at once, on the download that is running.
 */
public class FTPManager {
    private static final String TAG = FTPManager.class.getSimpleName();

    /**
     * Milliseconds: 5 s to open the control connection, 10 s for reads on the control and data
     * connections.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int SOCKET_TIMEOUT = 10000;
    /**
     * Bytes read per loop; a cancel is checked after each block, so a download stops at most one
     * block after the request.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    public static FTPManager getInstance() {
        return ourInstance;
    }

    private FTPManager() {
    }

    private static final FTPManager ourInstance = new FTPManager();

    /* the FTP thread has a looper, so a callback may show a dialog as the grids' failure callbacks do */
    private final Executor mExecutor = looperThread("FTPManager");

    /**
     * A HandlerThread runs posted Runnables one at a time, in order, so queued FTP calls never
     * overlap while they share mFTPClient.
     */
    private static Executor looperThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.setDaemon(true);
        thread.start();
        final Handler handler = new Handler(thread.getLooper());
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    /* only touched on the FTP thread */
    private FTPClient mFTPClient;

    /* 下载取消 */
    private boolean mDownloading;
    /**
     * Set by cancelDownload from any thread, and read on the FTP thread between blocks.
     */
    private boolean mCancelRequested;
    /**
     * The completion of a cancel made while a download runs; it is reported only once that
     * download has stopped.
     */
    private BWCommonCallbacks.BWCompletionCallback mCancelCompletion;

    /**
     * A null completion is allowed for calls whose result nobody needs.
     */
    private static void report(BWCommonCallbacks.BWCompletionCallback completion, BWError error) {
        if (completion != null) {
            completion.onResult(error);
        }
    }

    private boolean isConnected() {
        // mFTPClient is only assigned after a full login, so a connected client here means a
        // logged-in session.
        return mFTPClient != null && mFTPClient.isConnected();
    }

    /**
     * Called right after a refused command, so the last reply holds the server's reason, giving
     * for example "CWD /VIDEO failed: " followed by that reply.
     */
    private BWError replyError(String what) {
        return new BWError(what + " failed: " + mFTPClient.getReplyString().trim());
    }

    /**
     * Connects and logs in to the camera's FTP server (passive, binary). Connecting an open session
     * succeeds at once. A new session also clears a cancel left from the last one.
     */
    public void connect(final BWCommonCallbacks.BWCompletionCallback completion) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (FTPManager.this) {
                    // Cleared even for an open session, so a cancel left over with no download
                    // running does not abort the next session's first download.
                    mCancelRequested = false;
                }
                if (isConnected()) {
                    report(completion, null);
                    return;
                }

                // A fresh client each attempt; on any failure it is closed and mFTPClient is left
                // unchanged, so a later connect tries again.
                FTPClient client = new FTPClient();
                client.setConnectTimeout(CONNECT_TIMEOUT);
                client.setDefaultTimeout(SOCKET_TIMEOUT);
                client.setDataTimeout(SOCKET_TIMEOUT);
                BWError error = null;
                try {
                    client.connect(Config.deviceHost(), Config.FTP_PORT);
                    // connect returns after the server's greeting, whose reply code says whether
                    // the session was accepted.
                    if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                        error = new BWError("FTP server refused connection: " + client.getReplyString().trim());
                    } else if (!client.login(Config.FTP_USER, Config.FTP_PASSWORD)) {
                        error = new BWError("FTP login failed: " + client.getReplyString().trim());
                    } else {
                        // In passive mode the phone opens the data connection to the camera.
                        client.enterLocalPassiveMode();
                        // Binary type so media bytes arrive unchanged, without line-ending
                        // translation.
                        if (!client.setFileType(FTP.BINARY_FILE_TYPE)) {
                            error = new BWError("FTP binary mode failed: " + client.getReplyString().trim());
                        }
                    }
                } catch (IOException e) {
                    error = new BWError("FTP connect failed: " + e.getMessage());
                }

                if (error == null) {
                    mFTPClient = client;
                } else {
                    Log.e(TAG, error.getDescription());
                    closeQuietly(client);
                }
                report(completion, error);
            }
        });
    }

    /**
     * @param sendQuitCommand log out with QUIT before the socket is closed
     */
    public void disconnect(final boolean sendQuitCommand, final BWCommonCallbacks.BWCompletionCallback completion) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mFTPClient != null) {
                    // QUIT is sent only when asked and while the socket is up; a logout error is
                    // logged and the socket is closed anyway.
                    if (sendQuitCommand && mFTPClient.isConnected()) {
                        try {
                            mFTPClient.logout();
                        } catch (IOException e) {
                            Log.e(TAG, "logout: " + e.getMessage());
                        }
                    }
                    closeQuietly(mFTPClient);
                    mFTPClient = null;
                }
                // Always reports success, even when there was no session.
                report(completion, null);
            }
        });
    }

    private static void closeQuietly(FTPClient client) {
        // A client that never connected has nothing to close.
        if (client.isConnected()) {
            try {
                client.disconnect();
            } catch (IOException e) {
                Log.e(TAG, "disconnect: " + e.getMessage());
            }
        }
    }

    public void changeToVideoDirectory(BWCommonCallbacks.BWCompletionCallback completion) {
        changeDirectory(Config.VIDEO_DIRECTORY, completion);
    }

    public void changeToImageDirectory(BWCommonCallbacks.BWCompletionCallback completion) {
        changeDirectory(Config.PHOTO_DIRECTORY, completion);
    }

    private void changeDirectory(final String directory, final BWCommonCallbacks.BWCompletionCallback completion) {
        runCommand("CWD " + directory, new FTPCommand() {
            @Override
            public boolean run() throws IOException {
                // The directory is absolute, so the result does not depend on the current
                // directory.
                return mFTPClient.changeWorkingDirectory(directory);
            }
        }, completion);
    }

    /** A command of the FTP session that says whether the server took it. */
    private interface FTPCommand {
        boolean run() throws IOException;
    }

    /** Runs a command on the FTP thread and reports the server's refusal or the failure. */
    private void runCommand(final String name, final FTPCommand command, final BWCommonCallbacks.BWCompletionCallback completion) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    report(completion, new BWError("FTP not connected"));
                    return;
                }
                BWError error = null;
                try {
                    if (!command.run()) {
                        // False means the server refused; the error carries its reply text.
                        error = replyError(name);
                    }
                } catch (IOException e) {
                    error = new BWError(name + " failed: " + e.getMessage());
                }
                report(completion, error);
            }
        });
    }

    /**
     * Lists the current directory.
     *
     * @param filterExtName only names ending with it (any case); null lists every entry
     */
    public void listFiles(final String filterExtName, final BWCommonCallbacks.BWCompletionCallbackWith<List<FTPFile>> completion) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike runCommand, the result goes to onSuccess or onFailure of a result
                // callback, so completion must not be null here.
                if (!isConnected()) {
                    completion.onFailure(new BWError("FTP not connected"));
                    return;
                }
                org.apache.commons.net.ftp.FTPFile[] entries;
                try {
                    entries = mFTPClient.listFiles();
                    // The reply code is checked too, so a refused LIST is reported as a failure
                    // rather than as an empty list.
                    if (!FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
                        completion.onFailure(replyError("LIST"));
                        return;
                    }
                } catch (IOException e) {
                    completion.onFailure(new BWError("LIST failed: " + e.getMessage()));
                    return;
                }

                List<FTPFile> files = new ArrayList<>();
                for (org.apache.commons.net.ftp.FTPFile entry : entries) {
                    // Commons Net leaves null entries for listing lines it could not parse.
                    if (entry == null) {
                        continue;
                    }
                    String name = entry.getName();
                    // Case-insensitive suffix match: a ".avi" filter keeps "A.AVI" and drops
                    // "a.jpg".
                    if (filterExtName != null && !name.toLowerCase().endsWith(filterExtName.toLowerCase())) {
                        continue;
                    }
                    FTPFile file = new FTPFile();
                    file.setName(name);
                    file.setSize(entry.getSize());
                    file.setType(toFtp4jType(entry.getType()));
                    Calendar timestamp = entry.getTimestamp();
                    // An entry without a parsable time gets a null date.
                    file.setModifiedDate(timestamp == null ? null : timestamp.getTime());
                    files.add(file);
                }
                completion.onSuccess(files);
            }
        });
    }

    /**
     * Directories and links map to their ftp4j types; every other type counts as a plain file.
     */
    private static int toFtp4jType(int commonsNetType) {
        switch (commonsNetType) {
            case org.apache.commons.net.ftp.FTPFile.DIRECTORY_TYPE:
                return FTPFile.TYPE_DIRECTORY;
            case org.apache.commons.net.ftp.FTPFile.SYMBOLIC_LINK_TYPE:
                return FTPFile.TYPE_LINK;
            default:
                return FTPFile.TYPE_FILE;
        }
    }

    public void deleteFile(final String fileName, final BWCommonCallbacks.BWCompletionCallback completion) {
        runCommand("DELE " + fileName, new FTPCommand() {
            @Override
            public boolean run() throws IOException {
                return mFTPClient.deleteFile(fileName);
            }
        }, completion);
    }

    /**
     * Downloads a file of the current directory into localFile. With fromPos > 0 the server is
     * asked to restart at that offset (REST) and the bytes are appended to localFile.
     */
    public void downloadFile(final String fileName, final File localFile, final long fromPos, final FTPManagerDataTransferListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The listener must not be null; with no session it gets failed() without
                // started().
                if (!isConnected()) {
                    listener.failed();
                    return;
                }
                synchronized (FTPManager.this) {
                    // A cancel made while nothing was downloading is consumed here: this file is
                    // aborted before any bytes move, and the request is cleared.
                    if (mCancelRequested) {
                        // cancelled before this file started
                        finishCancel();
                        listener.aborted();
                        return;
                    }
                    // From here on, cancelDownload stores its completion instead of answering at
                    // once.
                    mDownloading = true;
                }

                InputStream in = null;
                OutputStream out = null;
                boolean cancelled = false;
                try {
                    // The REST offset applies to the next RETR; for example, fromPos 1048576
                    // resumes after the first MiB. The finally block resets it to 0.
                    mFTPClient.setRestartOffset(fromPos);
                    in = mFTPClient.retrieveFileStream(fileName);
                    // A null stream means the server refused RETR; the listener gets failed()
                    // without started().
                    if (in == null) {
                        Log.e(TAG, "RETR " + fileName + " failed: " + mFTPClient.getReplyString().trim());
                        endDownload();
                        listener.failed();
                        return;
                    }
                    // Appends when resuming and truncates otherwise, so a resumed file keeps the
                    // bytes already on disk.
                    out = new FileOutputStream(localFile, fromPos > 0);
                    listener.started();

                    byte[] buffer = new byte[BUFFER_SIZE];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                        // Each block is reported before the cancel check, so the transferred()
                        // totals match the bytes written, including the last block.
                        listener.transferred(length);
                        synchronized (FTPManager.this) {
                            cancelled = mCancelRequested;
                        }
                        if (cancelled) {
                            break;
                        }
                    }
                    // Both streams are closed before completePendingCommand reads the server's
                    // final reply to the transfer.
                    out.close();
                    out = null;
                    in.close();
                    in = null;

                    // 226 after a whole file; 426 (or 226) after the data connection was closed early
                    boolean transferOk;
                    try {
                        transferOk = mFTPClient.completePendingCommand();
                    } catch (IOException e) {
                        // An I/O error after a deliberate early close counts as part of the
                        // cancel; otherwise it goes to the catch below as a failure.
                        if (!cancelled) {
                            throw e;
                        }
                        transferOk = false;
                    }
                    // A cancel overrides the transfer's outcome: aborted() is sent even if the
                    // last block finished the file, and then the cancel's completion gets null.
                    if (cancelled) {
                        endDownload();
                        BWCommonCallbacks.BWCompletionCallback cancelCompletion = finishCancel();
                        listener.aborted();
                        report(cancelCompletion, null);
                    } else if (transferOk) {
                        endDownload();
                        listener.completed();
                    } else {
                        // A negative final reply, even after the stream was read to its end,
                        // reports failed().
                        Log.e(TAG, "RETR " + fileName + " failed: " + mFTPClient.getReplyString().trim());
                        endDownload();
                        listener.failed();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "RETR " + fileName + " failed: " + e.getMessage());
                    closeStream(in);
                    closeStream(out);
                    BWCommonCallbacks.BWCompletionCallback cancelCompletion;
                    // Clears the running flag and, if a cancel arrived meanwhile, takes its
                    // completion, so the caller of cancelDownload still gets an answer after
                    // failed().
                    synchronized (FTPManager.this) {
                        mDownloading = false;
                        cancelCompletion = mCancelRequested ? finishCancel() : null;
                    }
                    listener.failed();
                    report(cancelCompletion, null);
                } finally {
                    mFTPClient.setRestartOffset(0);
                }
            }
        });
    }

    private synchronized void endDownload() {
        mDownloading = false;
    }

    /**
     * Takes the pending cancel: clears the request and returns the completion waiting for it.
     */
    private synchronized BWCommonCallbacks.BWCompletionCallback finishCancel() {
        BWCommonCallbacks.BWCompletionCallback completion = mCancelCompletion;
        mCancelCompletion = null;
        mCancelRequested = false;
        return completion;
    }

    private static void closeStream(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(TAG, "close: " + e.getMessage());
            }
        }
    }

    /**
     * Stops the running download after its current block; the download reports aborted() and then
     * the completion gets a null error. With no download running the completion answers at once,
     * and a download of this session that starts later is aborted before it begins.
     */
    public void cancelDownload(BWCommonCallbacks.BWCompletionCallback completion) {
        // With no download running, the request stays set so that the next downloadFile aborts
        // before it starts, until connect clears it.
        synchronized (this) {
            mCancelRequested = true;
            if (mDownloading) {
                mCancelCompletion = completion;
                return;
            }
        }
        // Reported outside the lock, on the caller's thread rather than the FTP thread.
        report(completion, null);
    }
}
