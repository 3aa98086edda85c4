/*
 * Base screen that shows remote media files in a staggered grid and lets the user select, download
 * or delete them. onCreate binds the views, builds the grid, lays it out for the current
 * orientation and then asks the subclass to load files through reloadMediaList, which hands
 * results back through reloadGridView. The right navigation button toggles selection mode in the
 * adapter, and the bottom buttons pass the adapter's selected files to MediaManager.
 * MediaManager's deletion and download listeners then drive the shared progress HUD in mHud and
 * disable back navigation until the operation ends.
 */
package com.milerix.jr_remote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gx_fpv.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses must implement reloadMediaList; the swipe-to-refresh gesture calls it again through
 * onRefresh.
 */
public abstract class RemoteMediaGridActivity extends NavigationActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.bottom_view)                             protected View          mBottomView;
    @BindView(R.id.download_button)                         protected ImageButton   mDownloadButton;
    @BindView(R.id.delete_button)                           protected ImageButton   mDeleteButton;
    @BindView(R.id.select_all_button)                       protected ImageButton   mSelectAllButton;
    @BindView(R.id.recycler_view)                           protected RecyclerView  mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)                    SwipeRefreshLayout      mSwipeRefreshLayout;
    @BindView(R.id.info_text_View)                          protected TextView infoTextView;

    private static final String TAG                         = RemoteMediaGridActivity.class.getSimpleName();
    /**
     * Column counts for the grid: three in portrait and five in landscape. initRecyclerView uses
     * them first, and performLayout applies them again on each orientation change.
     */
    private static final int COLUMN_PORTRAIT                = 3;
    private static final int COLUMN_LANDSCAPE               = 5;
    /**
     * Gap between grid cells in dp. onCreate converts it to pixels, so at a display density of 3.0
     * the 2 dp become 6 px.
     */
    private static final int GRID_SPACE_IN_DP               = 2;
    /**
     * Kept so that setRecyclerViewSpanCount can remove the old decoration before it adds one for
     * the new column count. Without the removal, each orientation change would stack another
     * spacing decoration.
     */
    private GridSpacingItemDecoration                       mItemDecoration;
    private StaggeredGridLayoutManager                      mLayoutManager;
    protected RemoteMediaAdapter                            mAdapter;
    /**
     * Indexed with adapter positions by selectedItemInPosition and the dialogs, so its order must
     * match the adapter's items.
     */
    protected List<RemoteFile>                              mRemoteMediaList;

    private int                                             gridSpaceInPx;

    /**
     * The last file tapped, set by selectedItemInPosition. The overwrite and resume dialogs read
     * it to change its resume flag or uncheck its cell.
     */
    protected RemoteFile                                    mSelectedRemoteFile;

    /**
     * Shared progress HUD. The download button and the cancel path assign a new HUD here, while
     * the deletion flow updates whichever HUD this field holds.
     */
    protected KProgressHUD                                  mHud;

    /**
     * Counters for the deletion HUD text. The confirm action resets them, and each singleCompleted
     * callback advances the current count.
     */
    private int                                             totalDeletionNumber;
    private int                                             currentDeletionNumber;

    @BindString(R.string.media_list_prepare_to_delete)
    String                                                  detailPrepareToDelete;

    @BindString(R.string.media_list_deleting)
    String                                                  detailDeleting;

    @BindString(R.string.media_list_deleted)
    String                                                  detailDeleted;

    @BindString(R.string.media_list_prepare_to_download)
    String                                                  detailPrepareToDownload;

    @BindString(R.string.media_list_cancel_download)
    String                                                  detailCancelDownload;

    @BindString(R.string.media_list_download_aborted)
    String                                                  detailDownloadAborted;

    @BindString(R.string.media_list_download_failed)
    String                                                  detailDownloadFailed;

    @BindString(R.string.media_list_downloaded)
    String                                                  detailDownload;

    @BindString(R.string.media_list_select_one_file)
    String                                                  detailSelectOneFile;

    @BindString(R.string.media_list_exiting)
    String                                                  titleExiting;

    @BindString(R.string.media_browser_local_file_overwrite_confirm_title)
    String                                                  titleLocalOverwriteConfirm;

    @BindString(R.string.media_browser_local_file_overwrite_confirm_detail)
    String                                                  detailLocalOverwriteConfirm;

    @BindString(R.string.media_browser_local_file_resume_confirm_title)
    String                                                  titleLocalResumeConfirm;

    @BindString(R.string.media_browser_local_file_resume_confirm_detail_format)
    String                                                  detailLocalResumeConfirmFormat;

    @BindString(R.string.media_browser_deletion_confirm_detail)
    String                                                  detailDeletionConfirm;

    @BindString(R.string.media_browser_deletion_confirm_title)
    String                                                  titleDeletionConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are bound before use, and gridSpaceInPx is computed before
        // initRecyclerView reads it. The grid also exists before performLayout changes its span
        // count.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remote_media_grid);
        ButterKnife.bind(this);

        gridSpaceInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GRID_SPACE_IN_DP,
                getResources().getDisplayMetrics());

        initRecyclerView();

        mSwipeRefreshLayout.setOnRefreshListener(this);
        configNavigationBar();
        // Lays out for the current orientation before loading, so the first list is shown with the
        // right column count and bar heights.
        performLayout(Utilities.isLandscape(this));
        reloadMediaList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relays out with the new orientation: landscape gives five columns and fullscreen, any
        // other orientation gives three columns.
        performLayout(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Applies one orientation to every part of the screen: window fullscreen flag, grid columns,
     * top bar height and bottom bar height.
     */
    private void performLayout(boolean isLandscape) {
        if (isLandscape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRecyclerViewSpanCount(COLUMN_LANDSCAPE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRecyclerViewSpanCount(COLUMN_PORTRAIT);
        }
        setNavigationBarHeight(isLandscape);
        setBottomViewHeight(isLandscape);

    }

    /**
     * Converts a fixed dp height to pixels for the top bar from NavigationActivity. For example,
     * the portrait 44 dp at a density of 2.0 gives 88 px, and landscape uses 32 dp.
     */
    private void setNavigationBarHeight(boolean isLandscape) {
        int heightDp = 0;
        if (isLandscape) {
            heightDp = 32;
        } else {
            heightDp = 44;
        }
        int heightPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                getResources().getDisplayMetrics());
        mTopNavigationView.getLayoutParams().height = heightPixel;
    }

    /**
     * Same conversion for the bottom action bar, which is 49 dp in portrait and 32 dp in
     * landscape. At a density of 2.0 that is 98 px or 64 px.
     */
    private void setBottomViewHeight(boolean isLandscape) {
        int heightDp = 0;
        if (isLandscape) {
            heightDp = 32;
        } else {
            heightDp = 49;
        }
        int heightPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                getResources().getDisplayMetrics());
        mBottomView.getLayoutParams().height = heightPixel;
    }

    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        // Chooses the initial column count from the current orientation. The adapter, the layout
        // manager and the spacing decoration all receive the same number.
        int columnNum = Utilities.isLandscape(this) ? COLUMN_LANDSCAPE : COLUMN_PORTRAIT;
        mLayoutManager = new StaggeredGridLayoutManager(columnNum, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mItemDecoration =  new GridSpacingItemDecoration(columnNum, gridSpaceInPx, true);
        mRecyclerView.addItemDecoration(mItemDecoration);

        mAdapter = new RemoteMediaAdapter(columnNum);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        mAdapter.setOnSelectionItemClickListener(onSelectionItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Changes the column count everywhere it is held: decoration, adapter and layout manager.
     * Setting the same adapter again makes the RecyclerView drop its current views and bind every
     * item afresh under the new count.
     */
    private void setRecyclerViewSpanCount(int columnNum) {
        mRecyclerView.removeItemDecoration(mItemDecoration);
        mItemDecoration =  new GridSpacingItemDecoration(columnNum, gridSpaceInPx, true);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mAdapter.setSpanCount(columnNum);
        mLayoutManager.setSpanCount(columnNum);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        // The deletion and download listeners disable the left navigation button while an
        // operation runs. Checking it here makes the system back key do nothing during that time.
        if (mNavigationLeftButton.isEnabled())
            super.onBackPressed();
    }

    /* ------------------------------------------------------------------
    Navigation View
    ------------------------------------------------------------------ */
    private View.OnClickListener leftButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener rightButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles selection mode. Entering it shows the bottom bar and info text and swaps the
            // icon to cancel. Leaving it hides them again and clears every checked item.
            boolean bChecked = !mAdapter.isSelectionMode();
            mAdapter.setSelectionMode(bChecked);
            if (bChecked) {
                mBottomView.setVisibility(View.VISIBLE);
                mNavigationRightButton.setImageResource(R.mipmap.media_cancel);
                infoTextView.setVisibility(View.VISIBLE);
            } else {
                mBottomView.setVisibility(View.GONE);
                mNavigationRightButton.setImageResource(R.mipmap.media_select);
                infoTextView.setVisibility(View.INVISIBLE);
            }
            if (!bChecked) {
                mAdapter.setSelectedAll(false);
            }
        }
    };


    /**
     * Wires both navigation buttons: the left one closes the screen, and the right one toggles
     * selection mode.
     */
    protected void configNavigationBar() {
        mNavigationLeftButton.setImageResource(R.drawable.selector_back);
        mNavigationLeftButton.setVisibility(View.VISIBLE);
        mNavigationLeftButton.setOnClickListener(leftButtonClickListener);


            mNavigationRightButton.setImageResource(R.mipmap.media_select);
            mNavigationRightButton.setVisibility(View.VISIBLE);
            mNavigationRightButton.setOnClickListener(rightButtonClickListener);

    }

    /* ------------------------------------------------------------------
    Media File Grid View
    ------------------------------------------------------------------ */
    RemoteMediaAdapter.OnItemClickListener mOnItemClickListener = new RemoteMediaAdapter.OnItemClickListener() {
        // Both plain taps and taps in selection mode go to selectedItemInPosition, so either one
        // records the tapped file.
        @Override
        public void onItemClick( View view, int position) {
            selectedItemInPosition(position);
        }
    };

    RemoteMediaAdapter.OnSelectionItemClickListener onSelectionItemClickListener = new RemoteMediaAdapter.OnSelectionItemClickListener() {
        @Override
        public void onSelectionItemClick( View view, int position) {
            selectedItemInPosition(position);
        }
    };

    /**
     * A position missing from getCheckedItemPositions reads as unchecked. Unchecking an item clears its resume flag, so a later
     * selection starts fresh.
     */
    private void selectedItemInPosition(int position) {
        boolean isChecked = mAdapter.getCheckedItemPositions().get(position);
        RemoteFile mediaFile = mRemoteMediaList.get(position);
        mSelectedRemoteFile = mRemoteMediaList.get(position);
        if (!isChecked) {
            mediaFile.setResumeDownload(false);
        }
    }

    @OnClick(R.id.select_all_button)
    protected void clickedSelectAllButton(View v) {
        // Acts as a toggle: if every item is already selected, it unchecks all of them; otherwise
        // it checks all of them.
        boolean isSelectedAll = mAdapter.isSelectedAll();
        mAdapter.setAllItemsChecked(!isSelectedAll);
    }

    @OnClick(R.id.delete_button)
    protected void clickedDeleteButton(View v) {
        // Does nothing outside selection mode, where no cell can be checked.
        if (!mAdapter.isSelectionMode())
            return;
        final List<RemoteFile> remoteFileList = mAdapter.getSelectedItems();
        // Delete from the end of the list first so earlier indices stay valid
        Collections.sort(remoteFileList, new Comparator<RemoteFile>() {
            @Override
            public int compare(RemoteFile o1, RemoteFile o2) {
                // indexOf returns -1 for a file not in the list. Returning index2 - index1 gives
                // descending order: files at indices 2 and 5 come out as 5 then 2.
                int index1 = mRemoteMediaList.indexOf(o1);
                int index2 = mRemoteMediaList.indexOf(o2);
                return index2 - index1;
            }
        });
        // An empty selection shows a single-file hint instead of the confirmation dialog.
        if (remoteFileList.size() > 0) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(titleDeletionConfirm)
                    .setMessage(detailDeletionConfirm)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // HUD setup is posted to the main thread, and the deletion call is
                            // made right after it. Both the label and the counters start from the
                            // selection size; for example, three files give a total of 3 and a
                            // current count of 0.
                            MainThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    totalDeletionNumber = remoteFileList.size();
                                    currentDeletionNumber = 0;
                                    String label = String.format(Locale.getDefault(), detailPrepareToDelete, remoteFileList.size());
                                    mHud.setLabel(label);
                                    mHud.show();
                                }
                            });

                            // The type of the first selected file decides whether the whole list
                            // goes to the video or the image delete call.
                            if (remoteFileList.get(0).isVideo()) {
                                MediaManager.getInstance().deleteRemoteVideoFiles(remoteFileList, mDeletionListener);
                            } else {
                                MediaManager.getInstance().deleteRemoteImageFiles(remoteFileList, mDeletionListener);
                            }
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .setCancelable(true)
                    .create();
            dialog.show();
        } else {
            showAlertDialog(this, null, detailSelectOneFile);
        }
    }



    @OnClick(R.id.download_button)
    protected void clickedDownloadButton(View v) {
        // Download uses the selection whether or not selection mode is on. An empty selection
        // shows the single-file hint.
        final List<RemoteFile> remoteFileList = mAdapter.getSelectedItems();
        if (remoteFileList.size() > 0) {
            // Builds a determinate HUD whose label carries the file count and whose progress
            // starts at 0. mDownloadListener.started later sets its maximum and shows it.
            mHud = ProgressHUDHelper.createDeterminateProgressHUD(this, null,
                    String.format(Locale.getDefault(), detailPrepareToDownload, remoteFileList.size()), 0);
            mHud.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the progress HUD replaces it with an indeterminate one while
                    // MediaManager cancels. That HUD is dismissed on the UI thread once
                    // cancelDownload reports back, whatever the error value.
                    ProgressHUDHelper.dismissProgressHUD(mHud);
                    mHud = ProgressHUDHelper.createIndeterminateProgressHUD(RemoteMediaGridActivity.this, null, detailCancelDownload).show();
                    MediaManager.getInstance().cancelDownload(new BWCommonCallbacks.BWCompletionCallback() {
                        @Override
                        public void onResult(BWError error) {
                            Log.e(">>>>>>", "cancelDownload " + error);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressHUDHelper.dismissProgressHUD(mHud);
                                }
                            });
                        }
                    });
                }
            });

            // As with deletion, the first file's type chooses the video or image download path for
            // the whole list.
            if (remoteFileList.get(0).isVideo()) {
                MediaManager.getInstance().downloadRemoteVideoFiles(remoteFileList, mDownloadListener);
            } else {
                MediaManager.getInstance().downloadRemoteImageFiles(remoteFileList, mDownloadListener);
            }
        } else {
            showAlertDialog(this, null, detailSelectOneFile);
        }
    }

    /**
     * MediaManager invokes these callbacks. Each UI change is posted to the main thread, and back
     * navigation is disabled from started until completed, aborted or failed.
     */
    protected MediaDeletionListener mDeletionListener = new MediaDeletionListener() {
        @Override
        public void started() {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    mNavigationLeftButton.setEnabled(false);
                }
            });
        }

        @Override
        public void singleCompleted(final RemoteFile removedFile) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    // The index is read before removal so that the adapter is told the position
                    // the file held. After removal, indexOf would return -1.
                    int index = mRemoteMediaList.indexOf(removedFile);
                    mRemoteMediaList.remove(removedFile);
                    mAdapter.removeItemInPosition(index);
                        mHud.setLabel(detailDeleting);
                        // The counter advances once per removed file. For example, with three
                        // files the details read 1 of 3, then 2 of 3, then 3 of 3, according to
                        // the detailDeleted format.
                        currentDeletionNumber++;
                        String text = String.format(Locale.getDefault(), detailDeleted, currentDeletionNumber, totalDeletionNumber);
                        mHud.setDetailsLabel(text);

                }
            });
        }

        @Override
        public void singleFailed(final RemoteFile failedFile) {
        }

        @Override
        public void completed() {
            // completed, aborted and failed dismiss the HUD directly, and only the button change
            // is posted.
            ProgressHUDHelper.dismissProgressHUD(mHud);

            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    mNavigationLeftButton.setEnabled(true);
                }
            });
        }

        @Override
        public void aborted() {
            ProgressHUDHelper.dismissProgressHUD(mHud);
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    mNavigationLeftButton.setEnabled(true);
                }
            });
        }

        // Failure dismisses the HUD and re-enables back navigation, as completed and aborted do.
        @Override
        public void failed() {
            ProgressHUDHelper.dismissProgressHUD(mHud);
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    mNavigationLeftButton.setEnabled(true);
                }
            });
        }

    };

    /**
     * Progress callbacks for a download batch. Each UI change runs through runOnUiThread, and
     * every ending path re-checks file status and re-enables back navigation.
     */
    protected MediaDownloadListener mDownloadListener = new MediaDownloadListener() {
        @Override
        public void started(final String desc, final long size) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // started gives the description and total size. The HUD takes the size as its
                    // maximum and resets progress to 0 before showing.
                    mHud.setLabel(desc);
                    mHud.setMaxProgress(size);
                    mHud.setProgress(0);
                    mHud.show();
                    mNavigationLeftButton.setEnabled(false);
                }
            });
        }

        @Override
        public void transferred(final long current, final long size) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Bytes transferred so far become the HUD progress. The details label shows
                    // current and total through Utilities.memoryFormatter.
                    mHud.setProgress((int) (current));
                    String text = String.format(detailDownload, Utilities.memoryFormatter(current), Utilities.memoryFormatter(size));
                    mHud.setDetailsLabel(text);
                }
            });
        }

        @Override
        public void singleCompleted(File file) {
            // Each finished file is handed to a media scan as soon as it lands, before the whole
            // batch completes.
            MediaManager.mediaScan(getApplicationContext(), file);
        }

        @Override
        public void completed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Turns off keep-screen-on, then reloads file status for the whole list so the
                    // grid can show what is now local. A successful batch shows no dialog.
                    Utilities.keepScreenOn(RemoteMediaGridActivity.this, false);
                    refreshFileStatus(mRemoteMediaList);
                    ProgressHUDHelper.dismissProgressHUD(mHud);
                    mNavigationLeftButton.setEnabled(true);
                }
            });
        }

        @Override
        public void aborted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utilities.keepScreenOn(RemoteMediaGridActivity.this, false);
                    refreshFileStatus(mRemoteMediaList);
                    ProgressHUDHelper.dismissProgressHUD(mHud);
                    // aborted and failed share the same cleanup as completed, but they also show
                    // an alert with their own message.
                    showAlertDialog(RemoteMediaGridActivity.this, null, detailDownloadAborted);
                    mNavigationLeftButton.setEnabled(true);
                }
            });
        }

        @Override
        public void failed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utilities.keepScreenOn(RemoteMediaGridActivity.this, false);
                    refreshFileStatus(mRemoteMediaList);
                    ProgressHUDHelper.dismissProgressHUD(mHud);
                    showAlertDialog(RemoteMediaGridActivity.this, null, detailDownloadFailed);
                    mNavigationLeftButton.setEnabled(true);
                }
            });
        }
    };

    /* ------------------------------------------------------------------
    Show Alert Dialog
    ------------------------------------------------------------------ */
    public void showAlertDialog(Context context, String title, String msg) {
        // Showing a dialog from an activity that is finishing can fail because its window is going
        // away, so the dialog is skipped then.
        if (isFinishing())
            return;

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, null)
                .create();
        dialog.show();
    }

    public void showOverwriteAlertDialog(Context context, String title, String msg) {
        // The position is captured when the dialog is built, so the No button unchecks the cell
        // the selected file held at that moment.
        final int selectedPosition = mRemoteMediaList.indexOf(mSelectedRemoteFile);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes means overwrite the local copy, so resuming is turned off. No keeps
                        // the local file by removing the item from the selection.
                        mSelectedRemoteFile.setResumeDownload(false);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAdapter.setItemChecked(selectedPosition, false);
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * Three choices for a partly downloaded file: Resume sets the resume flag, Overwrite clears
     * it, and Cancel unchecks the item at the captured position.
     */
    public void showResumeAlertDialog(Context context, String title, String msg) {
        final int selectedPosition = mRemoteMediaList.indexOf(mSelectedRemoteFile);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedRemoteFile.setResumeDownload(true);
                    }
                })
                .setNegativeButton(R.string.overwrite, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedRemoteFile.setResumeDownload(false);
                    }
                })
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAdapter.setItemChecked(selectedPosition, false);
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * Shows an exiting HUD and asks BWSocketWrapper to start recording. Once the callback arrives,
     * whatever its error value, the screen dismisses the HUD and closes with a slide transition.
     */
    private void doStartRemoteRecord() {
        mHud = ProgressHUDHelper.createIndeterminateProgressHUD(this, titleExiting, null).show();
        BWSocketWrapper.getInstance().startRecord(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(final BWError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressHUDHelper.dismissProgressHUD(mHud);
                        finish();
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    }
                });
            }
        });
    }

    /**
     * Called from onCreate and on every refresh gesture. Implementations deliver their files
     * through reloadGridView.
     */
    public abstract void reloadMediaList();

    /**
     * Can be called from any thread, since the update is posted to the main thread. It reads the
     * adapter from the RecyclerView and skips the update if none is attached.
     */
    public void reloadGridView(final List<RemoteFile> remoteFileList) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                RemoteMediaAdapter adapter = (RemoteMediaAdapter) mRecyclerView.getAdapter();
                if (adapter != null)
                    adapter.setMediaFileList(remoteFileList);
            }
        });
    }

    /**
     * Asks MediaManagerHelper to check the given files and redraws the grid with the same list
     * once the check reports back, whether or not it returned an error.
     */
    private void refreshFileStatus(final List<RemoteFile> remoteFiles) {

        MediaManagerHelper.checkRemoteFiles(remoteFiles, new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(final BWError error) {
                reloadGridView(remoteFiles);
            }
        });

    }

    @Override
    public void onRefresh() {
        reloadMediaList();
    }
}
