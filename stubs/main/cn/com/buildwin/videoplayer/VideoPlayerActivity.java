/*
 * Stand-in for the Buildwin video player library's VideoPlayerActivity (cn.com.buildwin.videoplayer),
 * which no package registry serves. A plain player screen: it plays the file named by the
 * "VideoFilePath" extra and shows the file's name and length over the picture.
 */
package cn.com.buildwin.videoplayer;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

public class VideoPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("VideoFilePath");
        FrameLayout root = new FrameLayout(this);
        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView title = new TextView(this);
        title.setText(new File(path).getName() + "  " + lengthText(path));
        root.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(path);
        videoView.start();
    }

    /** The video's length as m:ss (or h:mm:ss), or --:-- when the file gives none. */
    private static String lengthText(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? "--:--" : DateUtils.formatElapsedTime(Long.parseLong(ms) / 1000);
        } catch (RuntimeException e) {
            return "--:--";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
