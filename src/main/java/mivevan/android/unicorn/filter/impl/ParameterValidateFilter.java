package mivevan.android.unicorn.filter.impl;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.ConfigHelper;
import mivevan.android.unicorn.util.LogHelper;

import java.io.ByteArrayInputStream;

/**
 * Stops a request whose url matches the configured risk list ("risk_url_list") with an empty
 * answer; others go on down the chain.
 */
public class ParameterValidateFilter implements RequestFilter {
    @Override
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain filterChain) {
        String url = request.getUrl().toString();
        if (ConfigHelper.isRiskUrl(url)) {
            LogHelper.d("ParameterValidateFilter", "risk url blocked: " + url);
            // Answered here with an empty plain-text body. The request goes neither to the later
            // filters nor to the network.
            return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
        }
        return filterChain.doFilter(view, request, filterChain);
    }
}
