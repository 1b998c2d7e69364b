package mivevan.android.unicorn.windvane.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mivevan.android.common.utils.UriUtils;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.util.H5Utils;

@RouterConfig(sort = 11500)
public class WindvaneRouterIntercept implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        try {
            Uri uri = intent.getData();
            if (uri != null && "zenvelix".equals(uri.getScheme()) && "act_webview".equals(uri.getHost())) {
                String url = intent.getStringExtra("url");
                Uri oldSchemeUri = Uri.parse(url);
                // The _fli_use_windvane flag is checked first, and _fli_windvane only when that
                // one is false or absent.
                String supportParam = "_fli_use_windvane";
                boolean isWV = UriUtils.getBooleanQueryParameter(oldSchemeUri, supportParam, false);
                if (!isWV) {
                    supportParam = "_fli_windvane";
                    isWV = UriUtils.getBooleanQueryParameter(oldSchemeUri, supportParam, false);
                }
                if(isWV || H5Utils.isWindvanePage(url)) {
                    uri = uri.buildUpon().authority("wv_webview").build();
                    intent.setData(uri);
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().w("Nav.ZenvelixNavigator", e);
        }
        return chain.doFilter(context, intent);
    }
}
