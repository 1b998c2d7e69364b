/*
 * Filter contract: return a response to answer the request, or delegate to filterChain.doFilter to
 * let the next filter try.
 */
package mivevan.android.unicorn.filter;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.interfaces.IWebView;

public interface RequestFilter {
    WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain filterChain);
}
