// Stand-in for the Taobao AV SDK's video pre-download: fetches the head of each listed video
// ({"videos":[{"url":...}]}) into the app's cache folder, so the first frames are on the device.
package com.taobao.taobaoavsdk.cache;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PreDownloadManager {
    private static final int HEAD_BYTES = 512 * 1024;

    public static void preLoad(Context context, JSONObject config) {
        JSONArray videos = config == null ? null : config.optJSONArray("videos");
        if (videos == null) {
            return;
        }
        File dir = new File(context.getCacheDir(), "video-predownload");
        dir.mkdirs();
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.optJSONObject(i);
            String url = video == null ? null : video.optString("url", null);
            if (url == null || !url.startsWith("http")) {
                continue;
            }
            File out = new File(dir, Integer.toHexString(url.hashCode()));
            if (out.exists()) {
                continue;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestProperty("Range", "bytes=0-" + (HEAD_BYTES - 1));
                try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int total = 0;
                    int n;
                    while (total < HEAD_BYTES && (n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                        total += n;
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                out.delete();
            }
        }
    }
}
