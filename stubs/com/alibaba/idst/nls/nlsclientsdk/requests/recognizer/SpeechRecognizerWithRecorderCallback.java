// Stand-in for the speech SDK's recognizer callback (com.alibaba.idst.nls.nlsclientsdk).
package com.alibaba.idst.nls.nlsclientsdk.requests.recognizer;

public interface SpeechRecognizerWithRecorderCallback {
    void onTaskFailed(String taskId, int statusCode);

    void onRecognizedStarted();

    void onRecognizedCompleted(String result, int statusCode);

    void onRecognizedResultChanged(String taskId, int statusCode);

    void onChannelClosed(String taskId, int statusCode);

    void onVoiceVolume(int volume);

    void onVoiceData(byte[] data, int size);
}
