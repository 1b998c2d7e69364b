package mivevan.android.unicorn.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;

@RouterConfig(sort = 11300)
public class MtopPrefetchRouterFilter implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {

        Uri data = intent.getData();
        // A missing URI is skipped; a matching intent without a url extra still reaches
        // doPrefetch, with null.
        if (data != null && ("zenvelix".equals(data.getScheme())) && "act_webview".equals(data.getHost())) {
            String url = intent.getStringExtra("url");
            H5Utils.doPrefetch(url, context);
        }
        return chain.doFilter(context, intent);
    }
}
