package mivevan.android.unicorn.filter.impl;

import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.UrlUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Serves a page's picture from the image cache of Phenix, where the resource manager preloads the
 * pictures a manifest names, and counts the hit.
 */
public class PhenixFilter implements RequestFilter {
    @Override
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain filterChain) {
        String url = request.getUrl().toString();
        // Only urls UrlUtil.isPicture accepts are looked up; the rest pass straight on.
        if (UrlUtil.isPicture(url)) {
            try {
                ResponseData data = Phenix.instance().fetchDiskCache(null, url, 0, false);
                // A miss (null) goes on down the chain.
                if (data != null) {
                    // The data holds either a stream or a byte range (offset, length), and the
                    // stream is preferred.
                    InputStream stream = data.inputStream != null ? data.inputStream
                            : new ByteArrayInputStream(data.bytes, data.offset, data.length);
                    if (view != null && view.getTrackAdapter() != null) {
                        view.getTrackAdapter().incrementPhenixCacheImage();
                    }
                    // The mime type comes from the url's extension. The encoding stays null.
                    return new WebResourceResponse(UrlUtil.getMimeTypeFromExtension(UrlUtil.getFileExtensionFromUrl(url)),
                            null, stream);
                }
            } catch (Throwable t) {
                // A failed lookup is logged and the request continues down the chain.
                LogHelper.e("PhenixFilter", t.getMessage(), t);
            }
        }
        return filterChain.doFilter(view, request, filterChain);
    }
}
