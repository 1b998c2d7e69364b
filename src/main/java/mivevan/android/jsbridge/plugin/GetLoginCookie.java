/*
 * Looks up a stored cookie by name for the page loaded in the WebView and returns its value.
 * Cookies come from the "COOKIES" string list in app preferences. Each entry is split on ";", and
 * a cookie is returned only if one of its attributes is a domain matching the page's host and its
 * first name=value pair has the requested name.
 */
package mivevan.android.jsbridge.plugin;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.List;
import java.util.Locale;

@JsApiMetaData(securityLevel = 2, method = "get_login_cookie")
public class GetLoginCookie extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject params, JsCallBackContext callback) {
        // Without a WebView, or with an empty key, no callback is sent.
        if (mWebView != null) {
            // getHost can give null, for example for a URL without a host; domainMatches then
            // returns false, so no cookie matches.
            String host = Uri.parse(mWebView.getUrl()).getHost();
            String key = params.getString("key");
            if (!TextUtils.isEmpty(key)) {
                Preferences preferences = Preferences.getPreferences(mContext);
                List<String> cookies = preferences.getStringArrayPref("COOKIES");
                for (String cookieStr : cookies) {
                    if (TextUtils.isEmpty(cookieStr)) {
                        continue;
                    }
                    String[] cookieParam = cookieStr.split(";");
                    for (int i = 0; cookieParam != null && i < cookieParam.length; i++) {
                        // Attributes without "=" or with nothing after it are skipped by the
                        // length check below.
                        String[] entry = cookieParam[i].trim().split("=");
                        if(entry == null || entry.length <= 1) {
                            continue;
                        }
                        if ("domain".equalsIgnoreCase(entry[0])) {
                            if (domainMatches(host, entry[1])) {
                                // The cookie's own name and value come from the first segment,
                                // split at the first "=" only, so "t=a=b" gives the name "t" and
                                // the value "a=b".
                                String[] pair = cookieParam[0].split("=", 2);
                                if (pair.length > 1 && TextUtils.equals(pair[0], key)) {
                                    CallBackResult callBackResult = new CallBackResult();
                                    callBackResult.addData(pair[0], pair[1]);
                                    callback.success(callBackResult);
                                    return true;
                                }
                            }
                        }
                    }
                }
                // Reached only after every stored cookie has been checked without a match.
                callback.error("-1", "not found");
            }
        }

        return true;
    }

    /**
     * Matches a host to a cookie domain, ignoring case and any leading dot. ".zenvelix.com" matches
     * "zenvelix.com" and "a.zenvelix.com" but not "xfliggy.com".
     */
    private static boolean domainMatches(String host, String domain) {
        if (host == null || domain == null) {
            return false;
        }
        String d = domain.trim().toLowerCase(Locale.ROOT);
        // The leading dot is dropped so that ".example.com" and "example.com" behave the same.
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        // A domain of only "." would otherwise shrink to "" and match any host that ends in a dot.
        if (d.isEmpty()) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        // Requiring a "." before the suffix keeps "myexample.com" from matching the domain
        // "example.com".
        return h.equals(d) || h.endsWith("." + d);
    }
}
