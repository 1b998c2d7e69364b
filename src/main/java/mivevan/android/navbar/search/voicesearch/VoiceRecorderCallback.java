/*
 * Single callback that delivers a piece of voice text as a CharSequence.
 */
package mivevan.android.navbar.search.voicesearch;

public interface VoiceRecorderCallback {
    void onVoiceValue(CharSequence voiceText);
}
