package com.milerix;

import android.os.Bundle;

import com.util.MyEnvironment;
import com.util.WiFiHandler;

/**
 * The local photo album: the media grid over the folder the photos are saved in.
 */
public class PhotoAlbumActivity extends MediaAlbumGridViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and over any path the caller gave, so this screen always shows
        // the photo folder.
        getIntent().putExtra(FILE_PATH_FLAG, MyEnvironment.getExternalStorageDirectory().getPath() + WiFiHandler.photoPath);
        super.onCreate(savedInstanceState);
    }
}
