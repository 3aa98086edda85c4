/*
 * Derives where each RemoteFile is stored on the device and checks what is already there. The
 * local name is the remote base name plus "_" and the remote size before the extension, and the
 * temp name adds "~". The completePath methods fill store and temp paths in the video or image
 * directory plus thumb and web paths from Config, and the path getters fill these lazily.
 * checkRemoteFiles compares those paths with the disk on a ThreadHelper thread.
 */
package com.milerix.jr_remote;

import java.io.File;
import java.util.List;

public class MediaManagerHelper {
    /**
     * Eagerly created single instance; every other method here is static and needs no instance.
     */
    public static MediaManagerHelper getInstance() {
        return ourInstance;
    }

    private MediaManagerHelper() {
    }

    private static final MediaManagerHelper ourInstance = new MediaManagerHelper();

    /**
     * Any directory part is dropped, then the split is made at the last dot only. For example,
     * "DIR/a.b.jpg" of size 2000 gives "a.b_2000.jpg". Null is returned for a null name or a name
     * with no dot followed by text, such as "clip" or "clip.".
     */
    public static String getLocalFileNameFromRemoteFile(RemoteFile remoteFile) {
        String remoteName = remoteFile.getName();
        if (remoteName == null) {
            return null;
        }
        String[] names = new File(remoteName).getName().split("\\.(?=[^\\.]+$)"); // split off the extension
        if (names.length > 1) {
            String baseName = names[0];
            String extension = names[1];
            // baseName & size & extension
            String fileName = baseName + "_" + remoteFile.getSize() + "." + extension;
            return fileName;
        }
        return null;
    }

    /**
     * Java string concatenation turns a null local name into the text "null~".
     */
    public static String getTempFileNameFromRemoteFile(RemoteFile remoteFile) {
        String fileName = getLocalFileNameFromRemoteFile(remoteFile);
        return fileName + "~";
    }

    /**
     * Store and temp paths use the derived local names, while thumb and web paths are keyed by the
     * raw remote name.
     */
    public static void completePathForRemoteVideoFile(RemoteFile remoteFile) {
        remoteFile.setVideo(true);
        remoteFile.setStorePath(Utilities.fullPathInVideoDir(getLocalFileNameFromRemoteFile(remoteFile)));
        remoteFile.setTempPath(Utilities.fullPathInVideoDir(getTempFileNameFromRemoteFile(remoteFile)));
        remoteFile.setThumbPath(Config.VIDEO_THUMB_PATH(remoteFile.getName()));
        remoteFile.setWebPath(Config.VIDEO_LIVE_PATH(remoteFile.getName()));
    }

    public static void completePathForRemoteVideoFiles(List<RemoteFile> remoteFiles) {
        for (RemoteFile remoteFile : remoteFiles) {
            completePathForRemoteVideoFile(remoteFile);
        }
    }

    /**
     * Paths are computed only when the store path is null. An existing path is returned unchanged,
     * even if it was set by the photo variant.
     */
    public static String getVideoLocalFilePathForRemoteFile(RemoteFile remoteFile) {
        if (remoteFile.getStorePath() == null) {
            completePathForRemoteVideoFile(remoteFile);
        }
        return remoteFile.getStorePath();
    }

    public static String getVideoTempFilePathForRemoteFile(RemoteFile remoteFile) {
        if (remoteFile.getTempPath() == null) {
            completePathForRemoteVideoFile(remoteFile);
        }
        return remoteFile.getTempPath();
    }

    /**
     * Photo counterpart: clears the video flag and uses the image directory and photo Config
     * paths.
     */
    public static void completePathForRemotePhotoFile(RemoteFile remoteFile) {
        remoteFile.setVideo(false);
        remoteFile.setStorePath(Utilities.fullPathInImageDir(getLocalFileNameFromRemoteFile(remoteFile)));
        remoteFile.setTempPath(Utilities.fullPathInImageDir(getTempFileNameFromRemoteFile(remoteFile)));
        remoteFile.setThumbPath(Config.PHOTO_THUMB_PATH(remoteFile.getName()));
        remoteFile.setWebPath(Config.PHOTO_HTTP_PATH(remoteFile.getName()));
    }

    public static void completePathForRemotePhotoFiles(List<RemoteFile> remoteFiles) {
        for (RemoteFile remoteFile : remoteFiles) {
            completePathForRemotePhotoFile(remoteFile);
        }
    }

    /**
     * Fills photo paths lazily only when no store path is set yet.
     */
    public static String getPhotoLocalFilePathForRemoteFile(RemoteFile remoteFile) {
        if (remoteFile.getStorePath() == null) {
            completePathForRemotePhotoFile(remoteFile);
        }
        return remoteFile.getStorePath();
    }

    public static String getPhotoTempFilePathForRemoteFile(RemoteFile remoteFile) {
        if (remoteFile.getTempPath() == null) {
            completePathForRemotePhotoFile(remoteFile);
        }
        return remoteFile.getTempPath();
    }

    /**
     * Checks every file on the ThreadHelper thread, then calls completion with a null error.
     */
    public static void checkRemoteFiles(final List<RemoteFile> remoteFiles, final BWCommonCallbacks.BWCompletionCallback completion) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                for (RemoteFile remoteFile : remoteFiles) {
                    checkRemoteFile(remoteFile);
                }

                completion.onResult(null);
            }
        });
    }

    /**
     * Store and temp paths must be set first, since the File constructor rejects null. A finished
     * file takes precedence over a temp file, and when neither exists no flag is changed. For
     * example, remote size 2000 with a 1500-byte temp file sets tempExist, localSize 1500 and
     * sizeMismatch true.
     */
    public static void checkRemoteFile(RemoteFile remoteFile) {
        String filePath = remoteFile.getStorePath();
        String tempFilePath = remoteFile.getTempPath();

        File file = new File(filePath);
        File tempFile = new File(tempFilePath);

        if (file.exists()) {
            remoteFile.setDownloaded(true);
            remoteFile.setLocalSize(file.length());
            remoteFile.setSizeMismatch(file.length() != remoteFile.getSize());
        } else if (tempFile.exists()) {
            remoteFile.setTempExist(true);
            remoteFile.setLocalSize(tempFile.length());
            remoteFile.setSizeMismatch(tempFile.length() != remoteFile.getSize());
        }
    }
}
