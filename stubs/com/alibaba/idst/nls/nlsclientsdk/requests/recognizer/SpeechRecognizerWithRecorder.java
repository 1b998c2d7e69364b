// Stand-in for the speech SDK's recording recognizer (com.alibaba.idst.nls.nlsclientsdk), a
// speech service that is not rebuilt. It records nothing: start() reports that recognition
// started; stop() reports the text given by speak() (for tests and tools) as the service's result
// ({"payload":{"result":text}}, status 0), or, when nothing was given, a failed task (status 41010,
// nothing heard); cancel() closes the channel without a result.
package com.alibaba.idst.nls.nlsclientsdk.requests.recognizer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class SpeechRecognizerWithRecorder {
    public static final int STATUS_NOTHING_HEARD = 41010;

    private static volatile String sPendingText;

    private final SpeechRecognizerWithRecorderCallback callback;
    private String appKey;
    private int sampleRate;
    private String format;
    private boolean intermediateResult;
    private boolean voiceDetection;
    private String taskId;

    public SpeechRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        this.callback = callback;
    }

    /** The text the next recognition hears (this stand-in has no microphone). */
    public static void speak(String text) {
        sPendingText = text;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void enableIntermediateResult(boolean enable) {
        this.intermediateResult = enable;
    }

    public void enableVoiceDetection(boolean enable) {
        this.voiceDetection = enable;
    }

    public int start() {
        taskId = UUID.randomUUID().toString().replace("-", "");
        callback.onRecognizedStarted();
        return 0;
    }

    public int stop() {
        if (taskId == null) {
            return -1;
        }
        String text = sPendingText;
        sPendingText = null;
        String id = taskId;
        taskId = null;
        if (text == null) {
            callback.onTaskFailed(id, STATUS_NOTHING_HEARD);
        } else {
            try {
                JSONObject payload = new JSONObject().put("result", text);
                JSONObject header = new JSONObject().put("task_id", id).put("status", 20000000);
                callback.onRecognizedCompleted(new JSONObject().put("header", header).put("payload", payload).toString(), 0);
            } catch (JSONException e) {
                callback.onTaskFailed(id, -1);
            }
        }
        callback.onChannelClosed(id, 0);
        return 0;
    }

    public int cancel() {
        if (taskId != null) {
            callback.onChannelClosed(taskId, 0);
            taskId = null;
        }
        return 0;
    }
}
