/*
 * Static helpers for router urls and pages. One strips router bookkeeping keys from a parameter
 * Bundle, one reduces a url to its scheme, host and path, one uses that reduced form to test for
 * container hosts, and one resolves a page or page group to a single page. isContainerUrl depends
 * on assemblePageUrl, so changing the reduction also changes which urls count as containers.
 */
package mivevan.android.router;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class RouterUtils {

    /**
     * Router bookkeeping keys that excludeBundleRouterParams removes so that only caller
     * parameters remain; a key added here is stripped from every copied Bundle.
     */
    public static List<String> skipList = Arrays.asList("ut-map", "ActivityName", "startActivityForResult", "NAV_START_ACTIVITY_TIME", "NAV_TO_URL_START_TIME", "referrer", "url", "un_flutter", "flutter_path",
            "_fli_new_router", "_fli_nav_time", "_fli_close_anim", "_fli_webview", "_fli_newpage", "callback_command", "anime_type", "navi_type", "page_name", "_siNan");

    /**
     * Returns a new Bundle, never null, with the given entries minus the skipList keys; null or
     * empty input gives an empty Bundle. Example: {url, id=5} yields {id=5}.
     */
    public static Bundle excludeBundleRouterParams(Bundle orginBundle) {
        Bundle targetBudle = new Bundle();
        if (orginBundle == null || orginBundle.isEmpty()) {
            return targetBudle;
        }
        targetBudle.putAll(orginBundle);
        Iterator<String> iterator = skipList.iterator();
        while (iterator.hasNext()) {
            targetBudle.remove(iterator.next());
        }
        return targetBudle;
    }

    /**
     * True only when the reduced url's host is one of the container hosts; an empty url or any
     * exception gives false. Example: "//webview?x=1" becomes https with host webview, so the
     * result is true.
     */
    public static boolean isContainerUrl(String url) {
        List<String> containerUrlList = Arrays.asList("webview", "act_webview", "transparent_webview", "weex_view", "weex_transparent", "flutter_view", "flutter_transparent");
        try {
            if (!TextUtils.isEmpty(url)) {
                String assembleUrl = assemblePageUrl(url);
                Uri uri = Uri.parse(assembleUrl);
                if (containerUrlList.contains(uri.getHost())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    public static String assemblePageUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("//")) {
                    url = "https:" + url;
                }
                Uri uri = Uri.parse(url);
                if (TextUtils.isEmpty(uri.getScheme())) {
                    url = "zenvelix://" + url;
                    uri = Uri.parse(url);
                }
                if ("page".equals(uri.getScheme())) {
                    uri = uri.buildUpon().scheme("zenvelix").build();
                }

                // Without the query and fragment, urls that differ only in their parameters give
                // the same result.
                uri = uri.buildUpon().clearQuery().fragment("").build();
                url = uri.toString();
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * A group gives the top of its own page stack, a page gives itself, and anything else,
     * including null, gives null. The group test must come first, because every group is also a
     * ZenvelixPage and would otherwise be returned as is. A group with an empty stack makes peek
     * throw EmptyStackException.
     */
    public static ZenvelixPage getPageObject(Object o) {
        if (o instanceof ZenvelixPageGroup) {
            return ((ZenvelixPageGroup) o).getPageStack().peek();
        } else if (o instanceof ZenvelixPage) {
            return (ZenvelixPage) o;
        } else {
            return null;
        }
    }
}
