// Stand-in for the UC web view SDK's WebResourceResponse (com.uc.webview.export). It is the
// system core's android.webkit.WebResourceResponse, so a response handed back from a
// shouldInterceptRequest goes to the system WebView as it is.
package com.uc.webview.export;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse extends android.webkit.WebResourceResponse {

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
                               Map<String, String> responseHeaders, InputStream data) {
        super(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

    static WebResourceResponse of(android.webkit.WebResourceResponse response) {
        if (response == null || response instanceof WebResourceResponse) {
            return (WebResourceResponse) response;
        }
        WebResourceResponse copy = new WebResourceResponse(response.getMimeType(), response.getEncoding(),
            response.getData());
        if (response.getReasonPhrase() != null && !response.getReasonPhrase().isEmpty()) {
            copy.setStatusCodeAndReasonPhrase(response.getStatusCode(), response.getReasonPhrase());
        }
        copy.setResponseHeaders(response.getResponseHeaders());
        return copy;
    }

    public InputStream getInputStream() {
        return getData();
    }
}
