/*
 * Stand-in for PicassoImageLoader of the scrollgalleryview picasso loader
 * (com.veinhorn.scrollgalleryview.loader.picasso), which no package registry serves: an image
 * given by its URL (http, file, content ...), loaded by Picasso (com.squareup.picasso:picasso).
 */
package com.veinhorn.scrollgalleryview.loader.picasso;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.veinhorn.scrollgalleryview.loader.MediaLoader;

public class PicassoImageLoader implements MediaLoader {

    private final String url;

    public PicassoImageLoader(String url) {
        this.url = url;
    }

    @Override
    public void loadMedia(Context context, ImageView imageView) {
        Picasso.with(context).load(url).into(imageView);
    }

    @Override
    public void loadThumbnail(Context context, ImageView thumbnailView, int size) {
        Picasso.with(context).load(url).resize(size, size).centerCrop().into(thumbnailView);
    }
}
