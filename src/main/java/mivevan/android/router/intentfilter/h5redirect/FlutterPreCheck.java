/*
 * Keeps a Flutter-host data URI and the flutter_path extra in step: a path in the URI is copied
 * into the extra, and an empty path is filled from the extra. Any exception, such as a missing
 * data URI, is logged and the intent still goes to next.
 */
package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

@RouterConfig(sort = 1400, virtual = true)
public class FlutterPreCheck implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context contextFrom, Intent intent, RouterChain next) {
        try {
            Uri uri = intent.getData();
            if (StringUtils.multiEquals(uri.getAuthority(), "flutter_view", "flutter_transparent")) {
                String flutterPath = uri.getPath();
                if (!TextUtils.isEmpty(flutterPath)) {
                    // An un_flutter extra that is already present is kept even when it is false,
                    // and UrlFlagUtils.isFlutter(Intent) then reports false.
                    if (!intent.hasExtra("un_flutter")) {
                        intent.putExtra("un_flutter", true);
                    }
                    intent.putExtra("flutter_path", flutterPath);
                } else {
                    flutterPath = intent.getStringExtra("flutter_path");
                    if (!TextUtils.isEmpty(flutterPath)) {
                        // Only the path is replaced; the scheme, host and query stay.
                        uri = uri.buildUpon().path(flutterPath).build();
                        intent.setData(uri);
                    }
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().d("Nav.ZenvelixNavigator", e.getMessage(), e);
        }

        return next.doFilter(contextFrom, intent);
    }
}
