// Stand-in for the UC web view SDK's JsPromptResult (com.uc.webview.export): hands the answer to a
// JS prompt on to the system core's android.webkit.JsPromptResult.
package com.uc.webview.export;

public class JsPromptResult extends JsResult {
    private final android.webkit.JsPromptResult mPromptResult;

    JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
        mPromptResult = result;
    }

    public void confirm(String result) {
        mPromptResult.confirm(result);
    }
}
