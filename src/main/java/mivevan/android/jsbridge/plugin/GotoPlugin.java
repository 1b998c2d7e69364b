/*
 * Opens a native page at the web page's request and sends data back to the page when that page
 * returns. execute stores the JS callback name, flattens the params, turns them into a Bundle and
 * navigates either plainly or for a result with request code 3. Returned data arrives through
 * onActivityResult, matched by request code, or through onGotoDataReset. Each path calls the
 * stored callback name once and then clears it, so only the first return reaches a given command.
 * The plugin instance therefore keeps one pending callback between calls.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

/**
 * JS转原生跳转能力。
 * 同时处理返回的事件
 */
@JsApiMetaData(method = "goto", runOnMainThread = true, securityLevel = 2)
public class GotoPlugin extends JsApiPlugin {
    /**
     * Only results carrying this request code are handled in onActivityResult; all others are
     * ignored.
     */
    private final int REQUEST_CODE = 3;
    /**
     * Overwritten on every execute, so a second goto issued before the first page returns replaces
     * the pending callback.
     */
    private String callbackCommand;

    @Override
    protected boolean execute(String method, JSONObject params, final JsCallBackContext callback) {
        callbackCommand = params.getString("callback_command");

        // Only a non-empty string trigger is forwarded to the tracker; other types are ignored.
        if (params.containsKey("trigger")) {
            Object trigger = params.get("trigger");
            if (trigger instanceof String && !TextUtils.isEmpty((String) trigger)) {
                UniApi.getUserTracker().setTriggerName((String) trigger);
            }
        }

        String pageName = params.getString("page_name");
        // Without "url", the keys inside "data" are lifted to the top level, and on a name clash
        // the value from data wins; for example, {"data":{"id":5}} becomes {"id":5}.
        if (!params.containsKey("url") && params.containsKey("data")) {
            JSONObject originData = params.getJSONObject("data");
            if (originData != null) {
                params.remove("data");
                params.putAll(originData);
            }
        }

        Bundle bundle = JsBridgeUtils.convertMapToBundle(params);

        Anim type = Anim.slide;
        // Slide is used when "anime_type" is absent.
        if (bundle.containsKey("anime_type")) {
            type = parseAnim(bundle.getInt("anime_type"));
        }
        // An absent "navi_type" reads as 0, so the default is openPageForResult.
        int naviType = bundle.getInt("navi_type", 0);
        // 1 for gotoPage, otherwise openPageForResult
        if (naviType == 1) {
            UniApi.getNavigator().gotoPage(mContext, pageName, bundle, type);
        } else {
            UniApi.getNavigator().openPageForResult(mContext, pageName, bundle, type, REQUEST_CODE);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE == requestCode) {
            callbackHandle(data);
        }
    }

    @Override
    public void onGotoDataReset(Bundle backData) {
        if (backData != null) {
            // The "back_data" string is parsed as JSON and its keys are merged over the bundle
            // map; if parsing fails, the map is left as it was.
            JSONObject result = ConvertUtils.convertBundleToMap(backData);
            if (result.containsKey("back_data")) {
                try {
                    JSONObject jsonObject = JSON.parseObject(backData.getString("back_data"));
                    if (jsonObject != null) {
                        result.putAll(jsonObject);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            // The callback fires only when a command is pending and the result has at least one
            // key; otherwise the command stays pending.
            if (!TextUtils.isEmpty(callbackCommand) && result.size() > 0) {
                mWebView.call2Js(callbackCommand, result.toJSONString());
                callbackCommand = null;
            }
        }
    }

    /**
     * 处理activity 返回的数据，做一些额外的处理
     */
    private void callbackHandle(Intent intent) {
        // "{}" is the payload when no intent comes back.
        String dataStr = "{}";
        if (intent != null) {
            JSONObject result = ConvertUtils.convertBundleToMap(intent.getExtras());
            // A "value" string is parsed and merged in the same way as "back_data" above.
            if (result.containsKey("value")) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result.getString("value"));
                    if (jsonObject != null) {
                        result.putAll(jsonObject);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            if(result != null){
                dataStr = result.toJSONString();
            }
        }

        // Unlike onGotoDataReset, this always fires WV.BackEvent afterwards, whether or not a
        // callback was pending.
        if (!TextUtils.isEmpty(callbackCommand)) {
            mWebView.call2Js(callbackCommand, dataStr);
            callbackCommand = null;
        }

        mWebView.fireEvent("WV.BackEvent", dataStr);
    }

    /**
     * 解析界面跳转的动画
     */
    public static Anim parseAnim(int anim_type) {
        // Codes -1 to 6 map to animations; any other code, for example 7, keeps slide, which code
        // 2 also gives. ImageBrowse reuses this mapping.
        Anim type = Anim.slide;
        switch (anim_type) {
            case -1:
                type = Anim.none;
                break;
            case 0:
                type = Anim.city_guide;
                break;
            case 1:
                type = Anim.present;
                break;
            case 2:
                type = Anim.slide;
                break;
            case 3:
                type = Anim.fade;
                break;
            case 4:
                type = Anim.present_inverse;
                break;
            case 5:
                type = Anim.push;
                break;
            case 6:
                type = Anim.push_inverse;
                break;
            default:
                break;
        }

        return type;
    }

}
