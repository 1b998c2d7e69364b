// Stand-in for the speech recognition SDK (com.alibaba.idst.nls). The real client records the microphone and asks
// a speech service; this one records nothing. It reports the start and stop of recording and recognition to the
// stage listener, and on stop() reports the text given to it (speak(), for tests and tools) as a finished result,
// or status 4 (nothing heard) when none was given.
package com.alibaba.idst.nls;

import android.content.Context;

import com.alibaba.idst.nls.internal.protocol.NlsRequest;

import org.json.JSONObject;

public class NlsClient {
    private static volatile String sPendingText;

    private final Context context;
    private final NlsListener listener;
    private final StageListener stageListener;
    private final NlsRequest request;
    private boolean started;
    private int maxRecordTime;
    private int maxStallTime;
    private int minRecordTime;
    private boolean recordAutoStop;
    private int minVoiceValueInterval;

    private NlsClient(Context context, NlsListener listener, StageListener stageListener, NlsRequest request) {
        this.context = context;
        this.listener = listener;
        this.stageListener = stageListener;
        this.request = request;
    }

    public static void openLog(boolean open) {
    }

    public static void configure(Context context) {
    }

    public static NlsClient newInstance(Context context, NlsListener listener, StageListener stageListener, NlsRequest request) {
        return new NlsClient(context, listener, stageListener, request);
    }

    /** The text the next recognition hears (this stand-in has no microphone). */
    public static void speak(String text) {
        sPendingText = text;
    }

    public void setMaxRecordTime(int ms) {
        maxRecordTime = ms;
    }

    public void setMaxStallTime(int ms) {
        maxStallTime = ms;
    }

    public void setMinRecordTime(int ms) {
        minRecordTime = ms;
    }

    public void setRecordAutoStop(boolean autoStop) {
        recordAutoStop = autoStop;
    }

    public void setMinVoiceValueInterval(int ms) {
        minVoiceValueInterval = ms;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean start() {
        if (started) {
            return false;
        }
        started = true;
        if (stageListener != null) {
            stageListener.onStartRecording(this);
            stageListener.onStartRecognizing(this);
        }
        return true;
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        if (stageListener != null) {
            stageListener.onStopRecording(this);
        }
        String text = sPendingText;
        sPendingText = null;
        NlsListener.RecognizedResult result = new NlsListener.RecognizedResult();
        result.finish = true;
        int status = 4;
        if (text != null && !text.isEmpty()) {
            try {
                result.asr_out = new JSONObject().put("result", text).toString();
                status = 0;
            } catch (Exception e) {
                status = 2;
            }
        }
        result.status_code = status;
        if (stageListener != null) {
            stageListener.onStopRecognizing(this);
        }
        if (listener != null) {
            listener.onRecognizingResult(status, result);
        }
    }

    public void cancel() {
        started = false;
        if (stageListener != null) {
            stageListener.onStopRecording(this);
            stageListener.onStopRecognizing(this);
        }
    }
}
