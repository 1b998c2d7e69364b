/*
 * Normalizes Flutter navigation into one form: a data URI whose host is flutter_view or
 * flutter_transparent, plus a url extra. It accepts three inputs, tried in this order: a data URI
 * already on a Flutter host, an intent whose extras mark it as Flutter, or an act_webview URI
 * whose url extra points at a Flutter page. A page flagged _fli_overlay then gets the present
 * animation and a transparent host when the remote switch allows it. The intent always goes on to
 * next.
 */
package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.router.Anim;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

@RouterConfig(sort = 7000, virtual = true)
public class FlutterIntercept implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context contextFrom, Intent intent, RouterChain next) {
        Uri uri = intent.getData();
        boolean isTransparent = false;
        if (uri != null && StringUtils.multiEquals(uri.getHost(), "flutter_view", "flutter_transparent") && !TextUtils.isEmpty(uri.getPath())) {
            // Transparency can come from the data URI's own query or from the boolean extra, and
            // either one is enough.
            if (UrlFlagUtils.isBackgroundTransparent(uri) || intent.getBooleanExtra("_fli_background_transparent", false)) {
                isTransparent = true;
            }
            if (isTransparent) {
                // Only the authority changes, so the scheme, path and query survive; for example,
                // flutter_view/x becomes flutter_transparent/x.
                uri = uri.buildUpon().authority("flutter_transparent").build();
                intent.setData(uri);
            }
            // A url extra that is already present is kept, so the rewritten data URI never
            // replaces a caller-supplied URL.
            if (!intent.hasExtra("url")) {
                intent.putExtra("url", uri.toString());
            }
        } else if (UrlFlagUtils.isFlutter(intent)) {
            if (UrlFlagUtils.isBackgroundTransparent(uri) || intent.getBooleanExtra("_fli_background_transparent", false)) {
                isTransparent = true;
            }
            uri = (uri != null ? uri.buildUpon() : new Uri.Builder()).scheme("zenvelix").authority(isTransparent ? "flutter_transparent" : "flutter_view").path(intent.getStringExtra("flutter_path")).build();
            intent.setData(uri);
            if (!intent.hasExtra("url")) {
                intent.putExtra("url", uri.toString());
            }
        } else if (uri != null
                && "zenvelix".equals(uri.getScheme())
                && "act_webview".equals(uri.getHost())) {
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                Uri urlUri = Uri.parse(url);
                if (UrlFlagUtils.isFlutter(urlUri)) {
                    // Here transparency is read only from the web URL's query, not from the intent
                    // extra, and the url extra keeps the web URL.
                    isTransparent = UrlFlagUtils.isBackgroundTransparent(urlUri);
                    uri = uri.buildUpon().scheme("zenvelix").authority(isTransparent ? "flutter_transparent" : "flutter_view").path(urlUri.getQueryParameter("flutter_path")).build();
                    intent.setData(uri);
                }
            }
        }
        if (uri != null && StringUtils.multiEquals(uri.getHost(), "flutter_view", "flutter_transparent")) {
            String flutterUri = intent.getStringExtra("url");
            Uri urlUri = Uri.parse(flutterUri);
            // Overlay is read from the url extra rather than the data URI, and an overlay extra is
            // copied into that URL's query so the later steps see a single flag.
            boolean overlay = UriUtils.getBooleanQueryParameter(urlUri, "_fli_overlay", false);
            if (!overlay && intent.getBooleanExtra("_fli_overlay", false)) {
                overlay = true;
                urlUri = urlUri.buildUpon().appendQueryParameter("_fli_overlay", "true").build();
            }
            if (overlay) {//是否是present
                // A missing config value counts as enabled.
                boolean isOpen = UniApi.getConfigCenter().getBoolean("zenvelix_unicorn", "enableOverlay", true);
                if (isOpen) {
                    // Any existing anim type is removed first, so the URL ends up with exactly one
                    // _fli_anim_type=present.
                    urlUri = UriUtils.removeUriQueryParameter(urlUri, "_fli_anim_type");
                    urlUri = urlUri.buildUpon().appendQueryParameter("_fli_anim_type", Anim.present.name()).build();
                    intent.putExtra("url", urlUri.toString());
                    if (!"flutter_transparent".equals(uri.getHost())) {
                        intent.setData(uri.buildUpon().authority("flutter_transparent").build());
                    }
                } else {
                    // With the switch off, the flag is dropped from the stored URL and the data
                    // host is left as it was.
                    urlUri = UriUtils.removeUriQueryParameter(urlUri, "_fli_overlay");
                    intent.putExtra("url", urlUri.toString());
                }
            }
        }
        return next.doFilter(contextFrom, intent);
    }

}
