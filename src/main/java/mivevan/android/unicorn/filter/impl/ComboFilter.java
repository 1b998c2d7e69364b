/*
 * Serves cached combo resources to a TripWebview. It needs the combo cache switch on and
 * ConfigManager to accept the URL. The cached entry from ResourceManager is turned into a
 * WebResourceResponse built from its stored data and headers. Cache misses and other views
 * continue down the filter chain.
 */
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

public class ComboFilter implements RequestFilter {
    @Override
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain filterChain) {
        String url = request.getUrl().toString();
        boolean enableComboCache = ConfigManager.getInstance().enableComboCache();
        boolean isComboUrl = ConfigManager.getInstance().isComboUrl(url);
        // All three conditions must hold, otherwise the cache is not consulted.
        if (enableComboCache && isComboUrl && view instanceof TripWebview) {
            WebResourceResponse response = loadComboCache((TripWebview) view, url);
            if(response != null){
                return response;
            }else{
                // A cache miss falls through to the rest of the chain.
                return filterChain.doFilter(view, request, filterChain);
            }
        }
        return filterChain.doFilter(view, request, filterChain);
    }

    private WebResourceResponse loadComboCache(TripWebview webview, String url) {
        ComboCacheObject comboCache = ResourceManager.getInstance().loadComboCache(url);
        if (comboCache != null) {
            String contentType = null;
            // Content-Type is looked up in two spellings, exact case first, then all lowercase.
            if (comboCache != null && comboCache.headers.containsKey("Content-Type")) {
                contentType = comboCache.headers.get("Content-Type");
            } else if (comboCache.headers != null && comboCache.headers.containsKey("content-type")) {
                contentType = comboCache.headers.get("content-type");
            }

            String mimetype = null;
            String encodeing = null;

            if (contentType != null) {
                // For "text/css; charset=utf-8" the mimetype is "text/css" and the encoding is
                // "utf-8". Without a ";" the mimetype stays null.
                if (contentType.indexOf(";") > 0) {
                    mimetype = contentType.substring(0, contentType.indexOf(";"));
                }
                if (contentType.indexOf("charset=") > 0) {
                    encodeing = contentType.substring(contentType.indexOf("charset=") + 8);
                }
            } else {
                // Without a content type, the MIME type comes from the URL's file extension.
                mimetype = UrlUtil.getMimeTypeFromExtension(UrlUtil.getFileExtensionFromUrl(url));
            }
            // The stored Cache-Control is replaced by a lowercase no-store header.
            comboCache.headers.remove("Cache-Control");
            comboCache.headers.put("cache-control", "no-store");
            WebResourceResponse newResponse = new WebResourceResponse(mimetype, encodeing,
                    new ByteArrayInputStream(comboCache.data.getBytes()));
            newResponse.setResponseHeaders(comboCache.headers);
            if (webview != null && webview.getDebugHelper() != null) {
                // The debug helper receives 1 for a response taken from cache and 0 otherwise.
                webview.getDebugHelper().onResourceReceivedCacheInfo(url, comboCache.fromCache ? 1 : 0, "");
            }
            return newResponse;
        }
        return null;
    }
}
