/*
 * Stand-in for the media loader type of the scrollgalleryview library
 * (com.veinhorn.scrollgalleryview), which no package registry serves: loads one gallery item into
 * an ImageView, full size or as a thumbnail.
 */
package com.veinhorn.scrollgalleryview.loader;

import android.content.Context;
import android.widget.ImageView;

public interface MediaLoader {
    void loadMedia(Context context, ImageView imageView);

    void loadThumbnail(Context context, ImageView thumbnailView, int size);
}
