package com.taobao.trip.commonbusiness.customizationpublisher.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image file helpers of the customization publisher.
 */
public class ImageUtils {

    /**
     * Downloads the image at the URL into the app's cache (once per URL) and returns the local
     * path, or null when it can't be had. Blocks: call it off the main thread.
     */
    public static String getImagePathByUrlSync(String url, Context context) {
        if (TextUtils.isEmpty(url) || context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "publisher_images");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Named by the URL's hashCode in hex, so a later call with the same URL finds the earlier
        // file.
        File file = new File(dir, Integer.toHexString(url.hashCode()) + ".img");
        // An empty file is not taken as cached and is downloaded again.
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        HttpURLConnection connection = null;
        try {
            // Scheme-relative URLs such as "//host/a.jpg" are fetched over https.
            connection = (HttpURLConnection) new URL(url.startsWith("//") ? "https:" + url : url).openConnection();
            // 10 s to connect and 20 s per read; a timeout throws and ends in the catch below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Deletes the partial file so a later call downloads again instead of returning it.
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
