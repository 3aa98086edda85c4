/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the intent, starting at a
 * requested position. Each URL becomes a Picasso-backed loader. The list is handed to a
 * ScrollGalleryView with zoom enabled and thumbnails hidden, and the view then jumps to the
 * requested item.
 */
package com.milerix.jr_remote;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.gx_fpv.R;
import com.veinhorn.scrollgalleryview.MediaInfo;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;
import com.veinhorn.scrollgalleryview.builder.GallerySettings;
import com.veinhorn.scrollgalleryview.loader.picasso.PicassoImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ScrollGalleryActivity extends AppCompatActivity {

    public static final String MEDIA_INFOS = "media_infos";
    public static final String MEDIA_INDEX = "media_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView, which the title feature request
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Without the index extra the gallery opens at the first item. Without the URL array the
        // activity closes before any layout is set.
        int index = getIntent().getIntExtra(MEDIA_INDEX, 0);
        String[] mediaInfos = getIntent().getStringArrayExtra(MEDIA_INFOS);
        if (mediaInfos == null) {
            finish();
            return;
        }

        List<MediaInfo> infos = new ArrayList<MediaInfo>(mediaInfos.length);
        // Loaders keep the array's order, so the index extra points at the same entry in the
        // gallery.
        for (String infoUrl : mediaInfos) {
            infos.add(MediaInfo.mediaLoader(new PicassoImageLoader(infoUrl)));
        }

        setContentView(R.layout.popup_windows_scroll_gallery_view);

        ScrollGalleryView scrollGalleryView = ScrollGalleryView
                .from((ScrollGalleryView) findViewById(R.id.scroll_gallery_view))
                .settings(
                        GallerySettings
                                .from(getSupportFragmentManager())
                                .thumbnailSize(100)
                                .enableZoom(true)
                                .build())
                .add(infos).build();
        scrollGalleryView.setCurrentItem(index);
        scrollGalleryView.setZoom(true);
        scrollGalleryView.withHiddenThumbnails(true);

    }
}
