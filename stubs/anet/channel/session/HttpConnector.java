// Stand-in for the network SDK's HTTP connection: sends a wire request with HttpURLConnection and
// streams the answer to the callback. The "anet.baseUrl" system property, when set, replaces the
// scheme, host and port of every request (so runs and tests reach this machine).
package anet.channel.session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;

public class HttpConnector {
    public static final int ERROR_IO = -7;

    public static String rewrite(String url) {
        String base = System.getProperty("anet.baseUrl");
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        try {
            URI u = URI.create(url.startsWith("//") ? "http:" + url : url);
            String rest = (u.getRawPath() != null ? u.getRawPath() : "") + (u.getRawQuery() != null ? "?" + u.getRawQuery() : "");
            return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + rest;
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    public static void connect(Request request, Callback callback) {
        HttpURLConnection conn = null;
        long start = System.currentTimeMillis();
        int code = ERROR_IO;
        String desc = null;
        long received = 0;
        try {
            conn = (HttpURLConnection) new URL(rewrite(request.getUrlString())).openConnection();
            conn.setConnectTimeout(request.connectTimeout > 0 ? request.connectTimeout : 15000);
            conn.setReadTimeout(request.readTimeout > 0 ? request.readTimeout : 15000);
            conn.setInstanceFollowRedirects(request.followRedirects);
            conn.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            byte[] body = request.getBody();
            if (body != null && !"GET".equalsIgnoreCase(request.getMethod())) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            code = conn.getResponseCode();
            Map<String, List<String>> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    headers.put(e.getKey(), e.getValue());
                }
            }
            callback.onResponseCode(code, headers);
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                int total = conn.getContentLength();
                try (InputStream input = in) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = input.read(buf)) > 0) {
                        received += n;
                        byte[] chunk = new byte[n];
                        System.arraycopy(buf, 0, chunk, 0, n);
                        callback.onDataReceiveSize(total, (int) received, ByteArray.wrap(chunk));
                    }
                }
            }
            desc = conn.getResponseMessage();
            anetwork.channel.monitor.Monitor.onTransfer(received, System.currentTimeMillis() - start);
        } catch (IOException | RuntimeException e) {
            code = ERROR_IO;
            desc = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        DefaultFinishEvent event = new DefaultFinishEvent(code, desc, request);
        event.rs.contentLength = received;
        callback.onFinish(event);
    }
}
