// Stand-in for the WindVane SDK's WVUrlUtil (android.taobao.windvane.util): URL helpers.
package android.taobao.windvane.util;

import android.net.Uri;
import android.text.TextUtils;

public class WVUrlUtil {
    private WVUrlUtil() {
    }

    /** Whether the text is a web address (http, https or a scheme-less //host one). */
    public static boolean isCommonUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String text = url.trim();
        if (text.startsWith("//")) {
            text = "http:" + text;
        }
        Uri uri = Uri.parse(text);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
            && !TextUtils.isEmpty(uri.getHost());
    }
}
