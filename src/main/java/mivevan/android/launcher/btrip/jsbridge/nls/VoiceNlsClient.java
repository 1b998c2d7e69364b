/*
 * Wraps a recorder-driven speech recognizer behind start, stop and cancel, and runs all SDK work
 * on a private HandlerThread. The public methods only change flags under the object's lock and
 * post MSG_* messages to that thread. The worker handler initializes lazily, which needs a cached,
 * unexpired token. When no token is cached, it requests one asynchronously and resumes init and
 * start once the token is saved, provided a start is still pending. Recognizer callbacks are
 * reposted to the main looper before they reach VoiceNlsLisener or VoiceStageListener.
 */
package mivevan.android.launcher.btrip.jsbridge.nls;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nls.nlsclientsdk.requests.NlsSpeechClient;
import com.alibaba.idst.nls.nlsclientsdk.requests.recognizer.SpeechRecognizerWithRecorder;
import com.alibaba.idst.nls.nlsclientsdk.requests.recognizer.SpeechRecognizerWithRecorderCallback;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.Objects;

public class VoiceNlsClient {
    private static final String TAG = "VoiceNlsClient";

    private Context mContext;
    private VoiceNlsLisener mNlsListener;
    private VoiceStageListener mStageListener;
    private NlsSpeechClient mClient;
    private SpeechRecognizerWithRecorder mDialogRequest;
    private ServiceType serviceType;
    private String from;
    private AsrMode asrMode;
    /**
     * Main-looper handler that delivers every listener callback on the UI thread.
     */
    private Handler mMainHandler;
    /**
     * Handler on mHandlerThread's looper; every recognizer call goes through it, so SDK calls stay
     * on one thread.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Set only by doInit after the recognizer is created, and read on the worker thread to decide
     * whether init must run first.
     */
    private boolean mInit = false;
    /**
     * True from start until stop, cancel or release. The token callback and MSG_INIT read it to
     * decide whether a deferred start should run once init succeeds.
     */
    private boolean mIsStarted = false;
    /**
     * Once true, start, stop and cancel return without posting anything.
     */
    private boolean mIsReleased = false;

    /**
     * Codes for mHandler's switch. MSG_INIT comes from the constructor and the token callback; the
     * other three come from start, stop and cancel.
     */
    private static final int MSG_INIT = 0x01;
    private static final int MSG_START = 0x02;
    private static final int MSG_STOP = 0x03;
    private static final int MSG_CANCEL = 0x04;

    /**
     * Starts the worker thread and queues MSG_INIT at once, so token lookup and recognizer
     * creation begin before start is called.
     */
    private VoiceNlsClient(Context context, ServiceType serviceType, String scene, VoiceNlsLisener nlsListener, VoiceStageListener stageListener, String from) {
        this.serviceType = serviceType;
        this.mContext = context;
        this.mNlsListener = nlsListener;
        this.mStageListener = stageListener;
        mHandlerThread = new HandlerThread("process_thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Skipped when already initialized. If doInit succeeds while a start is
                    // pending, MSG_START is queued, so a start that arrived before the token is
                    // replayed.
                    case MSG_INIT:
                        if (mInit) {
                            break;
                        }
                        doInit();
                        if (mInit && mIsStarted) {
                            mHandler.sendEmptyMessage(MSG_START);
                        }
                        break;
                    // When not yet initialized, tries init inline. If the token is still missing,
                    // doInit only requests one, and the start is later triggered through MSG_INIT
                    // by the token callback.
                    case MSG_START:
                        if (mInit) {
                            startVaRec();
                            UniApi.getLogger().i(TAG, "start done with " + 0);
                        } else {
                            doInit();
                            if (mInit) {
                                startVaRec();
                            }
                        }
                        break;
                    // Stop and cancel do nothing if the recognizer was never created.
                    case MSG_STOP:
                        stopVaRec();
                        UniApi.getLogger().i(TAG, "stop dialog " + 0 + " end");
                        break;
                    case MSG_CANCEL:
                        cancelVaRec();
                        UniApi.getLogger().i(TAG, "cancel dialog " + 0 + " end");
                        break;
                }
            }
        };
        mMainHandler = new Handler(Looper.getMainLooper());
        mHandler.sendEmptyMessage(MSG_INIT);
    }

    /**
     * Collects the client's settings. Only serviceType is required, and an empty scene falls back
     * to the name for sceneCode.
     */
    public static class Build {
        private Context context;
        private ServiceType serviceType;
        private String scene;
        @Deprecated
        private int sceneCode;
        private VoiceNlsLisener nlsLisener;
        private VoiceStageListener stageListener;
        private String from;
        private AsrMode asrMode;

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

        public Build setVoiceNlsLisener(VoiceNlsLisener nlsLisener) {
            this.nlsLisener = nlsLisener;
            return this;
        }

        public Build setVoiceStageListener(VoiceStageListener stageListener) {
            this.stageListener = stageListener;
            return this;
        }

        public Build setFrom(String from) {
            this.from = from;
            return this;
        }

        public Build setAsrMode(AsrMode mode) {
            this.asrMode = mode;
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
            // Throws NullPointerException with this message when setServiceType was not called.
            Objects.requireNonNull(serviceType, "serviceType is null!");
            String scene = this.scene;
            // Example: with neither setScene nor setSceneCode called, sceneCode is 0, and
            // VoiceNlsUtils.getScene(0) returns SCENE_CARE_NAME.
            if (TextUtils.isEmpty(scene)) {
                scene = VoiceNlsUtils.getScene(sceneCode);
            }
            VoiceNlsClient client = VoiceNlsClient.newInstance(context, serviceType, scene, nlsLisener, stageListener, from);
            client.setAsrResponseMode(asrMode);
            return client;
        }
    }

    public enum AsrMode {
        STREAMING, // 返回是实时，即流式返回
        NORMAL // 常规的，即集中返回
    }

    /**
     * Process-wide values shared by all clients; VoiceNlsClientConfig.init fills them from its
     * arguments.
     */
    static String sdkId;
    static String sdkSecret;

    public static void setSdkId(String id) {
        sdkId = id;
    }

    public static void setSdkSecret(String secret) {
        sdkSecret = secret;
    }

    /**
     * Runs the config's global init, which only marks it as initialized when the context is
     * non-null, and then constructs the client.
     */
    public static VoiceNlsClient newInstance(Context context, ServiceType type, String scene, VoiceNlsLisener nlsLisener, VoiceStageListener stageListener, String from) {
        VoiceNlsClientConfig.gloabalInit(context);
        VoiceNlsClient client = new VoiceNlsClient(context, type, scene, nlsLisener, stageListener, from);
        return client;
    }

    /**
     * Only reached after doInit has set mInit, so mDialogRequest is non-null. The recognizer
     * options are reapplied on every start, before start() is called.
     */
    private void startVaRec() {
        UniApi.getLogger().i(TAG, "startDialog recognize");
        mDialogRequest.setAppKey("YOUR_NLS_APP_KEY");
        mDialogRequest.setSampleRate(16000);
        mDialogRequest.enableIntermediateResult(true);
        mDialogRequest.setFormat("opus");
        mDialogRequest.enableVoiceDetection(false);
        mDialogRequest.start();
    }

    private void stopVaRec() {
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
     * Needs a cached, unexpired token. Without one it only fires updateToken and leaves mInit
     * false, so init has to be retried after the token callback. Otherwise it creates the client
     * and one recognizer whose callbacks hop to the main thread before touching listeners. mInit
     * is set last, so a setup that throws part way does not count as initialized.
     */
    private void doInit() {
        if (getToken(mContext) == null) {
            updateToken();
            return;
        }
        mClient = NlsSpeechClient.getInstance("wss://nls-gateway.cn-shanghai.aliyuncs.com/ws/v1", getToken(mContext));
        mDialogRequest = mClient.createRecognizerWithRecorder(new SpeechRecognizerWithRecorderCallback() {

            @Override
            public void onTaskFailed(final String msg, final int code) {
                UniApi.getLogger().i(TAG, "onTaskFailed " + msg + "  " + code);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mNlsListener != null) {
                            mNlsListener.onRecognizingResult(VoiceErrorCode.getErrorCode(code), VoiceNlsLisener.RecognizedResult.parseResult(""));
                        }
                    }
                });
            }

            @Override
            public void onRecognizedStarted() {
                UniApi.getLogger().i(TAG, "onRecognizedStarted");
            }

            @Override
            public void onRecognizedCompleted(final String result, int code) {
                if (code == VoiceErrorCode.SUCCESS) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mNlsListener != null) {
                                mNlsListener.onRecognizingResult(VoiceErrorCode.SUCCESS, VoiceNlsLisener.RecognizedResult.parseResult(result));
                            }
                        }
                    });

                }
            }

            @Override
            public void onRecognizedResultChanged(final String msg, final int code) {
                UniApi.getLogger().i(TAG, "onRecognizedResultChanged " + msg + "  " + code);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mNlsListener != null) {
                            VoiceNlsLisener.RecognizedResult.parseResult(msg);
                            mNlsListener.onRecognizedResultChanged(VoiceNlsLisener.RecognizedResult.parseResult(msg), code);
                        }
                    }
                });
            }

            @Override
            public void onChannelClosed(String msg, int code) {
                UniApi.getLogger().i(TAG, "onChannelClosed " + msg + "  " + code);
            }

            @Override
            public void onVoiceData(byte[] data, int i) {
                // do nothing
            }

            @Override
            public void onVoiceVolume(final int volume) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStageListener != null) {
                            mStageListener.onVoiceVolume(volume);
                        }
                    }
                });
            }
        });
        mInit = true;
    }

    /**
     * The preferences file and the key inside it share the same name.
     */
    private SharedPreferences getTokenSp(Context context) {
        return context.getSharedPreferences("nls_token", Context.MODE_PRIVATE);
    }

    private String getTokenStringFromSp(Context context) {
        String tokenString = getTokenSp(context).getString("nls_token", "");
        return tokenString;
    }

    private void saveTokenStringToSp(Context context, String token) {
        // commit writes before it returns, so the MSG_INIT queued right after saving sees the new
        // token.
        getTokenSp(context).edit().putString("nls_token", token).commit();
    }

    /**
     * Returns the stored token only while it is unexpired. expireTime is in seconds, so it is
     * multiplied by 1000 before the comparison; an expireTime of 100 expires at 100000 ms. A
     * missing or unparsable entry, or a missing expireTime (read as 0), gives null, and doInit
     * then requests a new token.
     */
    private String getToken(Context context) {
        String tokenString = getTokenStringFromSp(context);
        String token = null;
        if (!TextUtils.isEmpty(tokenString)) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(tokenString);
                long expireTime = jsonObject.getLongValue("expireTime");
                if (System.currentTimeMillis() < expireTime * 1000L) {
                    token = jsonObject.getString("token");
                }
            } catch (Exception e) {
                token = null;
            }
        }
        return token;
    }

    /**
     * Sends an asynchronous GET for the token. convertToNeedObject reduces the response to its
     * data JSONObject, which onFinish saves as text. MSG_INIT is queued only if a start is still
     * pending, so a token fetched during the constructor's init is just cached. On failure nothing
     * is stored, so the next doInit asks again.
     */
    private void updateToken() {
        NlsTokenNet.NlsTokenRequest request = new NlsTokenNet.NlsTokenRequest();
        MTopNetTaskMessage<NlsTokenNet.NlsTokenRequest> message = new MTopNetTaskMessage<NlsTokenNet.NlsTokenRequest>(request, NlsTokenNet.NlsTokenResponse.class) {
            @Override
            public Object convertToNeedObject(Object object) {
                if (object instanceof NlsTokenNet.NlsTokenResponse) {
                    JSONObject jsonObject = ((NlsTokenNet.NlsTokenResponse) object).getData();
                    return jsonObject;
                }
                return null;
            }
        };
        message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                // Any response that is not a JSONObject, including the null from
                // convertToNeedObject, leaves the stored token unchanged.
                if (msg == null || !(msg.getResponseData() instanceof JSONObject)) {
                    return;
                }
                JSONObject tokenJson = (JSONObject) msg.getResponseData();
                saveTokenStringToSp(mContext, tokenJson.toString());
                if (mIsStarted) {
                    mHandler.sendEmptyMessage(MSG_INIT);
                }
            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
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
        FusionBus.getInstance(null).sendMessage(message);
    }

    /**
     * 开始
     */
    public synchronized void start() {
        if (mIsReleased) {
            return;
        }
        mIsStarted = true;
        mHandler.sendEmptyMessage(MSG_START);
    }

    /**
     * 停止
     */
    public synchronized void stop() {
        if (mIsReleased) {
            return;
        }
        // Clears mIsStarted so that a token arriving later does not start recognition; the
        // recognizer's stop runs on the worker thread.
        mIsStarted = false;
        mHandler.sendEmptyMessage(MSG_STOP);
    }

    /**
     * 取消 并不会走识别
     */
    public synchronized void cancel() {
        if (mIsReleased) {
            return;
        }
        // Same as stop, but it posts MSG_CANCEL, which calls the recognizer's cancel.
        mIsStarted = false;
        mHandler.sendEmptyMessage(MSG_CANCEL);
    }

    /**
     * Permanent: later calls to start, stop and cancel are ignored. quitSafely is called only on
     * API 18 and above. The client is shut down only if doInit created it.
     */
    public synchronized void release() {
        mIsReleased = true;
        mIsStarted = false;
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            mHandlerThread.quitSafely();
        }
        if (mClient != null) {
            mClient.shutdown();
        }
    }

    public void setSceneName(String scene) {

    }

    /**
     * 设置监听，可配置
     *
     * @param nlsListener
     */
    public void setVoiceNlsLisener(VoiceNlsLisener nlsListener) {
    }

    public void setAsrResponseMode(AsrMode mode) {
    }

    /**
     * 设置发音人，可配置
     *
     * @param voice
     */
    public void setTtsVoice(String voice) {
    }

    /**
     * 设置发音人声音大小，可配置
     *
     * @param volume
     */
    public void setTtsVolume(int volume) {
    }

    /**
     * TTS请求，始终返回false
     *
     * @param text
     */
    public synchronized boolean ttsRequest(String text) {
        return false;
    }
}
