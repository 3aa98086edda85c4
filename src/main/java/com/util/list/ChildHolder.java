/*
 * Holds the widgets of one file-list row together with the row's file, its cached thumbnail, its
 * check state and its checkbox visibility, which is hidden by default.
 */
package com.util.list;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class ChildHolder {
	public CheckBox checkBox = null;
	public ImageView imgView = null;
	public TextView Name = null;
	public TextView date = null;
	public TextView size = null;
	public boolean checked = false;
	
	public int checkBoxVisibility = View.GONE;

	public File file = null;
	public Bitmap thumbnail = null;
	public View savePhotoBtn;
}
