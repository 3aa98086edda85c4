package tv.danmaku.ijk.media.example.widget.media;

import android.graphics.SurfaceTexture;

/**
 * The GL surface the video is drawn on.
 */
public class GLSurfaceRenderView {

    /**
     * Told about the SurfaceTexture the decoder draws into: when it exists, when the view's size
     * changes and when a new frame is in it.
     */
    public interface SurfaceCallback {
        void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height);

        /**
         * Size changes arrive apart from availability, so a receiver keeps the latest width and
         * height, not just the first.
         */
        void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height);

        void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture);
    }
}
