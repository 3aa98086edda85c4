// Stand-in for the pocketsphinx speech recogniser's Java API (edu.cmu.pocketsphinx, backed on a
// phone by the native library pocketsphinx_jni), which no registry serves. Written from what the
// app's VoiceRecognizer needs: the text of what was recognised.
package edu.cmu.pocketsphinx;

/**
 * What the recogniser understood.
 */
public class Hypothesis {
    private final String hypstr;

    public Hypothesis(String hypstr) {
        this.hypstr = hypstr;
    }

    public String getHypstr() {
        return hypstr;
    }
}
