/*
 * Reads the OAID through OpenDeviceId on a background thread from GlobalExecutorService and
 * returns it under "oaid". execute returns true at once; the callback is invoked later from the
 * worker thread, with error "-1" if the lookup throws.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.openid.OpenDeviceId;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 获取open android id
 */
@JsApiMetaData(method = "get_oaid", securityLevel = 0)
public class GetOaid extends JsApiPlugin {

    @Override
    protected boolean execute(String method, JSONObject params, final JsCallBackContext callback) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lookup runs inside this Runnable, not inline, so the calling thread is
                    // not blocked while it runs.
                    String oaid = OpenDeviceId.getOAID(mContext);

                    CallBackResult callBackResult = new CallBackResult();
                    callBackResult.addData("oaid", oaid);
                    callback.success(callBackResult);
                } catch (Exception e) {
                    callback.error("-1", "oaid获取失败", true);
                }
            }
        });
        return true;
    }
}
