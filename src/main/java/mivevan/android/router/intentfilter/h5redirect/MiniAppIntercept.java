/*
 * Opens mini-app URLs carried in the url extra of an act_webview intent through Triver instead of
 * passing them on. The windmill feature module must be installed first. When it is, a successful
 * Triver.openApp ends the chain, and a false result or a thrown error lets the intent continue.
 * When it is not, installation starts, the app opens in the install callback, and the chain ends
 * at once.
 */
package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.triver.Triver;
import com.youku.arch.solid.SolidServer;
import com.youku.arch.solid.lifecycle.SolidRequest;

import mivevan.android.appbundle.installer.DynamicFeatureUtils;
import mivevan.android.appbundle.installer.IResultListener;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

@RouterConfig(sort = 8000)
public class MiniAppIntercept implements RouterIntentFilter {
    /**
     * Feature module that is checked, and installed if needed, before any mini app is opened.
     */
    private static final String splitName = "windmill";

    @Override
    public boolean doFilter(final Context contextFrom, Intent intent, RouterChain next) {
        Uri uri = intent.getData();
        if (uri != null
                && "zenvelix".equals(uri.getScheme())
                && "act_webview".equals(uri.getHost())) {
            String url = intent.getStringExtra("url");
            final Uri newUri = url != null ? Uri.parse(url) : null;
            if (newUri != null && UrlFlagUtils.isMiniApp(newUri)) {
                UniApi.getLogger().d("Windmill", url);
                // Requests a status check for the group named map before any open attempt.
                checkMapSoStatus();
                if (DynamicFeatureUtils.isInstallFeature(splitName)) {
                    try {
                        if (Triver.openApp(contextFrom, newUri, new Bundle())) {
                            // Returning false without calling next stops the remaining filters.
                            return false;
                        }
                    } catch (Throwable e) {
                        UniApi.getLogger().e("Windmill", e);
                    }
                } else {
                    DynamicFeatureUtils.startInstallFeature(contextFrom, splitName, false, new IResultListener() {
                        @Override
                        public void onResult(Bundle bundle) {
                            try {
                                // The callback opens the app whatever the bundle holds, because
                                // the chain has already ended by the time it runs.
                                Triver.openApp(contextFrom, newUri, new Bundle());
                            } catch (Throwable e) {
                                UniApi.getLogger().e("Windmill", e);
                            }
                        }
                    });
                    return false;
                }
            }
        }
        return next.doFilter(contextFrom, intent);
    }

    private void checkMapSoStatus() {
        SolidRequest request = new SolidRequest();
        request.name = "map";
        SolidServer.checkSoGroupStatus(request);
    }
}
