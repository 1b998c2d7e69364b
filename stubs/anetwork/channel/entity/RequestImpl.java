// Stand-in for the network SDK's request: URL, method, headers, parameters or body, timeouts. It
// turns itself into the wire request (anet.channel.request.Request) that the engine sends.
package anetwork.channel.entity;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import anet.channel.request.ByteArrayEntry;
import anetwork.channel.Header;
import anetwork.channel.Param;
import anetwork.channel.Request;

public class RequestImpl implements Request {
    private String url;
    private final Map<String, String> extProperties = new LinkedHashMap<>();
    private String method = "GET";
    private List<Header> headers = new ArrayList<>();
    private List<Param> params;
    private ByteArrayEntry bodyEntry;
    private String charset = "UTF-8";
    private boolean followRedirects = true;
    private int retryTime;
    private int connectTimeout;
    private int readTimeout;
    private boolean cookieEnabled = true;

    public RequestImpl() {
    }

    public RequestImpl(String url) {
        this.url = url;
    }

    public RequestImpl(URL url) {
        this.url = url != null ? url.toString() : null;
    }

    public RequestImpl(URI uri) {
        this.url = uri != null ? uri.toString() : null;
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public void setUri(URI uri) {
        this.url = uri != null ? uri.toString() : null;
    }

    public void setExtProperty(String key, String value) {
        extProperties.put(key, value);
    }

    public String getExtProperty(String key) {
        return extProperties.get(key);
    }

    @Override
    public void setHeaders(List<Header> headers) {
        this.headers = headers != null ? new ArrayList<>(headers) : new ArrayList<Header>();
    }

    @Override
    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    @Override
    public List<Header> getHeaders() {
        return headers;
    }

    @Override
    public void setMethod(String method) {
        if (method != null) {
            this.method = method.toUpperCase();
        }
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setParams(List<Param> params) {
        this.params = params;
    }

    @Override
    public List<Param> getParams() {
        return params;
    }

    @Override
    public void setBodyEntry(ByteArrayEntry entry) {
        this.bodyEntry = entry;
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public void setFollowRedirects(boolean follow) {
        this.followRedirects = follow;
    }

    @Override
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public int getRetryTime() {
        return retryTime;
    }

    @Override
    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    @Override
    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }

    @Override
    public void setCookieEnabled(boolean enabled) {
        this.cookieEnabled = enabled;
    }

    /** Parameters go in the query for GET, else in a form body unless a body entry was set. */
    public anet.channel.request.Request toWireRequest() {
        String cs = charset != null ? charset : "UTF-8";
        String encoded = encodeParams(cs);
        String target = url;
        byte[] body = bodyEntry != null ? bodyEntry.getBytes() : null;
        Map<String, String> h = new LinkedHashMap<>();
        if (!encoded.isEmpty()) {
            if ("GET".equals(method) || body != null) {
                target = url + (url.contains("?") ? "&" : "?") + encoded;
            } else {
                body = encoded.getBytes(java.nio.charset.Charset.forName(cs));
                h.put("Content-Type", "application/x-www-form-urlencoded; charset=" + cs);
            }
        }
        if (bodyEntry != null && bodyEntry.getContentType() != null) {
            h.put("Content-Type", bodyEntry.getContentType());
        }
        for (Header header : headers) {
            if (header != null && header.getName() != null) {
                h.put(header.getName(), header.getValue());
            }
        }
        return new anet.channel.request.Request(target, method, h, body, cs, connectTimeout, readTimeout, followRedirects);
    }

    private String encodeParams(String cs) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Param p : params) {
                if (p == null || p.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getKey(), cs)).append('=')
                        .append(URLEncoder.encode(p.getValue() != null ? p.getValue() : "", cs));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
