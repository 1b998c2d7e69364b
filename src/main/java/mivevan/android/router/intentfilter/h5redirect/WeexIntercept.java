/*
 * Reroutes an act_webview intent whose url extra is a Weex page to a weex_view or weex_transparent
 * data URI. Before that, it makes sure the Weex init task has been waited on when the engine is
 * not ready. The ActivityName extra gets weex$ plus the page URL without its query or fragment.
 */
package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.weex.WXSDKEngine;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.LaunchmanApi;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

@RouterConfig(sort = 10000)
public class WeexIntercept implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context contextFrom, Intent intent, RouterChain next) {
        Uri uri = intent.getData();
        if (uri != null) {
            if ("zenvelix".equals(uri.getScheme()) && "act_webview".equals(uri.getHost())) {

                String url = intent.getStringExtra("url");
                Uri newUri = url != null ? Uri.parse(url) : null;
                boolean isWeex = UrlFlagUtils.isWeex(newUri);
                if (isWeex) {
                    try {
                        // The launch manager is asked to wait for the init task only while the
                        // engine is uninitialized; a failed lookup or wait is logged and routing
                        // goes on.
                        if (!WXSDKEngine.isInitialized()) {
                            LaunchmanApi launchman = GetIt.get(LaunchmanApi.class);
                            if (launchman != null) {
                                launchman.waitTask(Class.forName("com.taobao.trip.weex.WeexInitWork"));
                            }
                        }
                    } catch (Throwable e) {
                        UniApi.getLogger().e("Nav.ZenvelixNavigator", e.getMessage(), e);
                    }

                    // Only the authority changes; the scheme, path and query of the act_webview
                    // URI stay.
                    Uri.Builder builder = uri.buildUpon();
                    if (UrlFlagUtils.isBackgroundTransparent(newUri)) {
                        builder = builder.authority("weex_transparent");
                    } else {
                        builder = builder.authority("weex_view");
                    }
                    Uri router = builder.build();
                    intent.setData(router);
                    intent.putExtra("ActivityName", "weex$" + UrlFlagUtils.clearQuery(url));
                }
            }
        }

        return next.doFilter(contextFrom, intent);
    }
}
