package com.milerix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.util.MyEnvironment;
import com.util.WiFiHandler;

import java.io.File;

/**
 * The picture of PictureViewActivity's layout: the file the album grid chose
 * (SELECTED_IMAGE_PATH_FLAG), or, when the viewer is opened from the flight screen, the newest photo
 * in the photo folder. It is fitted whole into the screen.
 */
public class PictureViewFragment extends Fragment {
	public static final String SELECTED_IMAGE_PATH_FLAG = "SELECTED_IMAGE_PATH_FLAG";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String path = getActivity().getIntent().getStringExtra(SELECTED_IMAGE_PATH_FLAG);
		File picture = path != null ? new File(path) : newestPhoto();
		// With no picture found the view is left empty.
		if (picture != null) {
			Glide.with(this).load(picture).fitCenter().into(imageView);
		}
		return imageView;
	}

	/**
	 * The last modified .jpg in the photo folder, or null when there is none.
	 */
	private File newestPhoto() {
		File[] files = new File(MyEnvironment.getExternalStorageDirectory().getPath() + WiFiHandler.photoPath).listFiles();
		File newest = null;
		// listFiles gives null for a missing or unreadable folder; the loop is then skipped and
		// null returned.
		if (files != null) {
			for (File f : files) {
				// Only names ending in lower-case ".jpg" count. On equal times the first one
				// listed is kept.
				if (f.getName().endsWith(".jpg") && (newest == null || f.lastModified() > newest.lastModified())) {
					newest = f;
				}
			}
		}
		return newest;
	}
}
