/*
 * Blocks requests whose URL the TripWebview's request intercept accepts, answering them with an
 * empty response. All other requests, and views that are not TripWebview, continue down the filter
 * chain.
 */
package mivevan.android.unicorn.filter.impl;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.webview.TripWebview;

import java.io.ByteArrayInputStream;

public class CustomFilter implements RequestFilter {
    @Override
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain filterChain) {
        if (view instanceof TripWebview) {
            TripWebview webview = (TripWebview) view;
            // A null request intercept means nothing is blocked; getRequestIntercept is called
            // twice, once for the check and once for the call.
            if (webview.getRequestIntercept() != null && webview.getRequestIntercept().shouldInterceptRequest(request.getUrl().toString())) {
                // The blocking response has an empty body, an empty MIME type and a null encoding.
                ByteArrayInputStream stream = new ByteArrayInputStream("".getBytes());
                return new WebResourceResponse("", null, stream);
            }
        }
        // Reached for non-TripWebview views, a missing intercept, or a URL the intercept declined.
        return filterChain.doFilter(view, request, filterChain);
    }
}
