package mivevan.android.unicorn.filter.impl;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.urc.ComboCacheObject;
import mivevan.android.unicorn.urc.ConfigManager;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.util.UrlUtil;
import mivevan.android.unicorn.webview.TripWebview;

import java.io.ByteArrayInputStream;

/**
 * Serves combo URLs from the resource cache when combo caching is enabled and the view is a
 * TripWebview. A cache miss continues the chain.
 */
public class ComboFilter implements RequestFilter {
    @Override
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain filterChain) {
        String url = request.getUrl().toString();
        boolean enableComboCache = ConfigManager.getInstance().enableComboCache();
        boolean isComboUrl = ConfigManager.getInstance().isComboUrl(url);
        if (enableComboCache && isComboUrl && view instanceof TripWebview) {
            WebResourceResponse response = loadComboCache((TripWebview) view, url);
            if(response != null){
                return response;
            }else{
                return filterChain.doFilter(view, request, filterChain);
            }
        }
        return filterChain.doFilter(view, request, filterChain);
    }

    private WebResourceResponse loadComboCache(TripWebview webview, String url) {
        ComboCacheObject obj = ResourceManager.getInstance().loadComboCache(url);
        if (obj != null) {
            String contentType = null;
            // Only the exact "Content-Type" and the all-lowercase "content-type" header names are
            // checked.
            if (obj != null && obj.headers.containsKey("Content-Type")) {
                contentType = obj.headers.get("Content-Type");
            } else if (obj.headers != null && obj.headers.containsKey("content-type")) {
                contentType = obj.headers.get("content-type");
            }

            String mimetype = null;
            String encodeing = null;

            if (contentType != null) {
                // Example: "text/css; charset=utf-8" gives mimetype text/css and encoding utf-8. A
                // value without ';', such as "text/css", leaves mimetype null.
                if (contentType.indexOf(";") > 0) {
                    mimetype = contentType.substring(0, contentType.indexOf(";"));
                }
                if (contentType.indexOf("charset=") > 0) {
                    encodeing = contentType.substring(contentType.indexOf("charset=") + 8);
                }
            } else {
                // With no content type header, the mime type comes from the URL's file extension.
                mimetype = UrlUtil.getMimeTypeFromExtension(UrlUtil.getFileExtensionFromUrl(url));
            }
            // Cache-Control is replaced with no-store so the WebView does not store the cached
            // combo response again.
            obj.headers.remove("Cache-Control");
            obj.headers.put("cache-control", "no-store");
            WebResourceResponse newResponse = new WebResourceResponse(mimetype, encodeing,
                    new ByteArrayInputStream(obj.data.getBytes()));
            newResponse.setResponseHeaders(obj.headers);
            if (webview != null && webview.getDebugHelper() != null) {
                // Reports 1 when the data came from cache, otherwise 0.
                webview.getDebugHelper().onResourceReceivedCacheInfo(url, obj.fromCache ? 1 : 0, "");
            }
            return newResponse;
        }
        return null;
    }
}
