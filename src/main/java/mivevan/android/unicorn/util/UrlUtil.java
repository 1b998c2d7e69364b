package mivevan.android.unicorn.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * URL helpers of the web container: file extension, mime type, picture check.
 */
public class UrlUtil {

    /**
     * Looked up before the platform table, so these types win: "js" always gives
     * "application/javascript".
     */
    private static final Map<String, String> WEB_MIME_TYPES = new HashMap<>();

    static {
        WEB_MIME_TYPES.put("html", "text/html");
        WEB_MIME_TYPES.put("htm", "text/html");
        WEB_MIME_TYPES.put("js", "application/javascript");
        WEB_MIME_TYPES.put("css", "text/css");
        WEB_MIME_TYPES.put("json", "application/json");
        WEB_MIME_TYPES.put("png", "image/png");
        WEB_MIME_TYPES.put("jpg", "image/jpeg");
        WEB_MIME_TYPES.put("jpeg", "image/jpeg");
        WEB_MIME_TYPES.put("gif", "image/gif");
        WEB_MIME_TYPES.put("webp", "image/webp");
        WEB_MIME_TYPES.put("svg", "image/svg+xml");
    }

    /**
     * Extension of the url's path, lower case and without the dot; "" when the path has none.
     */
    public static String getFileExtensionFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        // The fragment and the query are dropped before the name is found: "a/b.JS?v=2#t" gives
        // "js".
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // Only the last path segment counts, so a dot in the host or a directory is ignored:
        // "a.com/dir" gives "".
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        int dot = name.lastIndexOf('.');
        // A trailing dot has no extension after it: "a/b." gives "".
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Mime type for an extension, or null when it is not known.
     */
    public static String getMimeTypeFromExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        // Lower-cased so that "PNG" finds the "png" entry.
        String ext = extension.toLowerCase(Locale.US);
        String type = WEB_MIME_TYPES.get(ext);
        if (type == null) {
            // Still null when the platform table does not know the extension either.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type;
    }

    public static boolean isPicture(String url) {
        // Decided by the extension alone; the content behind the url is never looked at.
        String type = getMimeTypeFromExtension(getFileExtensionFromUrl(url));
        return type != null && type.startsWith("image/");
    }

    /**
     * The url without scheme, query and fragment: "https://a.com/b?c=1" gives "a.com/b".
     */
    public static String removeSchemeAndQueryParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getAuthority();
        if (TextUtils.isEmpty(host)) {
            // A url with no authority, such as a relative one, comes back whole, query included.
            return url;
        }
        String path = uri.getPath();
        return host + (path == null ? "" : path);
    }
}
