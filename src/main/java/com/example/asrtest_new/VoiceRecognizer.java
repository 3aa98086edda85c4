/*
 * Maps spoken phrases to Action values using a pocketsphinx keyword search built from the COMMANDS
 * keys. The constructor registers both the search and a RecognitionListener. startListening and
 * stopListening toggle the listening flag, which also gates results, and report the change to the
 * app's VoiceRecognitionListener. Only a hypothesis that exactly matches a key after trimming
 * produces onResult. A recogniser error clears listening, so startListening can run again.
 */
package com.example.asrtest_new;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;

/**
 * Voice commands for flying: wraps the pocketsphinx recogniser with a keyword search of the
 * command phrases, in Chinese and English, and reports each recognised phrase with its action.
 * Results and errors arrive on the main thread.
 */
public class VoiceRecognizer {
    private final String TAG = getClass().getSimpleName();
    /**
     * The search is registered and later started under this name, so both uses must match.
     */
    private static final String COMMAND_SEARCH = "commands";

    public enum Action {
        TAKEOFF, LAND, RISE, FALL, LEFT, RIGHT, FORWARD, BACKWARD, TAKEPHOTOS, VIDEO, NOVIDEO
    }

    public interface VoiceRecognitionListener {
        void onResult(Action action, String text);

        void onListen();

        void onPause();

        void onError(String error);
    }

    /** Every phrase the search spots, with the action it stands for. */
    private static final Map<String, Action> COMMANDS = new LinkedHashMap<String, Action>();

    static {
        // LinkedHashMap keeps insertion order, so keySet gives the phrases to the search in this
        // order; every action has one Chinese and one English key.
        COMMANDS.put("起飞", Action.TAKEOFF);
        COMMANDS.put("TAKEOFF", Action.TAKEOFF);
        COMMANDS.put("降落", Action.LAND);
        COMMANDS.put("LAND", Action.LAND);
        COMMANDS.put("上升", Action.RISE);
        COMMANDS.put("RISE", Action.RISE);
        COMMANDS.put("下降", Action.FALL);
        COMMANDS.put("FALL", Action.FALL);
        COMMANDS.put("左飞", Action.LEFT);
        COMMANDS.put("LEFT", Action.LEFT);
        COMMANDS.put("右飞", Action.RIGHT);
        COMMANDS.put("RIGHT", Action.RIGHT);
        COMMANDS.put("向前进", Action.FORWARD);
        COMMANDS.put("FORWARD", Action.FORWARD);
        COMMANDS.put("向后退", Action.BACKWARD);
        COMMANDS.put("BACKWARD", Action.BACKWARD);
        COMMANDS.put("拍照", Action.TAKEPHOTOS);
        COMMANDS.put("TAKEPHOTOS", Action.TAKEPHOTOS);
        COMMANDS.put("录像", Action.VIDEO);
        COMMANDS.put("VIDEO", Action.VIDEO);
        COMMANDS.put("关闭录像", Action.NOVIDEO);
        COMMANDS.put("NOVIDEO", Action.NOVIDEO);
    }

    private final SpeechRecognizer recognizer;
    /**
     * May be null or replaced at any time, so every callback checks it before use.
     */
    private VoiceRecognitionListener listener;
    private boolean listening = false;

    public VoiceRecognizer(Context context) {
        recognizer = new SpeechRecognizer(context);
        recognizer.addKeywordSearch(COMMAND_SEARCH, COMMANDS.keySet());
        recognizer.addListener(new RecognitionListener() {
            @Override
            public void onResult(Hypothesis hypothesis) {
                // Drops null hypotheses, and results that arrive while not listening, for example
                // after stopListening.
                if (hypothesis == null || !listening) {
                    return;
                }
                // Trimmed so surrounding whitespace does not defeat the exact map lookup; a phrase
                // that is not a key gives a null action, which is only logged.
                String text = hypothesis.getHypstr().trim();
                Action action = COMMANDS.get(text);
                Log.d(TAG, "heard " + text + " -> " + action);
                if (action != null && listener != null) {
                    listener.onResult(action, text);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "recognizer error", e);
                // Cleared so that the next startListening is not stopped by its already-listening
                // guard.
                listening = false;
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }
        });
    }

    public void setVoiceRecognitionListener(VoiceRecognitionListener listener) {
        this.listener = listener;
    }

    public void startListening() {
        // Repeated calls are ignored while listening, so onListen fires once per start.
        if (listening) {
            return;
        }
        // listening becomes true only if the recogniser reports that it started; on false the
        // listener hears nothing.
        if (recognizer.startListening(COMMAND_SEARCH)) {
            listening = true;
            if (listener != null) {
                listener.onListen();
            }
        }
    }

    public void stopListening() {
        // A call while not listening does nothing and sends no onPause.
        if (!listening) {
            return;
        }
        recognizer.stop();
        listening = false;
        if (listener != null) {
            listener.onPause();
        }
    }
}
