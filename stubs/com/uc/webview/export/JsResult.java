// Stand-in for the UC web view SDK's JsResult (com.uc.webview.export): hands the answer to a JS
// dialog on to the system core's android.webkit.JsResult.
package com.uc.webview.export;

public class JsResult {
    private final android.webkit.JsResult mResult;

    JsResult(android.webkit.JsResult result) {
        mResult = result;
    }

    public void cancel() {
        mResult.cancel();
    }

    public void confirm() {
        mResult.confirm();
    }
}
