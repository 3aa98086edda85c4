/*
 * Moves media between the device and a remote FTP server through FTPManager's singleton, and lists
 * media already saved on the device. Each public remote operation chains asynchronous steps:
 * connect, change to the video or image directory, then list, delete or download, reporting
 * through a completion callback or listener. A failure in any of these steps ends the chain at
 * that step. Deletes and downloads consume the caller's list from the front, one file at a time,
 * recursing from each completion callback, and disconnect once the list is empty. Downloads write
 * to a temp path, renaming it to the store path when finished, and the transferredLength field
 * holds progress for the file in flight.
 */
package com.milerix.jr_remote;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class MediaManager {
    private static final String TAG = MediaManager.class.getSimpleName();

    /**
     * Returns the one instance, created eagerly when the class loads; the private constructor
     * stops any other instance being made.
     */
    public static MediaManager getInstance() {
        return ourInstance;
    }

    private MediaManager() {
    }

    private static final MediaManager ourInstance = new MediaManager();

    /**
     * Passes a null filter through to the two-argument overload, which hands it to
     * FTPManager.listFiles.
     */
    private void getRemoteFileList(final BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>> completion) {
        getRemoteFileList(null, completion);
    }

    /**
     * Expects the caller to have connected and changed directory already. The session is
     * disconnected on both success and failure before completion runs, so each listing needs a
     * fresh connect.
     */
    private void getRemoteFileList(String filterExtName, final BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>> completion) {
        FTPManager.getInstance().listFiles(filterExtName, new BWCommonCallbacks.BWCompletionCallbackWith<List<FTPFile>>() {
            @Override
            public void onSuccess(List<FTPFile> ftpFiles) {
                FTPManager.getInstance().disconnect(true, null);

                List<RemoteFile> files = new ArrayList<>();

                for (int i = 0; i < ftpFiles.size(); i++) {
                    FTPFile ftpFile = ftpFiles.get(i);

                    // Entries reporting size 0 are dropped, so a zero-length remote file never
                    // reaches the returned list.
                    if (ftpFile.getSize() == 0)
                        continue;

                    RemoteFile remoteFile = new RemoteFile();
                    remoteFile.setType(ftpFile.getType());
                    remoteFile.setName(ftpFile.getName());
                    remoteFile.setModifiedDate(ftpFile.getModifiedDate());
                    remoteFile.setSize(ftpFile.getSize());

                    files.add(remoteFile);
                }

                completion.onSuccess(files);
            }

            @Override
            public void onFailure(BWError error) {
                FTPManager.getInstance().disconnect(true, null);

                completion.onFailure(error);
            }
        });
    }

    /**
     * Errors from connect, directory change or listing are forwarded unchanged to
     * completion.onFailure. On success, only entries kept by the ".avi" filter are returned.
     */
    public void getRemoteVideoFileList(final BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>> completion) {
        FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                if (error != null) {
                    completion.onFailure(error);
                    return;
                }

                FTPManager.getInstance().changeToVideoDirectory(new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        if (error != null) {
                            completion.onFailure(error);
                            return;
                        }

                        MediaManager.this.getRemoteFileList(".avi", new BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>>() {
                            @Override
                            public void onSuccess(List<RemoteFile> files) {
                                // Fills in store, temp, thumb and web paths before the caller sees
                                // the list, so later downloads can rely on getStorePath and
                                // getTempPath.
                                MediaManagerHelper.completePathForRemoteVideoFiles(files);

                                completion.onSuccess(files);
                            }

                            @Override
                            public void onFailure(BWError error) {
                                completion.onFailure(error);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same chain as the video listing, but uses the image directory, the ".jpg" filter and photo
     * paths.
     */
    public void getRemoteImageFileList(final BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>> completion) {
        FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                if (error != null) {
                    completion.onFailure(error);
                    return;
                }

                FTPManager.getInstance().changeToImageDirectory(new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        if (error != null) {
                            completion.onFailure(error);
                            return;
                        }

                        MediaManager.this.getRemoteFileList(".jpg", new BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>>() {
                            @Override
                            public void onSuccess(List<RemoteFile> files) {
                                MediaManagerHelper.completePathForRemotePhotoFiles(files);

                                completion.onSuccess(files);
                            }

                            @Override
                            public void onFailure(BWError error) {
                                completion.onFailure(error);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Connect or directory-change errors reach the listener only as failed(), without the BWError.
     * started() fires only once the video directory is current, and the deletes follow.
     */
    public void deleteRemoteVideoFiles(final List<RemoteFile> remoteFiles, final MediaDeletionListener listener) {
        FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                if (error != null) {
                    listener.failed();
                    return;
                }

                FTPManager.getInstance().changeToVideoDirectory(new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        if (error != null) {
                            listener.failed();
                            return;
                        }

                        listener.started();

                        MediaManager.this.deleteRemoteFile_internal(remoteFiles, listener);
                    }
                });
            }
        });
    }

    /**
     * Image-directory counterpart of deleteRemoteVideoFiles, with the same listener order.
     */
    public void deleteRemoteImageFiles(final List<RemoteFile> remoteFiles, final MediaDeletionListener listener) {
        FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                if (error != null) {
                    listener.failed();
                    return;
                }

                FTPManager.getInstance().changeToImageDirectory(new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        if (error != null) {
                            listener.failed();
                            return;
                        }

                        listener.started();

                        MediaManager.this.deleteRemoteFile_internal(remoteFiles, listener);
                    }
                });
            }
        });
    }

    /**
     * Deletes sequentially: the next delete starts only from the previous one's callback. The
     * caller's list is mutated and shrinks as files are handled, and an empty list completes at
     * once after disconnecting.
     */
    private void deleteRemoteFile_internal(final List<RemoteFile> remoteFiles, final MediaDeletionListener listener) {
        if (remoteFiles.size() == 0) {
            FTPManager.getInstance().disconnect(true, null);
            listener.completed();
            return;
        }

        final RemoteFile remoteFile = remoteFiles.get(0);
        // The head is removed before the asynchronous delete, so the recursive call sees only the
        // remaining files.
        remoteFiles.remove(0);

        String fileName = remoteFile.getName();

        FTPManager.getInstance().deleteFile(fileName, new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                // A failed delete reports singleFailed and ends the chain. The files still in the
                // list are not attempted, and completed() is not called.
                if (error != null) {
                    listener.singleFailed(remoteFile);
                    return;
                }

                listener.singleCompleted(remoteFile);

                deleteRemoteFile_internal(remoteFiles, listener);
            }
        });
    }

    /**
     * Connect or directory-change errors become listener.failed(); otherwise the files are
     * downloaded one after another from the video directory.
     */
    public void downloadRemoteVideoFiles(final List<RemoteFile> remoteFiles, final MediaDownloadListener listener) {
        FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                if (error != null) {
                    listener.failed();
                    return;
                }

                FTPManager.getInstance().changeToVideoDirectory(new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        if (error != null) {
                            listener.failed();
                            return;
                        }

                        MediaManager.this.downloadRemoteFiles_internal(remoteFiles, listener);
                    }
                });
            }
        });
    }

    /**
     * Image-directory counterpart of downloadRemoteVideoFiles.
     */
    public void downloadRemoteImageFiles(final List<RemoteFile> remoteFiles, final MediaDownloadListener listener) {
        FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                if (error != null) {
                    listener.failed();
                    return;
                }

                FTPManager.getInstance().changeToImageDirectory(new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        if (error != null) {
                            listener.failed();
                            return;
                        }

                        MediaManager.this.downloadRemoteFiles_internal(remoteFiles, listener);
                    }
                });
            }
        });
    }

    /**
     * Running byte count for the file being downloaded. It is a field so the anonymous listener
     * can update it. Being a single field on the singleton, it tracks one download at a time.
     */
    private long transferredLength;

    /**
     * Downloads files in list order, each starting only after the previous one completes. Like the
     * delete path, it removes each file from the caller's list, and an empty list disconnects and
     * calls completed().
     */
    private void downloadRemoteFiles_internal(final List<RemoteFile> remoteFiles, final MediaDownloadListener listener) {
        if (remoteFiles.size() == 0) {
            FTPManager.getInstance().disconnect(true, null);
            listener.completed();
            return;
        }

        final RemoteFile remoteFile = remoteFiles.get(0);
        remoteFiles.remove(0);

        final String fileName = remoteFile.getName();
        final long fileSize = remoteFile.getSize();
        final File fileToSave = new File(remoteFile.getStorePath());
        final File tempFile = new File(remoteFile.getTempPath());

        // A resumed download starts at the size already on disk. For example, with localSize 4096
        // the transfer requests data from byte 4096.
        long fromPos = remoteFile.isResumeDownload() ? remoteFile.getLocalSize() : 0;

        // A file already marked downloaded is skipped without contacting the server, and the chain
        // moves to the next file.
        if (remoteFile.isDownloaded()) {
            downloadRemoteFiles_internal(remoteFiles, listener);
            return;
        }

        // Without resume, any partial temp file is removed first so the new transfer starts from
        // an empty file. The result of delete is ignored when the file is absent.
        if (!remoteFile.isResumeDownload()) {
            tempFile.delete();
        }

        // Seeding progress with the offset makes reports cover the whole file. For example,
        // resuming from 4096 and receiving 1000 bytes reports 5096 of fileSize.
        transferredLength = fromPos;

        FTPManager.getInstance().downloadFile(fileName, tempFile, fromPos, new FTPManagerDataTransferListener() {
            @Override
            public void started() {
                listener.started(fileName, fileSize);
            }

            @Override
            public void transferred(int length) {
                transferredLength += length;
                listener.transferred(transferredLength, fileSize);
            }

            @Override
            public void completed() {
                // singleCompleted fires only if the rename succeeds. Either way the chain
                // continues with the next file, leaving the temp file in place on a failed rename.
                if (tempFile.renameTo(fileToSave))
                    listener.singleCompleted(fileToSave);

                downloadRemoteFiles_internal(remoteFiles, listener);
            }

            @Override
            public void aborted() {
                // Abort and failure both disconnect and stop the chain. Files not yet downloaded
                // remain in the caller's list.
                FTPManager.getInstance().disconnect(true, null);
                listener.aborted();
            }

            @Override
            public void failed() {
                FTPManager.getInstance().disconnect(true, null);
                listener.failed();
            }
        });
    }

    public void cancelDownload(final BWCommonCallbacks.BWCompletionCallback completion) {
        FTPManager.getInstance().cancelDownload(completion);
    }

    /**
     * The scan runs on BackgroundThread, and completion is called on that thread. It may receive
     * null when the directory is missing or cannot be listed.
     */
    public void getAllLocalVideoFilesAsync(final BWCommonCallbacks.BWCompletionCallbackWith<List<LocalFile>> completion) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                List<LocalFile> files = getAllLocalVideoFiles();
                completion.onSuccess(files);
            }
        });
    }

    /**
     * Returns the ".avi" files in the video directory, each flagged as video, or null under the
     * same conditions as getAllLocalFilesInPath.
     */
    public List<LocalFile> getAllLocalVideoFiles() {
        List<LocalFile> files = getAllLocalFilesInPath(Utilities.getVideoPath(), ".avi");
        if (files != null) {
            for (LocalFile file : files) {
                file.setVideo(true);
            }
        }
        return files;
    }

    public void getAllLocalImageFilesAsync(final BWCommonCallbacks.BWCompletionCallbackWith<List<LocalFile>> completion) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                List<LocalFile> files = getAllLocalImageFiles();
                completion.onSuccess(files);
            }
        });
    }

    public List<LocalFile> getAllLocalImageFiles() {
        List<LocalFile> files = getAllLocalFilesInPath(Utilities.getImagePath(), ".jpg");
        if (files != null) {
            for (LocalFile file : files) {
                file.setVideo(false);
            }
        }
        return files;
    }

    /**
     * Returns null, not an empty list, when the directory does not exist or listFiles returns
     * null, and an empty list when it exists with no matches. Matching ignores case, so "CLIP.AVI"
     * passes ".avi", and a null extName accepts every entry.
     */
    private List<LocalFile> getAllLocalFilesInPath(String filePath, final String extName) {
        File dir = new File(filePath);
        File[] files = null;
        if (dir.exists()) {
            files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return extName == null || name.toLowerCase().endsWith(extName.toLowerCase());
                }
            });
        }

        if (files != null) {
            List<LocalFile> fileObjects = new ArrayList<>();
            for (File file : files) {
                LocalFile fileObject = new LocalFile();
                fileObject.setName(file.getName());
                fileObject.setFullPath(file.getAbsolutePath());
                fileObject.setSize(file.length());

                fileObjects.add(fileObject);
            }
            return fileObjects;
        } else {
            return null;
        }
    }

    /**
     * Asks Android's media scanner to index the file so it shows up in media apps. The result is
     * only logged under the "MediaScanWork" tag.
     */
    public static void mediaScan(Context context, File file){
        MediaScannerConnection.scanFile(context,
                new String[]{file.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener(){
                    @Override
                    public void onScanCompleted(String path, Uri uri){
                        Log.v("MediaScanWork", "file " + path + " was scanned successfully: " + uri);
                    }
                });
    }
}
