/*
 * Stand-in for ScrollGalleryView of the scrollgalleryview library (com.veinhorn.scrollgalleryview),
 * which no package registry serves: a swipeable gallery, one image a page (androidx ViewPager),
 * with a strip of thumbnails below that can be hidden, and optional pinch zoom. The images are
 * loaded by each item's MediaLoader.
 */
package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veinhorn.scrollgalleryview.builder.GalleryBuilder;
import com.veinhorn.scrollgalleryview.builder.GallerySettings;

import java.util.ArrayList;
import java.util.List;

public class ScrollGalleryView extends LinearLayout {

    private static final float MAX_ZOOM = 4f;

    private final ViewPager viewPager;
    private final HorizontalScrollView thumbnailScrollView;
    private final LinearLayout thumbnailContainer;
    private final List<MediaInfo> mediaInfos = new ArrayList<>();
    private int thumbnailSize = 100;
    private boolean zoomEnabled;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);

        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        thumbnailScrollView = new HorizontalScrollView(context);
        thumbnailContainer = new LinearLayout(context);
        thumbnailContainer.setOrientation(HORIZONTAL);
        thumbnailScrollView.addView(thumbnailContainer);
        addView(thumbnailScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        viewPager.setAdapter(new GalleryPagerAdapter());
    }

    public static GalleryBuilder from(final ScrollGalleryView galleryView) {
        return new GalleryBuilder() {
            @Override
            public GalleryBuilder settings(GallerySettings settings) {
                galleryView.thumbnailSize = settings.getThumbnailSize();
                galleryView.zoomEnabled = settings.isZoomEnabled();
                return this;
            }

            @Override
            public GalleryBuilder add(List<MediaInfo> infos) {
                galleryView.mediaInfos.addAll(infos);
                return this;
            }

            @Override
            public ScrollGalleryView build() {
                galleryView.showMedia();
                return galleryView;
            }
        };
    }

    private void showMedia() {
        viewPager.getAdapter().notifyDataSetChanged();
        thumbnailContainer.removeAllViews();
        for (int i = 0; i < mediaInfos.size(); i++) {
            final int position = i;
            ImageView thumbnail = new ImageView(getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            thumbnailContainer.addView(thumbnail, new LayoutParams(thumbnailSize, thumbnailSize));
            mediaInfos.get(i).getLoader().loadThumbnail(getContext(), thumbnail, thumbnailSize);
        }
    }

    public ScrollGalleryView setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
        return this;
    }

    public ScrollGalleryView setZoom(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        return this;
    }

    public ScrollGalleryView withHiddenThumbnails(boolean hidden) {
        thumbnailScrollView.setVisibility(hidden ? GONE : VISIBLE);
        return this;
    }

    private class GalleryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mediaInfos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ZoomImageView imageView = new ZoomImageView(container.getContext());
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mediaInfos.get(position).getLoader().loadMedia(container.getContext(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * An image that pinch zoom scales (1x to MAX_ZOOM) while zoom is on.
     */
    private class ZoomImageView extends ImageView {
        private final ScaleGestureDetector scaleDetector;
        private float scale = 1f;

        ZoomImageView(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_CENTER);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // This zoom only scales the whole page view about its centre (no panning,
                    // fling or double-tap), whereas the library's gallery zooms through PhotoView,
                    // which also pans the zoomed image and zooms on double-tap.
                    scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_ZOOM));
                    setScaleX(scale);
                    setScaleY(scale);
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!zoomEnabled) {
                return super.onTouchEvent(event);
            }
            scaleDetector.onTouchEvent(event);
            if (scale > 1f || scaleDetector.isInProgress()) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
    }
}
