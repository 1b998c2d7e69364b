// Stand-in for the Phenix image loader SDK (com.taobao.phenix): loads a URL with HttpURLConnection on the calling thread.
package com.taobao.phenix.loader.network;

import com.taobao.phenix.entity.ResponseData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DefaultHttpLoader implements HttpLoader {
    private static final int TIMEOUT_MS = 15000;

    @Override
    public void load(String url, Map<String, String> extras, FinishCallback callback) {
        HttpURLConnection conn = null;
        try {
            if (url.startsWith("//")) {
                url = "https:" + url;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code != 200) {
                callback.onError(new HttpCodeResponseException(code));
                return;
            }
            int total = conn.getContentLength();
            ByteArrayOutputStream os = new ByteArrayOutputStream(total > 0 ? total : 8192);
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
            byte[] body = os.toByteArray();
            if (total > 0 && body.length < total) {
                callback.onError(new IncompleteResponseException());
                return;
            }
            if (extras != null) {
                extras.put("content_length", String.valueOf(body.length));
            }
            callback.onFinished(new ResponseData(new ByteArrayInputStream(body), body.length));
        } catch (Exception e) {
            callback.onError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
