/*
 * Owns the external OES texture that video frames are written into, and draws it to the screen
 * from the GL thread. onSurfaceCreated builds the texture and its SurfaceTexture once and hands
 * them to the registered callback, which also hears of each new frame and each size change.
 * onDrawFrame latches the latest image and draws it normally or in VR mode at the stored screen
 * size. The callback must be set before onSurfaceCreated runs.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLConfig;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.DisplayMetrics;

public class GLFrameRenderer {
    private final String TAG = GLFrameRenderer.class.getSimpleName();

    private int oesTextureId = -1; //openg es texture handler
    private SurfaceTexture surfaceTexture;

    private GLSurfaceRenderView.SurfaceCallback mSurfaceCallback;

    /**
     * Static, so all instances share one size; taken from display metrics at construction and
     * replaced by the surface size in onSurfaceChanged.
     */
    public static int mScreenWidth;
    public static int mScreenHeight;

    private boolean isVRMode = false;

    public GLFrameRenderer(Context context, DisplayMetrics dm) {
        this.mScreenWidth = dm.widthPixels;
        this.mScreenHeight = dm.heightPixels;
    }

    public void onSurfaceCreated(EGLConfig config) {
        // Returns early once a texture exists, so a repeated surface creation keeps the same
        // texture and SurfaceTexture.
        if (oesTextureId != -1) {
            return;
        }

        GLOESTexture2RGBTexture.init();

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        oesTextureId = textures[0];

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        surfaceTexture = new SurfaceTexture(oesTextureId);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                mSurfaceCallback.onSurfaceTextureUpdated(surfaceTexture);
            }
        });

        // The size is passed as 0,0; the real size arrives later through onSurfaceChanged.
        mSurfaceCallback.onSurfaceTextureAvailable(surfaceTexture, 0, 0);
    }

    public void onSurfaceChanged(int width, int height) {
        mSurfaceCallback.onSurfaceTextureSizeChanged(surfaceTexture, width, height);

        mScreenWidth = width;
        mScreenHeight = height;
    }

    public void onDrawFrame() {
        // Must run on the thread that owns the GL context; it makes the newest frame the texture's
        // contents before drawing.
        surfaceTexture.updateTexImage();
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);

        if (isVRMode) {
            GLOESTexture2RGBTexture.drawOESTexture2ScreenVRMode(oesTextureId, mScreenWidth, mScreenHeight);
        } else {
            GLOESTexture2RGBTexture.drawOESTexture2Screen(oesTextureId, mScreenWidth, mScreenHeight);
        }
    }

    public void setSurfaceTextureListener(GLSurfaceRenderView.SurfaceCallback surfaceCallback) {
        this.mSurfaceCallback = surfaceCallback;
    }

    public boolean isVRMode() {
        return isVRMode;
    }

    public void setVRMode(boolean VRMode) {
        isVRMode = VRMode;
    }

    public int getOesTextureId() {
        return oesTextureId;
    }
}
