/*
 * Answers "get_poplayer_resource" with the raw pop resource text held by the hosting IPoplayer
 * webview, passed back without parsing.
 */
package mivevan.android.poplayer.plugin;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.PoplayerLogger;
import mivevan.android.unicorn.interfaces.IPoplayer;

/**
 * 获取poplayer 资源
 *
 */
@JsApiMetaData(method = {
    "get_poplayer_resource"
}, securityLevel = 1)
public class GetPoplayerResourcePlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        try {
            if (mWebView instanceof IPoplayer) {
                String content = ((IPoplayer)mWebView).getPopResourceContent();
                // Only null is rejected; an empty string is still sent as success.
                if(content != null){
                    callBackContext.success(content);
                }else {
                    callBackContext.error("pop resource is null");
                }
            } else {
                callBackContext.error();
            }
        } catch (Exception e) {
            // Any exception is logged under this plugin's tag and its message is returned as the
            // error; a webview that is not an IPoplayer gets a bare error instead.
            PoplayerLogger.e("GetPoplayerResourcePlugin", e.getMessage(), e);
            callBackContext.error(e.getMessage());
        }
        return true;
    }

}
