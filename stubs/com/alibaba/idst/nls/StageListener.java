// Stand-in for the speech recognition SDK (com.alibaba.idst.nls): told when recording and recognition start and stop.
package com.alibaba.idst.nls;

public class StageListener {
    public void onStartRecognizing(NlsClient recognizer) {
    }

    public void onStopRecognizing(NlsClient recognizer) {
    }

    public void onStartRecording(NlsClient recognizer) {
    }

    public void onStopRecording(NlsClient recognizer) {
    }

    public void onVoiceVolume(int volume) {
    }
}
