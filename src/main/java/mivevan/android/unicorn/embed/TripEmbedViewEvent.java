/*
 * Fires DOM events into a page by filling a JavaScript template and running it with
 * evaluateJavascript. The script builds a CustomEvent and dispatches it on document. firevent
 * wraps an embed view's event name, bridgeId and params into one embedviewevent payload.
 */
package mivevan.android.unicorn.embed;

import android.text.TextUtils;

import com.uc.webview.export.WebView;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.unicorn.interfaces.IWebView;

/**
 *嵌入view事件
 */

public class TripEmbedViewEvent {

    /**
     * The template falls back to createEvent/initCustomEvent where the CustomEvent constructor
     * throws. It overrides preventDefault so that defaultPrevented then reads true, and exposes
     * detail as param.
     */
    private static final String JS_EVENT_JS_TAOBAO = "" +
            "var *EventInstance*;" +
            "try {" +
            "  *EventInstance* = new CustomEvent('*EventName*', { detail: *JSON_EVENT_PARAM* });" +
            "} catch (e) {" +
            "  *EventInstance* = document.createEvent('CustomEvent');" +
            "  *EventInstance*.initCustomEvent('*EventName*', false, true, *JSON_EVENT_PARAM*);" +
            "};"
            + "*EventInstance*.preventDefault = function () {"

            + "  Object.defineProperty(this, 'defaultPrevented', {get: function () {"
            + "return true;}});"
            + "};"
            + "Object.defineProperty(*EventInstance*, 'param', { get: function() { return this.detail }} );"
            + "document.dispatchEvent(*EventInstance*);";

    public static void firevent(IWebView webView, String bridgeId, String eventName, String params) {
        // Empty params become {}. For example, tap, b1 and null give
        // {"param":{"eventType":"tap","bridgeId":"b1","params":{}}}. The values are inserted
        // without JSON escaping.
        fireEventModify(webView, "embedviewevent", String.format("{\"param\":{\"eventType\":\"%s\",\"bridgeId\":\"%s\",\"params\":%s}}", eventName, bridgeId, TextUtils.isEmpty(params) ? "{}" : params));
    }

    //分发JS事件
    public static void fireEventModify(IWebView webView, String eventName, String eventData) {
        // Returns without effect unless the view is a UC WebView that has not been destroyed.
        if (TextUtils.isEmpty(eventName) || webView == null || !(webView instanceof WebView) || ((WebView) webView).isDestroied()) {
            return;
        }
        String param = eventData;
        // Data not both starting and ending with a brace, bracket or quote is wrapped in double
        // quotes, so abc becomes "abc" while {"a":1} is left unchanged.
        if (!StringUtils.patternCheck(param, "^[\\{\\[\\'\\\"](.*)[\\}\\]\\'\\\"]$")) {
            param = "\"" + param + "\"";
        }
        String fireEvent = "";
        if (eventName.equals("WV.Back")) {
            // For WV.Back only, the script also logs whether the page prevented the default
            // action, prefixed with WVCustomEvent|.
            fireEvent = JS_EVENT_JS_TAOBAO + "console.log('WVCustomEvent|' + *EventInstance*.defaultPrevented);";
        } else {
            fireEvent = JS_EVENT_JS_TAOBAO;
        }

        // The variable name is made distinct per call from the millisecond clock; the extra + is a
        // unary plus and does not change the number.
        fireEvent = fireEvent.replace("*EventInstance*", "WVEvent_" + +System.currentTimeMillis()).replace(
                "*EventName*", eventName);
        fireEvent = fireEvent.replace("*JSON_EVENT_PARAM*", param);
        webView.evaluateJavascript(fireEvent, null);
    }
}
