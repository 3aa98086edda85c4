// Stand-in for the pocketsphinx speech recogniser's Java API (edu.cmu.pocketsphinx, backed on a
// phone by the native library pocketsphinx_jni), which no registry serves. Written from what the
// app's VoiceRecognizer needs: results and errors, delivered on the main thread.
package edu.cmu.pocketsphinx;

/**
 * The pocketsphinx listener also has onBeginningOfSpeech, onEndOfSpeech, onPartialResult and
 * onTimeout; this one has none of them.
 */
public interface RecognitionListener {
    /** A phrase of the active search was recognised. */
    void onResult(Hypothesis hypothesis);

    /** The recogniser could not listen (for example, no microphone access). */
    void onError(Exception e);
}
