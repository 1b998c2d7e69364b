// Stand-in for the speech service client (com.alibaba.idst.nls.nlsclientsdk), a speech service
// that is not rebuilt: no connection is made to the gateway; it hands out recognizers that record
// nothing (see SpeechRecognizerWithRecorder).
package com.alibaba.idst.nls.nlsclientsdk.requests;

import com.alibaba.idst.nls.nlsclientsdk.requests.recognizer.SpeechRecognizerWithRecorder;
import com.alibaba.idst.nls.nlsclientsdk.requests.recognizer.SpeechRecognizerWithRecorderCallback;

public class NlsSpeechClient {
    private final String url;
    private final String token;
    private boolean shutdown;

    private NlsSpeechClient(String url, String token) {
        this.url = url;
        this.token = token;
    }

    public static NlsSpeechClient getInstance(String url, String token) {
        return new NlsSpeechClient(url, token);
    }

    public SpeechRecognizerWithRecorder createRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        return new SpeechRecognizerWithRecorder(callback);
    }

    public void shutdown() {
        shutdown = true;
    }
}
