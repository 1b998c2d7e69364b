/*
 * Wraps a streaming speech-recognition client: construction configures the request and the client
 * once, and start, stop and cancel then drive it. Results and recording stages go to the two
 * listeners handed to the client, which are either the toast-showing defaults or the caller's.
 * When setup throws, the instance stays unusable, a failure event is tracked, and the listener
 * receives status 503. After that, start does nothing and stop reports 503 again instead of
 * touching the client.
 */
package mivevan.android.navbar.search.voicesearch;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestASR;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.taobao.trip.common.app.UIHelper;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class AsrUtils {
    private final String TAG = AsrUtils.class.getName();
    private NlsClient mNlsClient;
    private NlsRequest mNlsRequest;
    private Context mContext;
    /**
     * True until start is called and again after stop; it makes a second stop with no start in
     * between do nothing.
     */
    private boolean isStop = true;
    /**
     * Set only when every setup step in initAsr completed; start, stop and cancel check it before
     * touching mNlsClient, which may be null or partly configured on failure.
     */
    private boolean isUseful = false;
    /**
     * Default listener used by the deprecated constructor: it toasts the recognized text for
     * status 0 and a message for statuses 4, 2 and 1; any other status, including 503, is ignored.
     */
    private NlsListener mRecognizeListener = new NlsListener() {
        @Override
        public void onRecognizingResult(int status, RecognizedResult result) {
            switch (status) {
                case 0:
                    UniApi.getLogger().d("asr", "[demo]  callback onRecognizResult " + result.asr_out);
                    UIHelper.toast(mContext, result.asr_out, Toast.LENGTH_SHORT);
                    break;
                case 4:
                    UIHelper.toast(mContext, "nothing"+result.asr_out+result.results+result.status_code, Toast.LENGTH_LONG);
                    break;
                case 2:
                    UIHelper.toast(mContext, "recording error", Toast.LENGTH_LONG);
                    break;
                case 1:
                    UIHelper.toast(mContext, "recognizer error", Toast.LENGTH_LONG);
                    break;
            }
        }
    };
    /**
     * Default stage listener; every override only calls the superclass.
     */
    private StageListener mStageListener = new StageListener() {
        @Override
        public void onStartRecognizing(NlsClient recognizer) {
            super.onStartRecognizing(recognizer);
        }
        @Override
        public void onStopRecognizing(NlsClient recognizer) {
            super.onStopRecognizing(recognizer);
        }
        @Override
        public void onStartRecording(NlsClient recognizer) {
            super.onStartRecording(recognizer);
        }
        @Override
        public void onStopRecording(NlsClient recognizer) {
            super.onStopRecording(recognizer);
        }
        @Override
        public void onVoiceVolume(int volume) {
            super.onVoiceVolume(volume);
        }
    };
    @Deprecated
    public AsrUtils(){
        initAsr();
    }
    /**
     * The listeners are stored before initAsr runs, so the client is created with these instead of
     * the field defaults, and a 503 from a failed setup reaches the caller's listener.
     */
    public AsrUtils(NlsListener recognizeListener,StageListener stageListener){
        mRecognizeListener = recognizeListener;
        mStageListener = stageListener;
        initAsr();
    }

    private void initAsr() {
        String errMsg = null;
        try {
            // The application-wide context is used, so the Activity check in start depends on what
            // that context is.
            mContext = StaticContext.context();
            mNlsRequest = initNlsRequest();
            mNlsRequest.setApp_key("alitirp-asr-android");
            mNlsRequest.setAsr_sc("opu");
            mNlsRequest.setAsrResposeMode(NlsRequestASR.mode.STREAMING);
            NlsClient.openLog(false);
            NlsClient.configure(mContext);
            mNlsClient = NlsClient.newInstance(mContext, mRecognizeListener, mStageListener, mNlsRequest);
            // 300000 ms is five minutes.
            mNlsClient.setMaxRecordTime(300000); //单位ms
            mNlsClient.setMaxStallTime(100);
            mNlsClient.setMinRecordTime(800);
            mNlsClient.setRecordAutoStop(false);
            mNlsClient.setMinVoiceValueInterval(200);
            // Reached only when no call above threw.
            isUseful = true;
        } catch (Throwable t) {
            UniApi.getLogger().w(TAG, t);
            errMsg = t.getMessage();
        }
        if (!isUseful) {
            try {
                // Tracking runs in its own try, so a failure here still lets the 503 notice below
                // reach the listener.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
                HashMap<String, String> m = new HashMap<>(2);
                m.put("date", sdf.format(System.currentTimeMillis()));
                m.put("errMsg", errMsg);
                UniApi.getUserTracker().trackCommitEvent("asr_util_init_fail", null, m);
            } catch (Throwable t) {
                UniApi.getLogger().w(TAG, t);
            }
            // The result passed here is null, so a listener must not read its fields for status
            // 503 on this path.
            mRecognizeListener.onRecognizingResult(503, null);
        }
    }

    private NlsRequest initNlsRequest() {
        NlsRequestProto mNlsRequestProto = new NlsRequestProto(mContext);
        return new NlsRequest(mNlsRequestProto);
    }

    /**
     * isStop is cleared even when unusable, so the following stop reports 503.
     */
    public void start(){
        isStop = false;
        if(!isUseful) {
            return;
        }
        // Calling start while a session is already running does nothing.
        if(!mNlsClient.isStarted()){
            if(mContext != null && mContext instanceof Activity){
                Activity activity = (Activity)mContext;
                // The tracked event name is the Activity's local class name followed by a fixed
                // suffix, with no parameters.
                UniApi.getUserTracker().trackCommitEvent(activity.getLocalClassName() + "VoiceStartControl_track_commit", null, new HashMap<String,String>());
            }
            mNlsClient.start();
        }
    }
    public void stop(){
        if(isStop){return;}
        isStop = true;
        if(isUseful) {
            mNlsClient.stop();
        }else{
            // Unlike the notice from initAsr, this one carries a non-null, empty result.
            mRecognizeListener.onRecognizingResult(503, new NlsListener.RecognizedResult());
        }
    }

    /**
     * Cancel leaves isStop unchanged, so a later stop still calls the client's stop.
     */
    public void cancel(){
        if(isUseful) {
            mNlsClient.cancel();
        }
    }

    public boolean isUseful(){
        return isUseful;
    }
}
