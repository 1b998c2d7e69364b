/*
 * Handles "open_poplayer". The "poplayer" param is JSON array text that is parsed into PopResult
 * entries, and each entry without a popInfo type is given "webview". The whole list then goes to
 * Poplayer.addPoplayerByPopResource for the current activity. Parse failures, and any exception
 * while filling in types, come back as error "-1".
 */
package mivevan.android.poplayer.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;

import java.util.List;

/**
 * 新建一个poplayer
 */
@JsApiMetaData(method = {
    "open_poplayer"
}, securityLevel = 1, runOnMainThread = true)
public class OpenPoplayerPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        if (params != null && params.containsKey("poplayer")) {
            // When mContext is not an Activity, nothing is opened and no callback is sent.
            if (mContext instanceof Activity) {
                Activity activity = (Activity)mContext;
                String popResourceStr = params.getString("poplayer");
                try {
                    List<PopResourceConfigNet.PopResource.PopResult> popResultList = JSON.parseArray(popResourceStr, PopResourceConfigNet.PopResource.PopResult.class);
                    // A parse that yields null or no entries, such as "[]", is reported as an
                    // error rather than silently adding nothing.
                    if(popResultList != null && !popResultList.isEmpty()){
                        for(PopResourceConfigNet.PopResource.PopResult result:popResultList){
                            // If getPopInfo() returns null, this line throws, and the catch turns
                            // that into error "-1" before any entry is added.
                            if(TextUtils.isEmpty(result.getPopInfo().getType())){
                                result.getPopInfo().setType("webview");
                            }
                        }
                        GetIt.get(Poplayer.class).addPoplayerByPopResource(activity, popResultList);
                        callBackContext.success();
                    }else {
                        callBackContext.error("parse poplayer is empty");
                    }
                } catch (Exception e) {
                    callBackContext.error("-1", e.getMessage());
                }
            }
        } else {
            callBackContext.error("params is null or options is null");
        }
        return true;
    }
}
