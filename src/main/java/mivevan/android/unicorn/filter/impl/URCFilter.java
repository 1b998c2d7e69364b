package mivevan.android.unicorn.filter.impl;

import android.text.TextUtils;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.urc.CacheObject;
import mivevan.android.unicorn.urc.ConfigManager;
import mivevan.android.unicorn.urc.DownloadManager;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.UrlUtil;
import mivevan.android.unicorn.webview.TripWebview;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Serves a request from the URL resource cache: the page the web view was told to load from
 * cache (a cached file, or a prefetch still downloading), else a CDN resource the manifest
 * downloaded before.
 */
public class URCFilter implements RequestFilter {
    private static final String TAG = "URCFilter";
    /**
     * A prefetch still downloading holds this request for at most this long. A timeout lands in
     * the catch, and the request goes on down the chain.
     */
    private static final long PREFETCH_WAIT_SECONDS = 10;

    @Override
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain filterChain) {
        if (view instanceof TripWebview) {
            String url = request.getUrl().toString();
            WebResourceResponse response = null;
            try {
                // Order: the page's own cache object, then a pending prefetch, then the CDN cache,
                // the last only when caching is enabled.
                Object cache = ((TripWebview) view).getCacheObject(url);
                if (cache instanceof CacheObject) {
                    response = fromCacheObject(url, (CacheObject) cache);
                } else if (cache instanceof Future) {
                    Object download = ((Future<?>) cache).get(PREFETCH_WAIT_SECONDS, TimeUnit.SECONDS);
                    if (download instanceof DownloadManager.DownloadResponse) {
                        DownloadManager.DownloadResponse data = (DownloadManager.DownloadResponse) download;
                        // A finished download without data falls through to the chain.
                        if (data.data != null) {
                            response = build(url, data.headers, new ByteArrayInputStream(data.data));
                        }
                    }
                } else if (ConfigManager.getInstance().enableCache()) {
                    response = fromCacheObject(url, ResourceManager.getInstance().getCDNCache(url));
                }
            } catch (Throwable t) {
                LogHelper.e(TAG, t.getMessage(), t);
            }
            if (response != null) {
                // The debug helper records that "urc" served this resource.
                if (((TripWebview) view).getDebugHelper() != null) {
                    ((TripWebview) view).getDebugHelper().onResourceReceivedCacheInfo(url, 1, "urc");
                }
                return response;
            }
        }
        return filterChain.doFilter(view, request, filterChain);
    }

    private WebResourceResponse fromCacheObject(String url, CacheObject cacheObject) throws Exception {
        // A missing or deleted file yields null, so the chain serves the request.
        if (cacheObject == null || cacheObject.file == null || !cacheObject.file.exists()) {
            return null;
        }
        return build(url, cacheObject.headers, new FileInputStream(cacheObject.file));
    }

    private WebResourceResponse build(String url, Map<String, String> headers, InputStream data) {
        // Copied, so the given map is never changed and a null map gives empty headers.
        Map<String, String> responseHeaders = new HashMap<>();
        if (headers != null) {
            responseHeaders.putAll(headers);
        }
        // HashMap keys are case-sensitive; only these two spellings are tried.
        String contentType = responseHeaders.get("Content-Type");
        if (contentType == null) {
            contentType = responseHeaders.get("content-type");
        }
        String mimeType = null;
        String encoding = null;
        if (!TextUtils.isEmpty(contentType)) {
            // "text/html; charset=utf-8" gives mime "text/html" and encoding "utf-8"; 8 is the
            // length of "charset=". A ';' at index 0 keeps the whole string.
            int semicolon = contentType.indexOf(';');
            mimeType = (semicolon > 0 ? contentType.substring(0, semicolon) : contentType).trim();
            int charset = contentType.indexOf("charset=");
            if (charset > 0) {
                encoding = contentType.substring(charset + 8).trim();
            }
        }
        // With no usable Content-Type, the mime type comes from the url's extension.
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = UrlUtil.getMimeTypeFromExtension(UrlUtil.getFileExtensionFromUrl(url));
        }
        WebResourceResponse response = new WebResourceResponse(mimeType, encoding, data);
        response.setResponseHeaders(responseHeaders);
        return response;
    }
}
