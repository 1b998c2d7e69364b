/*
 * Base listener for volume updates, which VoiceNlsClient posts on the main thread.
 */
package mivevan.android.launcher.btrip.jsbridge.nls;

public class VoiceStageListener {
    public void onVoiceVolume(int volume){

    }
}
