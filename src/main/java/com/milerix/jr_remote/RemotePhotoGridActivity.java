/*
 * Loads the remote photo list into the shared media grid, which is titled here for remote photos.
 * reloadMediaList keeps the screen on and shows a progress HUD while the image list is fetched. On
 * success it stores the list, redraws the grid, and redraws it again once the files have been
 * checked. On failure it logs the error and shows a connection alert. Both paths clear the screen
 * flag and post the HUD dismissal and the refresh-spinner stop to the main thread.
 */
package com.milerix.jr_remote;

import android.os.Bundle;
import android.util.Log;

import butterknife.BindString;

import com.gx_fpv.R;

import java.util.List;

public class RemotePhotoGridActivity extends RemoteMediaGridActivity {

    private static final String TAG = RemotePhotoGridActivity.class.getSimpleName();
    /**
     * These strings are filled from resources by the matching binding class, not by the fields'
     * initializers.
     */
    @BindString(R.string.media_list_connection_failed_title)
    String titleConnectionFailed;
    @BindString(R.string.media_list_connection_failed_detail)
    String detailConnectionFailed;
    @BindString(R.string.media_list_fetching_photo_list)
    String titleFetchPhotoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigationTitle.setText(R.string.navigation_title_browser_remote_photo);
    }

    @Override
    public void reloadMediaList() {
        Utilities.keepScreenOn(this, true);
        mHud = ProgressHUDHelper.createIndeterminateProgressHUD(this, titleFetchPhotoList, null).show();

        MediaManager.getInstance().getRemoteImageFileList(new BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>>() {
            @Override
            public void onSuccess(List<RemoteFile> remoteFiles) {
                Utilities.keepScreenOn(RemotePhotoGridActivity.this, false);
                // Posting puts the HUD and spinner updates on the main thread, whichever thread
                // delivers this callback; mHud is read when the runnable runs.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressHUDHelper.dismissProgressHUD(mHud);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

                RemotePhotoGridActivity.this.mRemoteMediaList = remoteFiles;
                reloadGridView(RemotePhotoGridActivity.this.mRemoteMediaList);

                // The grid is drawn at once from the fresh list and redrawn after the check
                // completes. The redraw happens whatever error is passed to onResult.
                MediaManagerHelper.checkRemoteFiles(RemotePhotoGridActivity.this.mRemoteMediaList,new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError e) {
                        reloadGridView(RemotePhotoGridActivity.this.mRemoteMediaList);
                    }
                });
            }

            @Override
            public void onFailure(BWError e) {
                Log.e(TAG, "getRemoteImageFileList error: " + e.getDescription());
                Utilities.keepScreenOn(RemotePhotoGridActivity.this, false);

                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressHUDHelper.dismissProgressHUD(mHud);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

                showAlertDialog(RemotePhotoGridActivity.this, titleConnectionFailed, detailConnectionFailed);
            }
        });
    }

}
