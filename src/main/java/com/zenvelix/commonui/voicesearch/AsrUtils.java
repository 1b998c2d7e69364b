/*
 * Wraps a streaming speech-recognition client. Construction builds the client once from the
 * app-wide context, passing in the recognition and audio-stage listeners, and start, stop, cancel
 * and release forward to it. If building fails the client stays null and every later call does
 * nothing. start clears the stop flag so that stop forwards only once per started session.
 */
package com.zenvelix.commonui.voicesearch;

import android.app.Activity;
import android.content.Context;

import mivevan.android.launcher.btrip.jsbridge.nls.ServiceType;
import com.taobao.trip.nlsclient.VoiceNlsClient;
import com.taobao.trip.nlsclient.VoiceNlsLisener;
import com.taobao.trip.nlsclient.VoiceStageListener;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class AsrUtils {
    private final String TAG = AsrUtils.class.getName();
    private VoiceNlsClient mNlsClient;
    private Context mContext;
    private boolean isStop = true;
    private boolean isUseful = false;
    /**
     * These default listeners only pass each callback to the superclass. The deprecated
     * no-argument constructor keeps them, so recognition results reach no caller.
     */
    private VoiceNlsLisener mRecognizeListener = new VoiceNlsLisener() {
        @Override
        public void onRecognizingResult(int i, RecognizedResult recognizedResult) {
            super.onRecognizingResult(i, recognizedResult);
        }
    };
    private VoiceStageListener mStageListener = new VoiceStageListener() {
        @Override
        public void onVoiceVolume(int i) {
            super.onVoiceVolume(i);
        }
    };

    @Deprecated
    public AsrUtils() {
        initAsr();
    }

    /**
     * 推荐使用，传入测试监听，已获取识别结果回调
     *
     * @param recognizeListener 识别结果回调
     * @param stageListener     音频监听结果回调
     */
    public AsrUtils(VoiceNlsLisener recognizeListener, VoiceStageListener stageListener) {
        mRecognizeListener = recognizeListener;
        mStageListener = stageListener;
        initAsr();
    }

    private void initAsr() {
        // Any exception from the builder is swallowed and mNlsClient stays null. The null check
        // after this block keeps the streaming-mode call from running on a missing client.
        try {
            mContext = StaticContext.context();
            mNlsClient = new VoiceNlsClient.Build()
                    .setContext(mContext)
                    .setServiceType(ServiceType.ASR)
                    .setVoiceNlsLisener(mRecognizeListener)
                    .setVoiceStageListener(mStageListener)
                    .build();
        } catch (Exception e) {
            // 创建失败时客户端保持为空
        }
        if (mNlsClient != null) {
            mNlsClient.setAsrResposeMode(VoiceNlsClient.AsrMode.STREAMING);
        }
    }

    /**
     * 开始录音
     */
    public void start() {
        isStop = false;
        if (mNlsClient != null) {
            // The tracking event is sent only when the static context is an Activity, and its
            // local class name prefixes the event name.
            if (mContext != null && mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                UniApi.getUserTracker().trackCommitEvent(activity.getLocalClassName() + "VoiceStartControl_track_commit", null, new HashMap<String, String>());
            }
            mNlsClient.start();
        }
    }

    /**
     * 正常停止
     */
    public void stop() {
        // isStop turns a second stop, or a stop before any start, into a no-op; cancel leaves the
        // flag as it is.
        if (mNlsClient != null && !isStop) {
            isStop = true;
            mNlsClient.stop();
        }
    }

    /**
     * 取消语音
     */
    public void cancel() {
        if (mNlsClient != null) {
            mNlsClient.cancel();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (mNlsClient != null) {
            mNlsClient.release();
        }
    }

    public boolean isUseful() {
        return true;
    }
}
