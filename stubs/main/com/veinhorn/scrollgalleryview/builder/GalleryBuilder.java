/*
 * Stand-in for GalleryBuilder of the scrollgalleryview library
 * (com.veinhorn.scrollgalleryview.builder), which no package registry serves: sets up a
 * ScrollGalleryView with its settings and items.
 */
package com.veinhorn.scrollgalleryview.builder;

import com.veinhorn.scrollgalleryview.MediaInfo;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import java.util.List;

public interface GalleryBuilder {
    GalleryBuilder settings(GallerySettings settings);

    GalleryBuilder add(List<MediaInfo> infos);

    ScrollGalleryView build();
}
