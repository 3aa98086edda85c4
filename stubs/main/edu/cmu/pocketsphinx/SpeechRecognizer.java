// Stand-in for the pocketsphinx speech recogniser's Java API (edu.cmu.pocketsphinx, backed on a
// phone by the native library pocketsphinx_jni), which no registry serves. Written from what the
// app's VoiceRecognizer needs. There is no microphone and no acoustic model here: what the
// microphone hears is given with hear(String), by a try or a test, and the recogniser spots it
// among the phrases of the active search as a keyword search does.
package edu.cmu.pocketsphinx;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeechRecognizer {
    /** Recognisers that are listening now; the one microphone feeds them all. */
    private static final List<SpeechRecognizer> LISTENING = new CopyOnWriteArrayList<SpeechRecognizer>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<RecognitionListener> listeners = new CopyOnWriteArrayList<RecognitionListener>();
    private final Map<String, List<String>> searches = new HashMap<String, List<String>>();
    private volatile String searchName;

    public SpeechRecognizer(Context context) {
        this.context = context;
    }

    public void addListener(RecognitionListener listener) {
        listeners.add(listener);
    }

    /**
     * Adds a search named name that spots any of the given phrases.
     */
    public void addKeywordSearch(String name, Collection<String> phrases) {
        searches.put(name, new ArrayList<String>(phrases));
    }

    /**
     * Starts listening with the named search. Without microphone access (RECORD_AUDIO) nothing
     * is recorded: the listeners get onError and false is returned.
     */
    public boolean startListening(String name) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            final IOException e = new IOException("Failed to start recording: no RECORD_AUDIO permission");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (RecognitionListener listener : listeners) {
                        listener.onError(e);
                    }
                }
            });
            return false;
        }
        if (!searches.containsKey(name)) {
            throw new IllegalArgumentException("No such search: " + name);
        }
        // Starting again while already listening only switches the search and returns true here;
        // pocketsphinx returns false while a recognition is already running.
        searchName = name;
        if (!LISTENING.contains(this)) {
            LISTENING.add(this);
        }
        return true;
    }

    /**
     * Stops listening. Returns false if it was not listening.
     */
    public boolean stop() {
        searchName = null;
        return LISTENING.remove(this);
    }

    /**
     * The microphone: every listening recogniser hears the phrase. A recogniser whose search has
     * the phrase (case and spaces do not matter, "take off" is TAKEOFF) reports it to its
     * listeners on the main thread, as the search spells it; other phrases go unrecognised.
     */
    public static void hear(String phrase) {
        String heard = normalize(phrase);
        for (final SpeechRecognizer recognizer : LISTENING) {
            String name = recognizer.searchName;
            if (name == null) {
                continue;
            }
            for (final String keyphrase : recognizer.searches.get(name)) {
                if (normalize(keyphrase).equals(heard)) {
                    recognizer.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (RecognitionListener listener : recognizer.listeners) {
                                listener.onResult(new Hypothesis(keyphrase));
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    private static String normalize(String phrase) {
        return phrase == null ? "" : phrase.replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
    }
}
