/*
 * Receives script results over a local broadcast and routes each one to the callback registered
 * for its scene and script name. registerBroadcast must be called before any result is delivered.
 * Callbacks are keyed by scene, "_" and pythonName in one map shared by the register methods and
 * parseResult. When the terminalIntelligentDebugEnable preference is on, each result is also
 * copied to the clipboard, shown in a toast and passed to the single debug callback through
 * parseDebugResult.
 */
package com.taobao.trip.common.app.realtimedata;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class RealTimePythonResultManager {
    private final String EVENT_DATA = "eventData";
    private final String PORTAL_TYPE = "portalType";
    private final String SENCE = "scene";
    private final String PYTHON_NAME = "pythonName";
    private final String RESULT = "result";
    private final String PORTAL_TYPE_DEFAULT = "zenvelix";
    private final String STATUS_CODE = "statusCode";
    private final String STATUS_MSG = "statusMsg";
    private final String STATUS_CODE_SUCCESS = "200";
    private final String TERMINAL_INTELLIGENT_DEBUG_ENABLE = "terminalIntelligentDebugEnable";
    private Map<String, IRealTimePythonCallback> mPythonMap;
    /**
     * Stays null when no context existed at construction, which disables the debug branch in the
     * receiver for the life of the singleton.
     */
    private SharedPreferences mSharedPreferences;

    private RealTimePythonResultManager() {
        if(mPythonMap == null) {
            mPythonMap = new HashMap<>();
        }
        if(StaticContext.context() != null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(StaticContext.context());
        }
    }

    /**
     * The instance is created on the first getInstance call, and the JVM's class initialization
     * makes that creation happen once.
     */
    private static class Holder {
        static RealTimePythonResultManager instance = new RealTimePythonResultManager();
    }

    public static RealTimePythonResultManager getInstance() {
        return Holder.instance;
    }

    public void registerPythonCallback(String scene, String pythonName, IRealTimePythonCallback callback) {
        if(TextUtils.isEmpty(scene) || TextUtils.isEmpty(pythonName)) {
            return;
        }
        // Registering the same pair again replaces the earlier callback; a null callback is stored
        // and then ignored in parseResult. Keys are joined without escaping, so "a_b" with "c" and
        // "a" with "b_c" share the key "a_b_c".
        mPythonMap.put(scene + "_" + pythonName, callback);
    }

    public void unRegisterPythonCallback(String scene, String pythonName) {
        if(TextUtils.isEmpty(scene) || TextUtils.isEmpty(pythonName)) {
            return;
        }
        mPythonMap.remove(scene + "_" + pythonName);
    }

    /**
     * Each call adds another receiver, so after two calls every result is handled twice.
     */
    public void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taobao.android.behavir.notify");
        LocalBroadcastManager.getInstance(StaticContext.application()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent == null) {
                    return;
                }
                try {
                    Bundle bundle = intent.getExtras();
                    if(bundle != null && bundle.get("data") != null) {
                        // Extras of any other type are ignored.
                        if(bundle.get("data") instanceof JSONObject) {
                            //开发者调试开关打开，将结果复制在剪贴板和toast中
                            if(context != null && mSharedPreferences != null &&
                                    mSharedPreferences.getBoolean(TERMINAL_INTELLIGENT_DEBUG_ENABLE, false)) {
                                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); //文本内容复制到剪切板
                                if(cm != null) {
                                    cm.setPrimaryClip(ClipData.newPlainText("copy", bundle.get("data").toString()));
                                }
                                String result = bundle.get("data").toString();
                                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                                // The debug path runs before normal dispatch, so the debug
                                // callback sees each result first.
                                parseDebugResult(result);
                            }
                            JSONObject data = (JSONObject)bundle.get("data");
                            parseResult(data);
                            UniApi.getLogger().d("RealTimePythonResultManager", "python result is back::" +
                                            ((data != null) ? data.toString() : ""));
                        }
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().e("RealTimePythonResultManager", e.getMessage());
                }
            }
        }, intentFilter);
    }

    /**
     * 解析python返回的结果，分发给不同的scene的回调
     * @param object
     */
    private void parseResult(JSONObject object) {
        // Callbacks fire only for portalType "zenvelix". statusCode "200" means onFinish, and any
        // other code, including a missing one, means onFailed. The Flutter broadcast is sent for
        // every zenvelix result, even when no callback matches.
        if(object == null) {
            return;
        }
        JSONObject eventData = object.getJSONObject(EVENT_DATA);
        // statusCode and statusMsg are read from the top level, not from inside eventData.
        String statusCode = object.getString(STATUS_CODE);
        String statusMsg = object.getString(STATUS_MSG);

        if(eventData == null) {
            return;
        }
        String portalType = eventData.getString(PORTAL_TYPE);
        if(TextUtils.equals(PORTAL_TYPE_DEFAULT, portalType)) {
            String scene = eventData.getString(SENCE);
            String pythonName = eventData.getString(PYTHON_NAME);
            String result = eventData.getString(RESULT);
            if(!TextUtils.isEmpty(scene) && !TextUtils.isEmpty(pythonName)){
                IRealTimePythonCallback callback = mPythonMap.get(scene + "_" + pythonName);
                if(callback != null ) {
                    if(TextUtils.equals(statusCode, STATUS_CODE_SUCCESS)) {
                        callback.onFinish(scene, pythonName, result);
                    } else {
                        callback.onFailed(statusCode, statusMsg);
                    }
                }
            }
            //将结果广播给flutter侧
            FlutterUtil.fbroadcast("flutter_python_callback", false, object);
        }

    }

    private IRealTimePythonCallback mDebugCallback;
    public void registerDebugCallback(IRealTimePythonCallback callback) {
        mDebugCallback = callback;
    }

    public void unRegisterDebugCallback() {
        mDebugCallback = null;
    }

    /**
     * Handles two shapes. With eventData it reports the top-level statusCode and eventData's
     * pythonName. With error and model objects it reports error.code, which is 0 when missing, and
     * model.name, which is "" when empty. In both cases the first argument of onFinish carries the
     * status code rather than a scene, and the raw text is passed as the result.
     */
    private void parseDebugResult(String result) {
        if(TextUtils.isEmpty(result)) {
            return;
        }
        if(mDebugCallback == null) {
            return;
        }
        // Malformed text throws here and is caught by the receiver's handler.
        JSONObject results = JSONObject.parseObject(result);
        if(results == null) {
            return;
        }
        JSONObject object = results.getJSONObject("eventData");
        JSONObject model = null;
        String statusCode;
        String pythonName;
        if(object != null) {
            statusCode = results.getString("statusCode");
            pythonName = object.getString("pythonName");
            mDebugCallback.onFinish(statusCode, pythonName, result);
        } else {
            object = results.getJSONObject("error");
            model = results.getJSONObject("model");
            if(object != null && model != null) {
                int code = object.getIntValue("code");
                statusCode = String.valueOf(code);
                pythonName = model.getString("name");
                if(TextUtils.isEmpty(pythonName)) {
                    pythonName = "";
                }
                mDebugCallback.onFinish(statusCode, pythonName, result);
            }
        }
    }
}
