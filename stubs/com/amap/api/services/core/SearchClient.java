// Part of the stand-in for the AMap search SDK (com.amap.api.services): the searches are an outside
// web service, so each one is sent as an HTTP GET to the search service that the setting names,
// and its JSON answer is read into the result type. The setting is the system property
// "amap.search.baseUrl" (default http://127.0.0.1:8090/amap, this machine). The answer comes back
// on the main thread with code 1000 (success), 1800 (no service) or 1801 (unreadable answer).
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class SearchClient {
    public interface Callback<T> {
        void onResult(T result, int code);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SearchClient() {}

    public static String baseUrl() {
        return System.getProperty("amap.search.baseUrl", "http://127.0.0.1:8090/amap");
    }

    public static <T> void get(final String path, final Map<String, Object> params, final Class<T> type,
                               final Callback<T> callback) {
        new Thread(() -> {
            T result = null;
            int code;
            try {
                String body = fetch(path, params);
                try {
                    result = JSON.parseObject(body, type);
                    code = result == null ? AMapException.CODE_AMAP_CLIENT_ERROR_PROTOCOL : AMapException.CODE_AMAP_SUCCESS;
                } catch (RuntimeException e) {
                    code = AMapException.CODE_AMAP_CLIENT_ERROR_PROTOCOL;
                }
            } catch (Exception e) {
                code = AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION;
            }
            final T answer = result;
            final int answerCode = code;
            MAIN.post(() -> callback.onResult(answer, answerCode));
        }, "amap-search").start();
    }

    private static String fetch(String path, Map<String, Object> params) throws Exception {
        StringBuilder url = new StringBuilder(baseUrl()).append(path);
        char sep = '?';
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            url.append(sep).append(e.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            sep = '&';
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
