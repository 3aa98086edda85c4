/*
 * Toggles a voice recognizer on and off with each tap, shows each recognized text while voice mode
 * is on, and restores the default guide text one second after the last result. The voiceMode flag
 * is shared between the tap handler and the recognizer listener. It decides whether results reach
 * the screen. mHandler and voiceGuideRunnable together form the delayed reset.
 */
package com.example.asrtest_new;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {
    private final String TAG = getClass().getSimpleName();
    VoiceRecognizer mVoiceRecognizer;
    private TextView mVoiceGuideTextView;
    private boolean voiceMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        init();
    }

    private void initView() {
        mVoiceGuideTextView = (TextView) findViewById(R.id.text);

    }

    private void init() {
        mVoiceRecognizer = new VoiceRecognizer(this);
        mVoiceRecognizer.setVoiceRecognitionListener(new VoiceRecognizer.VoiceRecognitionListener() {

            @Override
            public void onListen() {
                Log.e(TAG, "onListen");
            }

            @Override
            public void onPause() {
                Log.e(TAG, "onPause");
            }

            @Override
            public void onResult(VoiceRecognizer.Action action, String text) {
                // Results are shown only while voiceMode is true, so any that arrive after the
                // toggle is switched off are ignored.
                if (voiceMode) {
                    Log.d(TAG, "onResult: " + action);
                    mVoiceGuideTextView.setText(text);
                    // Removing the pending reset before posting it again restarts the one-second
                    // timer on each result. For example, results at 0 ms and 600 ms keep the text
                    // until 1600 ms.
                    mHandler.removeCallbacks(voiceGuideRunnable);
                    mHandler.postDelayed(voiceGuideRunnable, 1000);
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "onError");
                Toast.makeText(MainActivity.this, "setVoiceRecognitionListener onError()", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onASR(View v) {
        // Each call flips the mode first, then starts or stops listening to match the new value.
        voiceMode = !voiceMode;
        if (voiceMode) {
            mVoiceRecognizer.startListening();
            Toast.makeText(this,"开始语音",Toast.LENGTH_SHORT).show();
        } else {
            mVoiceRecognizer.stopListening();
            Toast.makeText(this,"关闭语音",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVoiceRecognizer.stopListening();
    }

    private void resetDefaultVoiceGuide() {
        mVoiceGuideTextView.setText(R.string.control_panel_voice_guide);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * reset runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    public Runnable voiceGuideRunnable = new Runnable() {
        public void run() {
            resetDefaultVoiceGuide();
        }
    };
}
