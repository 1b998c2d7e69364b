/*
 * Records speech from the microphone, streams it to a websocket speech service, and posts
 * recognition results and volume levels back to the listeners on the main thread. The public
 * start, stop and cancel methods only set flags and queue messages. A private HandlerThread runs
 * init, recognizer start, stop and cancel one at a time, in queue order. Init needs an unexpired
 * token cached in SharedPreferences. With no usable token it fetches one over the network, stores
 * the JSON reply and, if start is still wanted, queues init again, so recognition begins once the
 * token arrives. release marks the client unusable and shuts the thread and speech client down.
 */
package com.taobao.trip.nlsclient;

import mivevan.android.launcher.btrip.jsbridge.nls.ServiceType;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nls.nlsclientsdk.requests.NlsSpeechClient;
import com.alibaba.idst.nls.nlsclientsdk.requests.recognizer.SpeechRecognizerWithRecorder;
import com.alibaba.idst.nls.nlsclientsdk.requests.recognizer.SpeechRecognizerWithRecorderCallback;
import com.taobao.trip.nlsclient.net.NlsTokenNet;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;

import java.util.Objects;

/**
 * Instances come from newInstance or Build.build. Each one owns its own background thread from
 * construction until release.
 */
public class VoiceNlsClient {

    private static final String TAG = "VoiceNlsClient";
    private ServiceType serviceType;

    private VoiceNlsLisener mNlsListener;
    private VoiceStageListener mStageListener;
    /**
     * Set true only as the last step of doInit, once the recognizer exists. Until then
     * mDialogRequest may be null.
     */
    private boolean mInit = false;
    /**
     * Records whether the caller currently wants recognition running. The handler and the token
     * callback read it to decide whether to chain init into start.
     */
    private boolean mIsStarted = false;
    /**
     * Once true, start, stop and cancel become no-ops.
     */
    private boolean mIsReleased = false;
    private Context mContext;

    /**
     * Package-level credentials that VoiceNlsClientConfig.init fills in.
     */
    static String sdkId;
    static String sdkSecret;

    private NlsSpeechClient mClient;

    /**
     * Created by doInit and reconfigured on every start.
     */
    private SpeechRecognizerWithRecorder mDialogRequest;
    private String from;

    /**
     * All recognizer work runs on this thread's looper, so init, start, stop and cancel never
     * overlap.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Runs listener callbacks on the main thread, whatever thread the SDK callback arrived on.
     */
    private Handler mMainHandler;
    private AsrMode asrMode;


    private VoiceNlsClient(Context context, ServiceType serviceType,
                           String scene, VoiceNlsLisener nlsLisener, VoiceStageListener stageListener, String from) {
        this.serviceType = serviceType;
        this.mContext = context;

        this.mNlsListener = nlsLisener;
        this.mStageListener = stageListener;
        // The thread must be started before its looper is read for the Handler below.
        mHandlerThread = new HandlerThread("process_thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_INIT:
                        // Makes repeated MSG_INIT posts harmless once the recognizer exists.
                        if (mInit) {
                            break;
                        }
                        doInit();
                        // Covers start being requested before a token was available. Trace:
                        // start() with no token, then MSG_START, doInit fetches a token, and
                        // nothing starts. The token arrives and onFinish queues MSG_INIT. doInit
                        // now succeeds, mIsStarted is still true, so MSG_START is queued and
                        // startVaRec runs.
                        if (mInit && mIsStarted) {
                            mHandler.sendEmptyMessage(MSG_START);
                        }
                        break;
                    case MSG_START:
                        if (mInit) {
                            startVaRec();
                            Log.i(TAG, "start done with " + 0L);
                        } else {
                            doInit();
                            if (mInit) {
                                startVaRec();
                            }
                        }
                        break;
                    case MSG_STOP:
                        stopVaRec();
                        Log.i(TAG, "stop dialog " + 0L + " end");
                        break;
                    case MSG_CANCEL:
                        cancelVaRec();
                        Log.i(TAG, "cancel dialog " + 0L + " end");
                        break;
                }
            }
        };
        mMainHandler = new Handler(Looper.getMainLooper());

        // Starts token lookup or recognizer creation right away, so a later start usually finds
        // the client ready.
        mHandler.sendEmptyMessage(MSG_INIT);
    }

    /**
     * Message codes for mHandler. Only their distinctness matters.
     */
    private static final int MSG_INIT = 1;
    private static final int MSG_START = 2;
    private static final int MSG_STOP = 3;
    private static final int MSG_CANCEL = 4;

    /**
     * Only called when mInit is true, so mDialogRequest is non-null. Settings are 16 kHz opus
     * audio, final results only, and no server-side voice detection.
     */
    private void startVaRec() {
        Log.i(TAG, "startDialog recognize");
        mDialogRequest.setAppKey("YOUR_APP_KEY");
        mDialogRequest.setSampleRate(16000);
        mDialogRequest.enableIntermediateResult(false);
        mDialogRequest.setFormat("opus");
        mDialogRequest.enableVoiceDetection(false);
        mDialogRequest.start();
    }

    private void stopVaRec() {
        // Stop or cancel can arrive before any successful init, when no recognizer exists yet.
        if (mDialogRequest != null) {
            mDialogRequest.stop();
        }
    }

    private void cancelVaRec() {
        if (mDialogRequest != null) {
            mDialogRequest.cancel();
        }
    }

    /**
     * Either returns early after requesting a token or creates the client and recognizer and sets
     * mInit. Nothing is created when the token is missing or expired.
     */
    private void doInit() {
        // 创建实例，建立连接
        if (getToken(mContext) == null) { // 获取token
            updateToken();
            return;
        }

        mClient = NlsSpeechClient.getInstance("wss://nls-gateway.cn-shanghai.aliyuncs.com/ws/v1", getToken(mContext));
        // The callbacks below may run off the main thread. Each one that reaches a listener posts
        // through mMainHandler.
        mDialogRequest = mClient.createRecognizerWithRecorder(new SpeechRecognizerWithRecorderCallback() {
            @Override
            public void onTaskFailed(String taskId, int statusCode) {
                Log.i(TAG, "onTaskFailed " + taskId + "  " + statusCode);
                // Reports the status code mapped through VoiceErrorCode together with an empty,
                // finished result.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mNlsListener != null) {
                            mNlsListener.onRecognizingResult(VoiceErrorCode.getErrorCode(statusCode), VoiceNlsLisener.RecognizedResult.parseResult(""));
                        }
                    }
                });
            }

            @Override
            public void onRecognizedStarted() {
                Log.i(TAG, "onRecognizedStarted");
            }

            @Override
            public void onRecognizedCompleted(final String result, int statusCode) {
                // 返回服务端的ASR识别结果
                if (statusCode == 0) { //正常
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mNlsListener != null) {
                                mNlsListener.onRecognizingResult(0, VoiceNlsLisener.RecognizedResult.parseResult(result));
                            }
                        }
                    });
                }
            }

            @Override
            public void onRecognizedResultChanged(String taskId, int statusCode) {
                Log.i(TAG, "onRecognizedResultChanged " + taskId + "  " + statusCode);
            }

            @Override
            public void onChannelClosed(String taskId, int statusCode) {
                Log.i(TAG, "onChannelClosed " + taskId + "  " + statusCode);
            }

            @Override
            public void onVoiceVolume(final int volume) {
                Log.i(TAG, "onVoiceVolume " + volume);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStageListener != null) {
                            mStageListener.onVoiceVolume(volume);
                        }
                    }
                });
            }

            @Override
            public void onVoiceData(byte[] data, int size) {
            }
        });
        mInit = true;
    }

    /**
     * The preferences file and the key inside it share one name. The stored value is the whole
     * token JSON object.
     */
    private SharedPreferences getTokenSp(Context context) {
        return context.getSharedPreferences("nls_token", Context.MODE_PRIVATE);
    }

    private String getTokenStringFromSp(Context context) {
        return getTokenSp(context).getString("nls_token", "");
    }

    private void saveTokenStringToSp(Context context, String token) {
        // commit writes synchronously, so the token is on disk before onFinish queues MSG_INIT and
        // doInit reads it back.
        getTokenSp(context).edit().putString("nls_token", token).commit();
    }

    /**
     * Returns null when nothing is cached, the JSON does not parse, or the token has expired.
     * expireTime is seconds since the epoch. For example, expireTime 1000 stays valid while the
     * clock reads below 1,000,000 ms.
     */
    private String getToken(Context context) {
        String token = null;
        String tokenString = getTokenStringFromSp(context);
        if (!TextUtils.isEmpty(tokenString)) {
            try {
                JSONObject tokenObj = JSONObject.parseObject(tokenString);
                long expireTime = tokenObj.getLongValue("expireTime");
                //token未过期时才使用，expireTime单位为秒
                if (System.currentTimeMillis() < expireTime * 1000) {
                    token = tokenObj.getString("token");
                }
            } catch (Exception ex) {
            }
        }
        return token;
    }

    /**
     * Sends a GET through FusionBus. convertToNeedObject unwraps the response to its data field,
     * which onFinish expects to be a JSONObject holding token and expireTime.
     */
    private void updateToken() {
        NlsTokenNet.NlsTokenRequest nlsTokenRequest = new NlsTokenNet.NlsTokenRequest();
        MTopNetTaskMessage<NlsTokenNet.NlsTokenRequest> getTokenMessage = new MTopNetTaskMessage<NlsTokenNet.NlsTokenRequest>(nlsTokenRequest, NlsTokenNet.NlsTokenResponse.class) {
            @Override
            public Object convertToNeedObject(Object baseOutDo) {
                if (baseOutDo instanceof NlsTokenNet.NlsTokenResponse) {
                    NlsTokenNet.NlsTokenResponse rsp = (NlsTokenNet.NlsTokenResponse) baseOutDo;
                    return rsp.getData();
                }
                return null;
            }
        };
        getTokenMessage.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET);
        getTokenMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                if (fusionMessage != null && fusionMessage.getResponseData() instanceof JSONObject) {
                    JSONObject tokenObject = (JSONObject) fusionMessage.getResponseData();
                    saveTokenStringToSp(mContext, tokenObject.toString());
                    // Without a pending start the token is only cached, and the next start's
                    // doInit picks it up.
                    if (mIsStarted) {
                        mHandler.sendEmptyMessage(MSG_INIT);
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);

            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
        FusionBus.getInstance(null).sendMessage(getTokenMessage);
    }


    public static void setSdkId(String sdkId) {
        VoiceNlsClient.sdkId = sdkId;
    }

    public static void setSdkSecret(String sdkSecret) {
        VoiceNlsClient.sdkSecret = sdkSecret;
    }

    /**
     * Runs the one-time global config first. Constructing the client then starts its thread and
     * queues the first init.
     */
    public static VoiceNlsClient newInstance(Context context, ServiceType serviceType,
                                             String scene, VoiceNlsLisener nlsListener,
                                             VoiceStageListener stageListener, String from) {
        VoiceNlsClientConfig.gloabalInit(context);
        return new VoiceNlsClient(context, serviceType, scene, nlsListener, stageListener, from);
    }

    public void setTtsVolume(int vol) {

    }

    public void setTtsVoice(String voice) {

    }

    public void setVoiceNlsLisener(VoiceNlsLisener voiceNlsLisener) {

    }

    /**
     * 设置识别返回方式
     *
     * @param asrResposeMode
     */
    public void setAsrResposeMode(AsrMode asrResposeMode) {
    }

    public void setSceneName(String sceneName) {

    }

    public synchronized boolean ttsRequest(String text) {
        return false;
    }

    public synchronized void start() {
        if (!mIsReleased) {
            // The flag is set before posting, so a token arriving mid-fetch still chains init into
            // start.
            mIsStarted = true;
            mHandler.sendEmptyMessage(MSG_START);
        }
    }

    public synchronized void stop() {
        if (!mIsReleased) {
            // Clearing the flag keeps a late token reply from starting recognition after the
            // caller stopped.
            mIsStarted = false;
            mHandler.sendEmptyMessage(MSG_STOP);
        }
    }

    public synchronized void cancel() {
        if (!mIsReleased) {
            mIsStarted = false;
            mHandler.sendEmptyMessage(MSG_CANCEL);
        }
    }

    /**
     * 结束语音监听，释放相关资源
     */
    public synchronized void release() {
        // After this, start, stop and cancel are ignored. quitSafely still handles messages
        // already due in the queue before the thread ends.
        mIsReleased = true;
        mIsStarted = false;
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            mHandlerThread.quitSafely();
        }
        if (mClient != null) {
            mClient.shutdown();
        }
    }


    public enum AsrMode {
        STREAMING, //流式
        NORMAL    //一次性
    }

    /**
     * Builder that collects the newInstance arguments, resolves the scene and applies asrMode
     * after construction.
     */
    public static class Build {
        private Context context;
        private ServiceType serviceType;
        @Deprecated
        private int sceneCode;
        private VoiceNlsLisener nlsLisener;
        private VoiceStageListener stageListener;
        private String from;
        private AsrMode asrMode;
        private String scene;

        public Build setContext(Context context) {
            this.context = context;
            return this;
        }

        public Build setServiceType(ServiceType serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        @Deprecated
        public Build setSceneCode(int sceneCode) {
            this.sceneCode = sceneCode;
            return this;
        }

        public Build setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public Build setVoiceNlsLisener(VoiceNlsLisener voiceNlsLisener) {
            this.nlsLisener = voiceNlsLisener;
            return this;
        }

        public Build setVoiceStageListener(VoiceStageListener voiceStageListener) {
            this.stageListener = voiceStageListener;
            return this;
        }

        public Build setFrom(String from) {
            this.from = from;
            return this;
        }

        public Build setAsrMode(AsrMode asrMode) {
            this.asrMode = asrMode;
            return this;
        }

        public VoiceNlsClient build() {
            if (context == null) {
                new IllegalArgumentException("context is null!");
            }
            if (sdkId != null && sdkSecret != null) {
                setSdkId(sdkId);
                setSdkSecret(sdkSecret);
            }

            // serviceType is mandatory and fails with a NullPointerException carrying this
            // message.
            Objects.requireNonNull(serviceType, "serviceType is null!");
            String sceneString = scene;
            // With no scene string, the deprecated sceneCode is mapped through VoiceNlsUtils. Its
            // default of 0 gives the first scene.
            if (TextUtils.isEmpty(sceneString)) {
                sceneString = VoiceNlsUtils.getScene(sceneCode);
            }
            VoiceNlsClient voiceNlsClient = VoiceNlsClient.newInstance(context, serviceType, sceneString, nlsLisener,
                    stageListener, from);
            voiceNlsClient.setAsrResposeMode(asrMode);
            return voiceNlsClient;
        }
    }


}
