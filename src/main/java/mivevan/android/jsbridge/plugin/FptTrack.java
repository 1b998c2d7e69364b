/*
 * Exposes five fpt tracking operations to web pages under the single bridge method "fptTrack",
 * choosing one by the "action" field and passing it the nested "params" object. Each handler
 * checks its input, forwards to the user tracker from UniApi, and reports one success or one error
 * on the callback. getFpt, getFptCore and setFpt need the plugin's context to be an Activity,
 * while deleteFpt and setNextPageFpt do not. The handlers share one error scheme: "-1" for missing
 * params or a wrong context, "-2" for an empty key, and "-3" when the tracker refuses the change.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

/**
 * fpt 埋点参数存取功能
 */
@JsApiMetaData(method = "fptTrack", securityLevel = 1)
public class FptTrack extends JsApiPlugin {

    /**
     * Dispatches on params.action to one of five fpt operations. A null action is reported as an
     * unmatched action, and a call whose method is not "fptTrack" gets no callback yet still returns true.
     */
    @Override
    public boolean execute(String method, JSONObject params, JsCallBackContext callback) {
        if ("fptTrack".equals(method)) {
            String action = params.getString("action");
            // "params" may be absent, in which case data is null and each handler decides whether
            // that is an error; getFptCore never receives it.
            JSONObject data = params.getJSONObject("params");
            // Mapping a null action to "" avoids the NullPointerException that a switch on a null
            // String throws, so it reaches the default branch instead.
            switch (action == null ? "" : action) {
                case "getFptCore":
                    getFptCore(callback);
                    break;
                case "getFpt":
                    getFpt(data, callback);
                    break;
                case "setFpt":
                    setFpt(data, callback);
                    break;
                case "setNextPageFpt":
                    setNextPageFpt(data, callback);
                    break;
                case "deleteFpt":
                    deleteFpt(data, callback);
                    break;
                default:
                    callback.error("-1", "The action does not match", true);
                    break;
            }
        }
        return true;
    }

    /**
     * 根据 fptKey 删除对应的 fpt
     */
    private void deleteFpt(JSONObject params, JsCallBackContext callback) {
        // deleteFpt needs no Activity, so only missing params is checked here.
        if (params != null) {
            String key = params.getString("key");
            // reason is forwarded as read and may be null; only the key has to be non-empty.
            String reason = params.getString("reason");
            if (!TextUtils.isEmpty(key)) {
                // The tracker's boolean result decides between success and the "-3" error.
                boolean res = UniApi.getUserTracker().deleteFpt(mContext, key, reason);
                if (res) {
                    callback.success();
                } else {
                    callback.error("-3", "设置出错，可能字符串超长或者不符合规则 \"^[0-9A-Za-z\\\\.@_]+$\"", true);
                }
            } else {
                callback.error("-2", "params.key is empty", true);
            }
        } else {
            callback.error("-1", "params == null", true);
        }
    }

    /**
     * 获取客户端保存的 FPT 埋点数据，可按 key 获取
     */
    private void getFpt(JSONObject params, JsCallBackContext callback) {
        // context 必须为 Activity
        if (mContext instanceof Activity) {
            // With no params or no "key" field the key stays null and is passed to the tracker as
            // null.
            String key = null;
            if (params != null) {
                key = params.getString("key");
            }
            String fpt = UniApi.getUserTracker().getFpt(mContext, key);
            CallBackResult callBackResult = new CallBackResult();
            // The value is returned to the page under the data field "fpt".
            callBackResult.addData("fpt", fpt);
            callback.success(callBackResult);
        } else {
            callback.error("-1", "params == null || context != Activity", true);
        }
    }

    /**
     * 设置 fpt 键值对
     */
    private void setFpt(JSONObject params, JsCallBackContext callback) {
        // context 必须为 Activity && params != null
        if (params != null && mContext instanceof Activity) {
            String key = params.getString("key");
            // value is not checked here; a null or empty value goes to the tracker, whose boolean
            // result decides the reply.
            String value = params.getString("value");
            if (!TextUtils.isEmpty(key)) {
                boolean res = UniApi.getUserTracker().setFpt(mContext, key, value);
                if (res) {
                    callback.success();
                } else {
                    callback.error("-3", "设置出错，可能字符串超长或者不符合规则 \"^[0-9A-Za-z\\\\.@_]+$\"", true);
                }
            } else {
                callback.error("-2", "params.key is empty", true);
            }
        } else {
            callback.error("-1", "params == null || context != Activity", true);
        }
    }

    /**
     * 设置传给下一个页面的 fpt 键值对
     */
    private void setNextPageFpt(JSONObject params, JsCallBackContext callback) {
        if (params != null) {
            String key = params.getString("key");
            String value = params.getString("value");
            if (!TextUtils.isEmpty(key)) {
                // Unlike setFpt this call takes no context, so it works whatever the plugin's
                // context type is.
                boolean res = UniApi.getUserTracker().setNextPageFpt(key, value);
                if (res) {
                    callback.success();
                } else {
                    callback.error("-3", "设置出错，可能字符串超长或者不符合规则 \"^[0-9A-Za-z\\\\.@_]+$\"", true);
                }
            } else {
                callback.error("-2", "params.key is empty", true);
            }
        } else {
            callback.error("-1", "params == null", true);
        }
    }

    /**
     * 获取客户端保存的 fpt_core 埋点数据
     */
    private void getFptCore(JsCallBackContext callback) {
        // context 必须为 Activity
        if (mContext instanceof Activity) {
            String fptCore = UniApi.getUserTracker().getFptCore(mContext);
            CallBackResult callBackResult = new CallBackResult();
            // The core value uses the same "fpt" data key as getFpt, so a page reads one field
            // name for both actions.
            callBackResult.addData("fpt", fptCore);
            callback.success(callBackResult);
        } else {
            callback.error("-1", "context != Activity", true);
        }
    }

}
