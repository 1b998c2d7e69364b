package mivevan.android.unicorn.urc.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.urc.jsruntime.JsRuntime;

@RouterConfig(sort = 11600)
public class ManifestRouterFilter implements RouterIntentFilter{

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        Uri data = intent.getData();

        if(data != null && "zenvelix".equals(data.getScheme())) {
            if ("act_webview".equals(data.getHost())){
                // The URL is null when the extra is absent, and it is passed on unchanged.
                String url = intent.getStringExtra("url");
                ResourceManager.getInstance().checkManifestWithUrl(url, ResourceManager.State.Router);
                JsRuntime.getInstance().onPageWillEnter(url);
            }
        }

        // Reached for matching and non-matching intents alike, so this filter only observes and
        // never blocks routing.
        return chain.doFilter(context, intent);
    }
}
