/*
 * Reports page trigger events from inside the router filter chain, naming pages the same way as
 * PageTrigger. http and https URIs are named by path, act_webview URIs by the path of their url
 * extra when present, and other URIs by host. The query parameters of the final URI form the event
 * map. The filter never stops navigation; it only observes the intent and passes it on.
 */
package com.zenvelix.android.performance.trigger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvelix.android.performancev2.PerformanceKit;
import com.taobao.trip.common.util.Utils;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@RouterConfig(sort = 19000)
public class RouterIntercept implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        if (intent != null && intent.getData() != null) {
            // Any exception while building or sending the event is logged and swallowed, so the
            // route still proceeds.
            try {
                String schema = null;
                Uri uri = intent.getData();
                if (Utils.multiEquals(uri.getScheme(), "http", "https")) {
                    schema = uri.getPath();
                } else {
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
                for (String key : keys) {
                    param.put(key, uri.getQueryParameter(key));
                }
                PerformanceKit kit = PerformanceKit.getInstance();
                // A missing PerformanceKit instance skips the report instead of failing.
                if (kit != null) {
                    kit.onTriggerEvent("page", schema, param);
                }

            } catch (Exception ex) {
                UniApi.getLogger().e("RouterIntercept", ex.getMessage(), ex);
            }
        }
        // Called whether or not an event was sent, and its result is returned unchanged.
        return chain.doFilter(context, intent);
    }
}
