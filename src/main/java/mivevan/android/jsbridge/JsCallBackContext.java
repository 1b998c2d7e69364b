/*
 * Wraps the success and failure JS callbacks of one bridge call and turns results into JSON
 * strings for them. The overloads funnel into success(String) and error(String), which do nothing
 * when the matching callback is null. Failures can also be reported to JsBridgeTracker using the
 * stored page URL, method and params.
 */
package mivevan.android.jsbridge;

import com.alibaba.fastjson.JSONObject;

public class JsCallBackContext {
    // callback
    private JsCallback succeedCallBack;
    private JsCallback failedCallBack;

    private String pageUrl;
    private String method;
    private JSONObject params;

    /**
     * Leaves pageUrl, method and params null, so any monitored error from this context reports
     * null api and page values.
     */
    @Deprecated
    public JsCallBackContext(JsCallback successCallback, JsCallback errorCallback) {
        this.succeedCallBack = successCallback;
        this.failedCallBack = errorCallback;
    }

    public JsCallBackContext(String pageUrl, String method, JSONObject params, JsCallback successCallback, JsCallback errorCallback) {
        this.pageUrl = pageUrl;
        this.method = method;
        this.params = params;
        this.succeedCallBack = successCallback;
        this.failedCallBack = errorCallback;
    }

    public void success() {
        success(new CallBackResult());
    }

    /**
     * A null result delivers nothing; otherwise it is marked as success before being serialized.
     */
    public void success(CallBackResult data) {
        if (data == null) {
            return;
        }

        data.setSuccess();
        success(data.toJsonString());
    }

    public void success(String data) {
        if(succeedCallBack != null) {
            succeedCallBack.onResult(data);
        }
    }

    /**
     * Sends an empty JSON object to the failure callback.
     */
    public void error() {
        error("{}");
    }

    public void error(CallBackResult data) {
        error(data, false);
    }

    public void error(CallBackResult data, boolean networkError) {
        if (data != null) {
            error(data.toJsonString());
        }
        // Tracking is separate from delivery and reads errorCode and errorMsg back from the
        // result.
        if (networkError) {
            String errorCode = data.getString("errorCode");
            String errorMsg = data.getString("errorMsg");
            JsBridgeTracker.monitorCallBridgeError(method, pageUrl, params, errorCode, errorMsg);
        }
    }

    public void error(String data) {
        if(failedCallBack != null) {
            failedCallBack.onResult(data);
        }
    }

    public void error(String errorCode, String errorMsg) {
        error(errorCode, errorMsg, false);
    }

    /**
     * The monitor flag is passed on as networkError, which decides whether the failure is reported
     * to the tracker.
     */
    public void error(String errorCode, String errorMsg, boolean monitor) {
        CallBackResult errorResult = new CallBackResult();
        errorResult.addData("errorCode", errorCode);
        errorResult.addData("errorMsg", errorMsg);
        error(errorResult, monitor);
    }
}
