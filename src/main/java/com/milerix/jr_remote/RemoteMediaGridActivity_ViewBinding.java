/*
 * Binds a remote media grid activity's views, click handlers and strings on top of the navigation
 * bindings that the parent binding sets up. The constructor finds each view by id, stores it in
 * the activity's fields, attaches debounced click listeners that forward to the activity's
 * handlers, and copies localized strings from resources. unbind may run only once: it clears the
 * activity's view fields and the listeners this level attached, then lets the parent release its
 * own.
 */
package com.milerix.jr_remote;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gx_fpv.R;

public class RemoteMediaGridActivity_ViewBinding extends NavigationActivity_ViewBinding {
  /**
   * Holds the activity only until unbind sets it to null, and a null value is how a second unbind
   * is detected.
   */
  private RemoteMediaGridActivity target;

  /**
   * The three button views are kept here, not only in the activity, so unbind can still detach
   * their listeners after the activity's fields are cleared.
   */
  private View selectAllButtonView;

  private View downloadButtonView;

  private View deleteButtonView;

  @UiThread
  public RemoteMediaGridActivity_ViewBinding(RemoteMediaGridActivity target) {
    // Binding against the window's decor view lets every lookup search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemoteMediaGridActivity_ViewBinding(final RemoteMediaGridActivity target, View source) {
    // The parent binds its navigation views first, so they are already set when this constructor
    // continues.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout, and the quoted text names
    // the field in the message. A layout change therefore fails at bind time rather than as a
    // later null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mBottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'mBottomView'");
    view = Utils.findRequiredView(source, R.id.select_all_button, "field 'mSelectAllButton' and method 'clickedSelectAllButton'");
    target.mSelectAllButton = Utils.castView(view, R.id.select_all_button, "field 'mSelectAllButton'", ImageButton.class);
    selectAllButtonView = view;
    // The debouncing listener drops a tap that arrives before the previous tap's posted re-enable
    // has run, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedSelectAllButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_button, "field 'mDownloadButton' and method 'clickedDownloadButton'");
    target.mDownloadButton = Utils.castView(view, R.id.download_button, "field 'mDownloadButton'", ImageButton.class);
    downloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedDownloadButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton' and method 'clickedDeleteButton'");
    target.mDeleteButton = Utils.castView(view, R.id.delete_button, "field 'mDeleteButton'", ImageButton.class);
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedDeleteButton(p0);
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.infoTextView = Utils.findRequiredViewAsType(source, R.id.info_text_View, "field 'infoTextView'", TextView.class);
    // Strings are read once here from the bound view's resources, so they follow the configuration
    // in effect at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.detailDownloadAborted = res.getString(R.string.media_list_download_aborted);
    target.detailDownloadFailed = res.getString(R.string.media_list_download_failed);
    target.detailSelectOneFile = res.getString(R.string.media_list_select_one_file);
    target.titleDeletionConfirm = res.getString(R.string.media_browser_deletion_confirm_title);
    target.detailDeletionConfirm = res.getString(R.string.media_browser_deletion_confirm_detail);
    target.titleLocalOverwriteConfirm = res.getString(R.string.media_browser_local_file_overwrite_confirm_title);
    target.detailLocalOverwriteConfirm = res.getString(R.string.media_browser_local_file_overwrite_confirm_detail);
    target.titleLocalResumeConfirm = res.getString(R.string.media_browser_local_file_resume_confirm_title);
    target.detailLocalResumeConfirmFormat = res.getString(R.string.media_browser_local_file_resume_confirm_detail_format);
    target.detailPrepareToDownload = res.getString(R.string.media_list_prepare_to_download);
    target.detailCancelDownload = res.getString(R.string.media_list_cancel_download);
    target.detailDownload = res.getString(R.string.media_list_downloaded);
    target.titleExiting = res.getString(R.string.media_list_exiting);
    target.detailPrepareToDelete = res.getString(R.string.media_list_prepare_to_delete);
    target.detailDeleting = res.getString(R.string.media_list_deleting);
    target.detailDeleted = res.getString(R.string.media_list_deleted);
  }

  @Override
  public void unbind() {
    RemoteMediaGridActivity target = this.target;
    // A second call finds the field already null and throws here before any view is touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBottomView = null;
    target.mSelectAllButton = null;
    target.mDownloadButton = null;
    target.mDeleteButton = null;
    target.mSwipeRefreshLayout = null;
    target.infoTextView = null;

    // The anonymous listeners capture the activity, so they are removed from the stored views
    // before those references are dropped.
    selectAllButtonView.setOnClickListener(null);
    selectAllButtonView = null;
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;

    // The parent runs last, after this level has released everything it set.
    super.unbind();
  }
}
