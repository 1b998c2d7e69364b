/*
 * Router filter that catches links to one web home page and opens the native home screen instead.
 * It takes the candidate URL from a webview route's url extra, or from an http(s) intent's data.
 * It accepts the URL only for four fixed hosts and one exact path, then reads the fragment to
 * decide whether the page would show its home. If so, it navigates to the native home with the
 * original extras, skipping the navigator's hooks and preprocessing, and stops the chain. Every
 * other intent goes on to the next filter.
 */
package mivevan.android.launcher.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

@RouterConfig(sort = 2500)
public class BtripRedirectHome implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        if (intent.getData() != null) {
            Uri originUri;
            if ("act_webview".equals(intent.getData().getHost()) && intent.hasExtra("url")) {
                originUri = Uri.parse(intent.getStringExtra("url"));
            } else if (StringUtils.multiEquals(intent.getData().getScheme(), "http", "https")) {
                originUri = intent.getData();
            } else {
                originUri = null;
            }
            if (null != originUri
                    && !TextUtils.isEmpty(originUri.getScheme())
                    && !TextUtils.isEmpty(originUri.getPath())
                    && ("market.wapa.taobao.com".equals(originUri.getHost())
                        || "market.m.taobao.com".equals(originUri.getHost())
                        || "market.wapa.alibtrip.com".equals(originUri.getHost())
                        || "market.m.alibtrip.com".equals(originUri.getHost()))
                    && StringUtils.multiEquals(originUri.getScheme(), "http", "https")
                    && originUri.getPath().equals("/app/btrip-fe/rx-alitrip-main/home.html")) {
                // Decodes the whole URL once and parses it again, so an encoded fragment such as
                // %23/index becomes a real fragment.
                Uri newIntentUri = Uri.parse(Uri.decode(originUri.toString()));
                // without a fragment the page opens the home by default
                boolean targetHome = true;
                String fragment = newIntentUri.getFragment();
                if (!TextUtils.isEmpty(fragment)) {
                    // Drops any query inside the fragment. For #/index?from=x the path is /index,
                    // giving true; for #/detail it gives false.
                    String path = fragment.split("\\?")[0];
                    targetHome = TextUtils.equals("/", path) || TextUtils.equals("/index", path);
                }
                UniApi.getLogger().w("BtripRedirectHome", "newIntentUri = " + newIntentUri.toString());
                if (targetHome) {
                    Nav.from(context).skipHooker().skipPriorHooker().skipPreprocess().withExtras(intent.getExtras()).toUri("zenvelix://home_main");
                    // Returning false without calling the chain ends routing for this intent here.
                    return false;
                }
            }
        }
        return chain.doFilter(context, intent);
    }
}
