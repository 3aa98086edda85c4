/*
 * Loads the remote video list into the shared media grid, which is titled here for remote videos.
 * reloadMediaList keeps the screen on and shows a progress HUD while the video list is fetched. On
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

public class RemoteVideoGridActivity extends RemoteMediaGridActivity {

    private static final String TAG = RemoteVideoGridActivity.class.getSimpleName();
    /**
     * These strings are filled from resources by the matching binding class, not by the fields'
     * initializers.
     */
    @BindString(R.string.media_list_connection_failed_title)
    String titleConnectionFailed;
    @BindString(R.string.media_list_connection_failed_detail)
    String detailConnectionFailed;
    @BindString(R.string.media_list_fetching_video_list)
    String titleFetchVideoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigationTitle.setText(R.string.navigation_title_browser_remote_video);

    }

    @Override
    public void reloadMediaList() {
        Utilities.keepScreenOn(this, true);
        mHud = ProgressHUDHelper.createIndeterminateProgressHUD(this, titleFetchVideoList, null).show();

        MediaManager.getInstance().getRemoteVideoFileList(new BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>>() {
            @Override
            public void onSuccess(List<RemoteFile> remoteFiles) {
                Utilities.keepScreenOn(RemoteVideoGridActivity.this, false);
                // Posting puts the HUD and spinner updates on the main thread, whichever thread
                // delivers this callback; mHud is read when the runnable runs.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressHUDHelper.dismissProgressHUD(mHud);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

                RemoteVideoGridActivity.this.mRemoteMediaList = remoteFiles;
                reloadGridView(RemoteVideoGridActivity.this.mRemoteMediaList);

                // The grid is drawn at once from the fresh list and redrawn after the check
                // completes. The redraw happens whatever error is passed to onResult.
                MediaManagerHelper.checkRemoteFiles(RemoteVideoGridActivity.this.mRemoteMediaList,new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError e) {
                        reloadGridView(RemoteVideoGridActivity.this.mRemoteMediaList);
                    }
                });
            }

            @Override
            public void onFailure(BWError e) {
                Log.e(TAG, "getRemoteVideoFileList error: " + e.getDescription());
                Utilities.keepScreenOn(RemoteVideoGridActivity.this, false);

                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressHUDHelper.dismissProgressHUD(mHud);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

                showAlertDialog(RemoteVideoGridActivity.this, titleConnectionFailed, detailConnectionFailed);
            }
        });
    }


}
