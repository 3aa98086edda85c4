/*
 * Shows a full-screen menu with a back button and two image buttons that open the video album or
 * the photo album. Every navigation goes through StartIntent, which starts the target activity and
 * then finishes this one. The album buttons pass a Bundle whose key is the target class's simple
 * name and whose value is ACTIVITY_FLAG, so the target can tell which screen opened it. The back
 * path passes no extras.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gx_fpv.R;
import com.util.language.StringsFollowLanguage;

public class LocalAlbumSelectActivity extends Activity {
    /**
     * Value put under the target's own key in the launch extras to mark this screen as the caller.
     */
    public static final String ACTIVITY_FLAG = "LocalAlbumSelectActivity";
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };
    private View.OnClickListener videoAlbumOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The key is the target's class name and the value is this screen's flag, e.g.
            // "VideoAlbumActivity" -> "LocalAlbumSelectActivity".
            bundle.putString("VideoAlbumActivity", ACTIVITY_FLAG);
            StartIntent(LocalAlbumSelectActivity.this, VideoAlbumActivity.class, bundle);

        }
    };
    private View.OnClickListener photoAlbumOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("PhotoAlbumActivity", ACTIVITY_FLAG);
            StartIntent(LocalAlbumSelectActivity.this, PhotoAlbumActivity.class, bundle);
        }
    };
    private ImageView btnBack;
    private ImageView btnVideoAlbum;
    private ImageView btnPhotoAlbum;
    private TextView textLocalPlayback;
    private TextView textPhoto;
    private TextView textVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set to full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The content is set only after the no-title feature is requested, because requesting a
        // window feature after setContentView throws.
        setContentView(R.layout.gx_select_local_list);

        // initView must run after setContentView: before that, findViewById returns null and the
        // setOnClickListener calls would fail.
        initView();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(backOnClickListener);
        btnVideoAlbum = (ImageView) findViewById(R.id.lw_list_media);
        btnVideoAlbum.setOnClickListener(videoAlbumOnClickListener);
        btnPhotoAlbum = (ImageView) findViewById(R.id.lw_list_photo);
        btnPhotoAlbum.setOnClickListener(photoAlbumOnClickListener);

        textLocalPlayback = (TextView)findViewById(R.id.local_playback);
        // The labels are set in code from StringsFollowLanguage for each resource id, so any text
        // in the layout is replaced.
        textLocalPlayback.setText(StringsFollowLanguage.getString(R.string.local_playback2));
        textPhoto = (TextView)findViewById(R.id.photo_text);
        textPhoto.setText(StringsFollowLanguage.getString((R.string.photo)));
        textVideo = (TextView)findViewById(R.id.video_text);
        textVideo.setText(StringsFollowLanguage.getString(R.string.video));

    }

    @Override
    public void onBackPressed() {
        // The default handling already finishes this activity; back() then starts the parent
        // screen and calls finish again.
        super.onBackPressed();
        back();
    }

    /**
     * A null bundle leaves the intent without extras. Calling finish right after startActivity
     * means this screen is not kept under the new one.
     */
    private void StartIntent(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Returns to SDAndLocalAlbumSelectActivity by starting it anew, not by popping the back stack.
     */
    private void back() {
        StartIntent(this, SDAndLocalAlbumSelectActivity.class, null);
    }

}
