/*
 * Runs request filters one after another in the order they were added. Each filter either returns
 * a response or passes the request on by calling doFilter on this chain again. The shared index
 * records how far the pass has got.
 */
package mivevan.android.unicorn.filter;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.interfaces.IWebView;

import java.util.ArrayList;
import java.util.List;

public class FilterChain implements RequestFilter {
    private List<RequestFilter> filters = new ArrayList<RequestFilter>();

    public void addFilter(RequestFilter filter) {
        filters.add(filter);
    }

    /**
     * index is never reset, so one chain instance supports a single pass; once every filter has
     * been used, further calls return null.
     */
    private int index = 0;

    @Override
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain filterChain) {
        if (index < filters.size()) {
            RequestFilter requestFilter = filters.get(index);
            index++;
            return requestFilter.doFilter(view, request, filterChain);
        }
        // Null here means no filter produced a response for the request.
        return null;
    }
}
