/*
 * Bridge method "voice_recognition" reads an integer status from the page, asks for microphone
 * permission, and once it is granted starts, stops or cancels a speech recognition client kept in
 * a field. The client is built on the first start and reused by later calls. Its listeners push
 * recognized text and volume back to the page as web view events, while stop and cancel answer
 * through the callback. onPause and onDestroy stop the client and drop it, so the next start
 * builds a fresh one.
 */
package mivevan.android.launcher.btrip.jsbridge;

import android.Manifest;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.launcher.btrip.jsbridge.nls.ServiceType;
import mivevan.android.launcher.btrip.jsbridge.nls.VoiceNlsClient;
import mivevan.android.launcher.btrip.jsbridge.nls.VoiceNlsLisener;
import mivevan.android.launcher.btrip.jsbridge.nls.VoiceStageListener;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.List;

/**
 * 输入为：status（0 开始，1 结束，2 取消）
 */
@JsApiMetaData(method = "voice_recognition", securityLevel = 1)
public class VoiceRecognition extends JsApiPlugin {
    private static final String TAG = "VoiceRecognition_TAG";

    /**
     * Accepted values of the "status" parameter; any other value still triggers the permission
     * request but does nothing once it is granted.
     */
    private static final int STATUS_START = 0;
    private static final int STATUS_END = 1;
    private static final int STATUS_CANCEL = 2;

    private static final String JS_EVENT_VOICERECOG = "WV.VoiceRecog";// 语音输入js event
    private static final String JS_EVENT_VOICETONE = "WV.Voicetone";// 语音输入音量js event

    private VoiceNlsClient voiceNlsClient;

    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext callback) {
        // Returns true without answering the callback, so the page gets no reply for a call
        // without params or context.
        if (params == null || mContext == null) {
            return true;
        }
        // The value -1 survives only when reading "status" throws; such a call is then ignored.
        int status = -1;
        try {
            status = params.getIntValue("status");
        } catch (Exception e) {
            JsBridgeLogger.e(TAG, e.getMessage());
        }
        if (status == -1) {
            return true;
        }
        // The anonymous permission callback can only capture effectively final locals, so the
        // parsed status is copied here.
        final int finalStatus = status;
        PermissionsHelper.requestPermissions(mContext, mContext.getResources().getString(R.string.permission_rationale_microphone), new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                UniApi.getLogger().d(TAG, "params: " + params.toJSONString());
                if (finalStatus == STATUS_START) {
                    // Built once and then reused, so the app_key, from and scene of the first
                    // start stay in force until onPause or onDestroy clears the field.
                    if (voiceNlsClient == null) {
                        VoiceNlsClient.Build build = new VoiceNlsClient.Build();
                        build.setContext(StaticContext.application());
                        build.setServiceType(ServiceType.ASR);
                        // Example: app_key "abc" with no "from" gives from "abc" and scene "abc",
                        // while app_key "alxm" keeps from "alxm" but swaps the scene for the fixed
                        // constant; without app_key only the scene is set.
                        if (params.containsKey("app_key")) {
                            String appkey = params.getString("app_key");
                            UniApi.getLogger().d(TAG, "appkey:" + appkey);
                            String from = params.getString("from");
                            if (TextUtils.isEmpty(from)) {
                                from = appkey;
                            }
                            String scene = appkey;
                            if (TextUtils.equals(scene, "alxm")) {
                                scene = "APP_KEY_PLACEHOLDER";
                            }
                            build.setFrom(from);
                            build.setScene(scene);
                        } else {
                            build.setScene("APP_KEY_PLACEHOLDER");
                        }

                        voiceNlsClient = build.setContext(mContext).setVoiceNlsLisener(new VoiceNlsLisener() {

                            @Override
                            public void onRecognizingResult(int status, final RecognizedResult result) {
                                UniApi.getLogger().d(TAG, "onRecognizingResult status: " + status);
                                // The listed negative codes count as failure and send status 0 to
                                // the page; code 0 forwards the result's status, text and finished
                                // flag; any other code is only logged.
                                switch (status) {
                                    case -11:
                                    case -4:
                                    case -3:
                                    case -2:
                                    case -1:
                                        UniApi.getLogger().w(TAG, "onRecognizingResult failed ==== " + result);
                                        JSONObject params = new JSONObject();
                                        params.put("status", 0);
                                        mWebView.fireEvent(JS_EVENT_VOICERECOG, params.toJSONString());
                                        break;
                                    case 0:
                                        JSONObject object = new JSONObject();
                                        object.put("status", result.status);
                                        object.put("content", result.result);
                                        object.put("finished", result.finished);
                                        UniApi.getLogger().d(TAG, "onRecognizingResult success ==== " + result);
                                        mWebView.fireEvent(JS_EVENT_VOICERECOG, object.toJSONString());
                                        break;
                                    default:
                                        UniApi.getLogger().d(TAG, "onRecognizingResult default ==== " + result);
                                }
                            }

                            @Override
                            public void onRecognizedResultChanged(final RecognizedResult result, int status) {
                                UniApi.getLogger().d(TAG, "onRecognizedResultChanged status: " + status + " result: " + result.result);
                                JSONObject object = new JSONObject();
                                object.put("status", result.status);
                                object.put("content", result.result);
                                object.put("finished", false);
                                UniApi.getLogger().d(TAG, "onRecognizedResultChanged success ==== " + result);
                                mWebView.fireEvent(JS_EVENT_VOICERECOG, object.toJSONString());
                            }
                        }).setVoiceStageListener(new VoiceStageListener() {
                            @Override
                            public void onVoiceVolume(int volume) {
                                JSONObject object = new JSONObject();
                                // The volume is sent to the page as a string, for example 35
                                // becomes "35".
                                object.put("tone", "" + volume);
                                mWebView.fireEvent(JS_EVENT_VOICETONE, object.toJSONString());
                            }
                        }).build();
                        UniApi.getLogger().d(TAG, "build voiceNlsClient");
                    }
                    // Read on every start, so each session can switch mode: "0" selects streaming,
                    // any other value or a missing key selects normal.
                    String responseMode = params.getString("response_mode");
                    if (TextUtils.equals(responseMode, "0")) {
                        voiceNlsClient.setAsrResponseMode(VoiceNlsClient.AsrMode.STREAMING);
                    } else {
                        voiceNlsClient.setAsrResponseMode(VoiceNlsClient.AsrMode.NORMAL);
                    }
                    // Start never answers the callback; the page learns the outcome only from the
                    // recognition events.
                    voiceNlsClient.start();
                } else if (STATUS_END == finalStatus) {

                    // Without a client, stop and cancel do not answer the callback.
                    if (voiceNlsClient != null) {
                        voiceNlsClient.stop();
                        callback.success("");
                        UniApi.getLogger().d(TAG, "stop voiceNlsClient");
                    }
                } else if (STATUS_CANCEL == finalStatus) {
                    if (voiceNlsClient != null) {
                        voiceNlsClient.cancel();
                        callback.success("");
                        UniApi.getLogger().d(TAG, "cancel voiceNlsClient");
                    }
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                // Denial only shows a message; the page's callback is not answered.
                PermissionsHelper.showDeniedMessage(perms, true);
            }
        }, Manifest.permission.RECORD_AUDIO);
        return true;
    }

    @Override
    public void onDestroy() {
        // Nulling after stop makes the next start rebuild the client with that call's parameters.
        if (voiceNlsClient != null) {
            voiceNlsClient.stop();
            voiceNlsClient = null;
        }
    }

    @Override
    public void onPause() {
        if (voiceNlsClient != null) {
            voiceNlsClient.stop();
            voiceNlsClient = null;
        }
    }
}
