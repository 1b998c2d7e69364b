// Stand-in for the network SDK's request as callers build it.
package anetwork.channel;

import java.util.List;

import anet.channel.request.ByteArrayEntry;

public interface Request {
    String getUrlString();

    void setUri(java.net.URI uri);

    void setHeaders(List<Header> headers);

    void addHeader(String name, String value);

    List<Header> getHeaders();

    void setMethod(String method);

    String getMethod();

    void setParams(List<Param> params);

    List<Param> getParams();

    void setBodyEntry(ByteArrayEntry entry);

    void setCharset(String charset);

    String getCharset();

    void setFollowRedirects(boolean follow);

    void setRetryTime(int retryTime);

    void setConnectTimeout(int timeout);

    void setReadTimeout(int timeout);

    void setCookieEnabled(boolean enabled);

    void setExtProperty(String key, String value);
}
