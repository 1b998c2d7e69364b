/*
 * Reports each navigation passing through UrlRouterManager as a page trigger event. beforeNavTo
 * turns the intent's data URI into a page name plus a map of its query parameters, then gives both
 * to PerformanceKit.
 */
package com.zenvelix.android.performance.trigger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvelix.android.performancev2.PerformanceKit;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.urlrouter.UrlRouterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PageTrigger implements UrlRouterManager.TripNavPreprocessor {
    public static void init() {
        UrlRouterManager.registerPreprocessor(new PageTrigger());
    }

    @Override
    public void beforeNavTo(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String schema = null;
        if (Utils.multiEquals(uri.getScheme(), "http", "https")) {
            schema = uri.getPath();
        } else {
            // For an act_webview host, the url extra, when present, replaces the URI, so both the
            // name and the parameters come from the wrapped page; other schemes use the host.
            if (Utils.multiEquals(uri.getHost(), "act_webview")) {
                if (intent.hasExtra("url")) {
                    uri = Uri.parse(intent.getStringExtra("url"));
                }
                schema = uri.getPath();
            } else {
                schema = uri.getHost();
            }
        }
        Set<String> keys = uri.getQueryParameterNames();
        Map<String, Object> param = new HashMap<>();
        // A repeated key keeps only its first value.
        for (String key : keys) {
            param.put(key, uri.getQueryParameter(key));
        }
        PerformanceKit.getInstance().onTriggerEvent("page", schema, param);
    }
}
