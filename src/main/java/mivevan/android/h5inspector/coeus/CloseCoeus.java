/*
 * Handles the stop_coeus_debug bridge call. It closes the ZenvelixCoeus singleton, clears the
 * debug id that OpenCoeus stored so CoeusRouterIntercept stops tagging web-view URLs, deletes the
 * cached debug script, and reports the resulting open state to the page.
 */
package mivevan.android.h5inspector.coeus;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.coeus.ZenvelixCoeus;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.io.File;

@JsApiMetaData(
    method = "stop_coeus_debug",
    securityLevel = 2
)
public class CloseCoeus extends JsApiPlugin {
    public CloseCoeus() {
    }

    protected boolean execute(String methodName, JSONObject params, JsCallBackContext callBackContext) {
        ZenvelixCoeus.getInstance().close();
        JSONObject result = new JSONObject();
        // isOpen is read after close, so the reply shows whether closing actually took effect
        // instead of a fixed false.
        result.put("isWorking", ZenvelixCoeus.getInstance().isOpen());
        OpenCoeus.sDebugId = "";
        File file = new File(StaticContext.context().getCacheDir(), "coeus_debug.js");
        // The delete result is ignored, so a file that was never downloaded is not treated as an
        // error.
        file.delete();
        callBackContext.success(result.toJSONString());
        return true;
    }
}
