/*
 * A router filter that acts only while OpenCoeus.sDebugId holds a session id. For intents whose
 * data host is act_webview, it rewrites the url extra so the page receives the debug id and two
 * socket addresses built from that id. Intents that don't match, or whose url already carries a
 * debugId, pass through unchanged, and every intent is handed on to the chain.
 */
package mivevan.android.h5inspector.coeus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

@RouterConfig(
    sort = 11500
)
public class CoeusRouterIntercept implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        try {
            Uri intentUri = intent.getData();
            if (intentUri != null && "act_webview".equals(intentUri.getHost()) && !TextUtils.isEmpty(OpenCoeus.sDebugId)) {
                String url = intent.getStringExtra("url");
                // If the url extra is missing, parsing fails and the catch below handles it. The
                // intent then continues unchanged.
                Uri uri = Uri.parse(url);
                String debugId = uri.getQueryParameter("debugId");
                if (TextUtils.isEmpty(debugId)) {
                    Uri.Builder uriBuilder = uri.buildUpon();
                    // The Uri that build() returns is discarded, but the builder keeps the
                    // parameter, so toString below still includes it.
                    uriBuilder.appendQueryParameter("debugId", OpenCoeus.sDebugId).build();
                    uriBuilder.appendQueryParameter("wsUrl",
                        String.format("wss://inspector-server.example/page/%s", OpenCoeus.sDebugId));
                    uriBuilder.appendQueryParameter("pluginsWsUrl",
                        String.format("wss://inspector-server.example/plugins/backend/%s", OpenCoeus.sDebugId));
                    intent.putExtra("url", uriBuilder.toString());
                }
            }
        } catch (Throwable t) {
            // Any failure is only logged, so a broken or absent url never stops navigation.
            UniApi.getLogger().w("Nav.ZenvelixNavigator", t);
        }
        // This line is reached on every path, including after an exception. The filter only edits
        // the intent and never ends routing itself.
        return chain.doFilter(context, intent);
    }
}
