// Stand-in for the UC web view SDK's WebResourceRequest (com.uc.webview.export): a request of the
// page, read from the system core's android.webkit.WebResourceRequest or made by the caller.
package com.uc.webview.export;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class WebResourceRequest implements android.webkit.WebResourceRequest {
    private final Uri mUrl;
    private final boolean mForMainFrame;
    private final boolean mRedirect;
    private final boolean mHasGesture;
    private final String mMethod;
    private final Map<String, String> mHeaders;

    public WebResourceRequest(String url, Map<String, String> headers) {
        this(Uri.parse(url), false, false, false, "GET", headers);
    }

    public WebResourceRequest(Uri url, boolean forMainFrame, boolean redirect, boolean hasGesture,
                              String method, Map<String, String> headers) {
        mUrl = url;
        mForMainFrame = forMainFrame;
        mRedirect = redirect;
        mHasGesture = hasGesture;
        mMethod = method;
        mHeaders = headers == null ? new HashMap<String, String>() : headers;
    }

    WebResourceRequest(android.webkit.WebResourceRequest request) {
        this(request.getUrl(), request.isForMainFrame(), request.isRedirect(), request.hasGesture(),
            request.getMethod(), request.getRequestHeaders());
    }

    @Override
    public Uri getUrl() {
        return mUrl;
    }

    @Override
    public boolean isForMainFrame() {
        return mForMainFrame;
    }

    @Override
    public boolean isRedirect() {
        return mRedirect;
    }

    @Override
    public boolean hasGesture() {
        return mHasGesture;
    }

    @Override
    public String getMethod() {
        return mMethod;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return mHeaders;
    }
}
