/*
 * Downgrades configured pages to a web view: when the reverse_unify_url_v2 config maps the target
 * to a replacement URL, doFilter counts a Page_Downgrading event and rewrites the intent to open
 * that URL in act_webview. The chain always continues, so later filters see the rewritten intent.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

@RouterConfig(sort = 4000)
public class ReverseUnify implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        Uri uri = intent.getData();
        if (uri != null) {
            String host = uri.getHost();
            String reverseUnifyUrl = isReverseUnifyUrl(context, intent);
            if (!TextUtils.isEmpty(reverseUnifyUrl)) {
                JSONObject props = new JSONObject();
                props.put("pageName", host);
                props.put("urlString", reverseUnifyUrl);
                AppMonitor.Counter.commit("error_code", "Page_Downgrading", props.toJSONString(), 1);

                // The original host was already recorded in the counter; the data now points at
                // the web view, with the replacement URL in url.
                intent.setData(Uri.parse("zenvelix://act_webview"));
                intent.putExtra("url", reverseUnifyUrl);
            }
        }
        return chain.doFilter(context, intent);
    }

    /**
     * Returns the replacement URL or null. The lookup key is the target host, except for
     * act_webview and weex_view, where it is the url extra passed through clearQuery. Only an
     * entry of type "1" yields its url; other types, missing keys and any exception, which is
     * logged, give null.
     */
    public String isReverseUnifyUrl(Context context, Intent intent) {
        try {
            Uri unifyUrl = intent.getData();
            if (unifyUrl == null) {
                return null;
            }
            String host = unifyUrl.getHost();
            if (StringUtils.multiEquals(unifyUrl.getHost(), "act_webview", "weex_view")) {
                host = UrlFlagUtils.clearQuery(intent.getStringExtra("url"));
            }
            // The config is a JSON object keyed by host or URL, each value holding type and url;
            // the default {} matches nothing.
            JSONObject reverseUnifyMap = JSON.parseObject(UniApi.getConfigCenter().getString("url_router", "reverse_unify_url_v2", "{}"));
            if (reverseUnifyMap.containsKey(host)) {
                JSONObject value = reverseUnifyMap.getJSONObject(host);
                String type = value.getString("type");
                String targetUrl = value.getString("url");
                if ("1".equals(type)) {
                    return targetUrl;
                } else if ("2".equals(type)) {
                    return null;
                } else if ("3".equals(type)) {
                    return null;
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("Nav.ZenvelixNavigator", e);
        }
        return null;
    }
}
