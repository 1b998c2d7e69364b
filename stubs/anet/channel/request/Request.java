// Stand-in for the network SDK's wire request: what interceptors see and HttpConnector sends.
package anet.channel.request;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final byte[] body;
    private final String charset;
    public final int connectTimeout;
    public final int readTimeout;
    public final boolean followRedirects;

    public Request(String url, String method, Map<String, String> headers, byte[] body, String charset,
                   int connectTimeout, int readTimeout, boolean followRedirects) {
        this.url = url;
        this.method = method != null ? method : "GET";
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers != null ? headers : Collections.<String, String>emptyMap()));
        this.body = body;
        this.charset = charset;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.followRedirects = followRedirects;
    }

    public String getUrlString() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public String getContentEncoding() {
        return charset != null ? charset : "UTF-8";
    }
}
