/*
 * Lets a TripWebview's JS bridge manager answer a resource request itself. The request is passed
 * down the chain when the view is not a TripWebview or the bridge manager has no response.
 */
package mivevan.android.unicorn.filter.impl;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.webview.TripWebview;

public class BridgeInterceptRequestFilter implements RequestFilter {

    @Override
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain filterChain) {
        if (view instanceof TripWebview) {
            // A non-null response ends the chain here, so filters added after this one are not
            // consulted.
            WebResourceResponse response = ((TripWebview) view).getJsBridgeManager().shouldInterceptRequest(view,
                    request);
            if (response != null) {
                return response;
            } else {
                return filterChain.doFilter(view, request, filterChain);
            }
        } else {
            // Views that are not TripWebview skip the bridge lookup entirely.
            return filterChain.doFilter(view, request, filterChain);
        }
    }
}
