/*
 * Extends the media grid binding with the three strings that the video screen adds.
 */
package com.milerix.jr_remote;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.UiThread;

import com.gx_fpv.R;

public class RemoteVideoGridActivity_ViewBinding extends RemoteMediaGridActivity_ViewBinding {
  @UiThread
  public RemoteVideoGridActivity_ViewBinding(RemoteVideoGridActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemoteVideoGridActivity_ViewBinding(RemoteVideoGridActivity target, View source) {
    // The parent first binds all shared views, listeners and strings. These extra fields are then
    // read from the same view's resources.
    super(target, source);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.titleConnectionFailed = res.getString(R.string.media_list_connection_failed_title);
    target.detailConnectionFailed = res.getString(R.string.media_list_connection_failed_detail);
    target.titleFetchVideoList = res.getString(R.string.media_list_fetching_video_list);
  }
}
