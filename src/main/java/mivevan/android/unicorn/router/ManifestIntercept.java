/*
 * Router filter that warms the resource cache for Flutter routes before navigation continues. When
 * the intent's data URI has host flutter_view or flutter_transparent and a non-empty path, it
 * turns that path into a virtual Flutter URL. It then has ResourceManager check the manifest for
 * that URL in the Router state. Any error is logged, and the intent is always handed on to the
 * chain.
 */
package mivevan.android.unicorn.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.urc.ResourceManager;

@RouterConfig(sort = 16200)
public class ManifestIntercept implements RouterIntentFilter {
    private static final String TAG = "Nav.ZenvelixNavigator";

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        try {
            Uri uri = intent.getData();
            if (uri != null
                    && StringUtils.multiEquals(uri.getHost(), "flutter_view", "flutter_transparent")
                    && !TextUtils.isEmpty(uri.getPath())
            ) {
                String url = ResourceManager.buildVirtualFlutterUrl(uri.getPath());
                ResourceManager.getInstance().checkManifestWithUrl(url, ResourceManager.State.Router);
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().w(TAG, throwable);
        }
        return chain.doFilter(context, intent);
    }
}
