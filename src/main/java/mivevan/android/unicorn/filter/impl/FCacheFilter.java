package mivevan.android.unicorn.filter.impl;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.fcache.FCache;
import mivevan.android.fcache.FCacheRequest;
import mivevan.android.fcache.FCacheResourceResponse;
import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.LogHelper;

/**
 * Serves a request from the offline packages (fcache); the rest of the chain runs when no package
 * holds the resource.
 */
public class FCacheFilter implements RequestFilter {
    private final FCache fCache;

    public FCacheFilter(FCache fCache) {
        this.fCache = fCache;
    }

    @Override
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain filterChain) {
        // Without an fcache every request goes straight on down the chain.
        if (fCache != null) {
            String url = request.getUrl().toString();
            try {
                long start = System.currentTimeMillis();
                // The Referer is passed along only when the request has headers; otherwise null.
                FCacheResourceResponse cached = fCache.load(new FCacheRequest(FCacheRequest.Source.WEBVIEW, url,
                        request.getRequestHeaders() == null ? null : request.getRequestHeaders().get("Referer")));
                // A hit counts only with a stream. A response without one falls through to the
                // chain.
                if (cached != null && cached.getInputStream() != null) {
                    WebResourceResponse response = new WebResourceResponse(cached.getMimeType(), cached.getEncoding(),
                            cached.getInputStream());
                    if (cached.getHeaders() != null) {
                        response.setResponseHeaders(cached.getHeaders());
                    }
                    if (view != null && view.getTrackAdapter() != null) {
                        // The load time includes the lookup, because start was taken before
                        // fCache.load.
                        view.getTrackAdapter().callFCacheLoad(url, System.currentTimeMillis() - start,
                                cached.getCachePackageName(), cached.getCachePackageVersion(), null);
                    }
                    return response;
                }
            } catch (Throwable t) {
                // Any failure in the cache is logged and the request goes on down the chain, so
                // the cache alone never fails a load.
                LogHelper.e("FCacheFilter", t.getMessage(), t);
            }
        }
        return filterChain.doFilter(view, request, filterChain);
    }
}
