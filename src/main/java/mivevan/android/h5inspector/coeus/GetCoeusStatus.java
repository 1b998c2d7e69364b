/*
 * Answers the get_coeus_status bridge call with a JSON object whose isWorking field mirrors
 * ZenvelixCoeus.getInstance().isOpen(). OpenCoeus and CloseCoeus return the same reply shape.
 */
package mivevan.android.h5inspector.coeus;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.coeus.ZenvelixCoeus;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(
    method = "get_coeus_status",
    securityLevel = 2
)
public class GetCoeusStatus extends JsApiPlugin {
    public GetCoeusStatus() {
    }

    protected boolean execute(final String methodName, final JSONObject params, final JsCallBackContext callBackContext) {
        JSONObject result = new JSONObject();
        result.put("isWorking", ZenvelixCoeus.getInstance().isOpen());
        callBackContext.success(result.toJSONString());
        return true;
    }
}
