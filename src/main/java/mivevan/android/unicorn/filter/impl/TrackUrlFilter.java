package mivevan.android.unicorn.filter.impl;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;

import java.util.Arrays;
import java.util.List;

/**
 * Hands a page's tracking log request (the hosts the track adapter reads) to the track adapter
 * together with the page url; the request itself goes on down the chain.
 */
public class TrackUrlFilter implements RequestFilter {
    /**
     * Matched exactly, so other subdomains of these hosts are not reported.
     */
    private static final List<String> TRACK_HOSTS = Arrays.asList("log.m.taobao.com", "log.mmstat.com", "wgo.mmstat.com");

    @Override
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain filterChain) {
        String host = request.getUrl().getHost();
        if (host != null && TRACK_HOSTS.contains(host) && view != null && view.getTrackAdapter() != null) {
            // Only reported here; the request itself is not answered by this filter.
            view.getTrackAdapter().trackAPlusData(request.getUrl().toString(), view.getUrl());
        }
        return filterChain.doFilter(view, request, filterChain);
    }
}
