/*
 * Stand-in for GallerySettings of the scrollgalleryview library
 * (com.veinhorn.scrollgalleryview.builder), which no package registry serves: the thumbnail size
 * and whether pinch zoom is on, set with a builder.
 */
package com.veinhorn.scrollgalleryview.builder;

import androidx.fragment.app.FragmentManager;

public class GallerySettings {

    private final int thumbnailSize;
    private final boolean zoomEnabled;

    private GallerySettings(int thumbnailSize, boolean zoomEnabled) {
        this.thumbnailSize = thumbnailSize;
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * The stand-in shows its pages as plain views, so the fragment manager is not needed.
     */
    public static Builder from(FragmentManager fragmentManager) {
        return new Builder();
    }

    public int getThumbnailSize() {
        return thumbnailSize;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public static class Builder {
        private int thumbnailSize = 100;
        private boolean zoomEnabled;

        public Builder thumbnailSize(int thumbnailSize) {
            this.thumbnailSize = thumbnailSize;
            return this;
        }

        public Builder enableZoom(boolean zoomEnabled) {
            this.zoomEnabled = zoomEnabled;
            return this;
        }

        public GallerySettings build() {
            return new GallerySettings(thumbnailSize, zoomEnabled);
        }
    }
}
