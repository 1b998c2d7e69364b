package com.zenvelix.commonui.voicesearch;

/**
 * Receives the text that voice search recognised.
 */
public interface VoiceRecorderCallback {
    /**
     * Takes a CharSequence, so styled text can be passed as well as plain strings.
     */
    void onVoiceValue(CharSequence voiceText);
}
