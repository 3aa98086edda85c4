/*
 * Wires RemoteBrowserFragment to its inflated view: it finds the two buttons and two count labels,
 * installs click listeners that forward to the tap methods, and copies four strings from resources
 * into the fragment. It keeps its own references to the two button views so unbind can detach
 * their listeners after clearing the fragment's fields. The strings are set once and are left in
 * place by unbind.
 */
package com.milerix.jr_remote;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gx_fpv.R;

public class RemoteBrowserFragment_ViewBinding implements Unbinder {
  private RemoteBrowserFragment target;

  /**
   * Held separately because unbind nulls the fragment's button fields before it removes the
   * listeners.
   */
  private View photoButtonView;
  private View videoButtonView;

  public RemoteBrowserFragment_ViewBinding(final RemoteBrowserFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, which is why the error text names
    // both.
    view = Utils.findRequiredView(source, R.id.browser_photo_button, "field 'mPhotoButton' and method 'tapPhotoButton'");
    target.mPhotoButton = Utils.castView(view, R.id.browser_photo_button, "field 'mPhotoButton'", ImageButton.class);
    photoButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not start two grid
    // activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.tapPhotoButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.browser_video_button, "field 'mVideoButton' and method 'tapVideoButton'");
    target.mVideoButton = Utils.castView(view, R.id.browser_video_button, "field 'mVideoButton'", ImageButton.class);
    videoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.tapVideoButton();
      }
    });
    target.mPhotoNumberTextView = Utils.findRequiredViewAsType(source, R.id.browser_photo_number, "field 'mPhotoNumberTextView'", TextView.class);
    target.mVideoNumberTextView = Utils.findRequiredViewAsType(source, R.id.browser_video_number, "field 'mVideoNumberTextView'", TextView.class);

    // Strings come from the source view's context, and are read once at bind time.
    Resources res = source.getContext().getResources();
    target.strDeviceDisconnected = res.getString(R.string.device_disconnected);
    target.strDeviceIsBusy = res.getString(R.string.device_is_busy);
    target.strNoCardInserted = res.getString(R.string.no_card_inserted);
    target.strCardNotFormatted = res.getString(R.string.card_not_formatted);
  }

  @Override
  public void unbind() {
    RemoteBrowserFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotoButton = null;
    target.mVideoButton = null;
    target.mPhotoNumberTextView = null;
    target.mVideoNumberTextView = null;

    // Detaching the listeners stops a view that outlives this binding from calling back into the
    // fragment.
    photoButtonView.setOnClickListener(null);
    photoButtonView = null;
    videoButtonView.setOnClickListener(null);
    videoButtonView = null;
  }
}
