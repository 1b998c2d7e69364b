/*
 * Intercepts navigations to a Flutter container page and, when the target path is already open,
 * pops back to that page instead of opening a new one. doFilter reads the real target from the url
 * extra and asks matchFlutterPath for an entry in the whitelist from the config center. It then
 * walks the Flutter pages that getFlutterPageList collects from the running activity stack. A
 * match ends the chain by returning false after popToBack; in every other case the intent passes
 * to the next filter unchanged.
 */
package mivevan.android.router.intentfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;
import mivevan.android.userscenes.TripUserScenesManager;

import java.util.Stack;

@RouterConfig(sort = 16100)
public class RedirectFlutter implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        Uri uri = intent.getData();
        // Only the two Flutter container hosts qualify, and the target path lives in the url
        // extra, not in the intent data.
        if (uri != null && StringUtils.multiEquals(uri.getHost(), "flutter_view", "flutter_transparent")) {
            String url = intent.getStringExtra("url");
            Uri nativeUrl = Uri.parse(url);
            boolean force = UriUtils.getBooleanQueryParameter(nativeUrl, "_fli_force_lookup_stack", false);
            boolean needNewPage = UriUtils.getBooleanQueryParameter(nativeUrl, "_fli_newpage", false);
            // The lookup runs unless _fli_newpage is set without _fli_force_lookup_stack; force
            // wins when both flags are true.
            if (force || !needNewPage) {
                String flutterPath = nativeUrl.getQueryParameter("flutter_path");
                // a forced lookup without a whitelist match falls back to the raw path
                Object matchedPath = flutterPath;
                // Yields the path itself, a whole whitelist group, or null; see matchFlutterPath.
                Object matched = matchFlutterPath(flutterPath);
                // Without force, only a whitelist match enables the lookup, so a null result falls
                // through to the chain.
                if (matched != null || !force) {
                    matchedPath = matched;
                }
                if (matchedPath != null) {
                    UniApi.getLogger().d("Nav.ZenvelixNavigator", "RedirectFlutter: " + matchedPath);
                    Stack<String> flutterPageList = getFlutterPageList();
                    // Pops from the last page pushed, so the last Flutter page collected is tested
                    // first and the first match wins.
                    while (!flutterPageList.empty()) {
                        String top = flutterPageList.pop();
                        // Keeps the scheme and host of the incoming intent data, drops its query
                        // and fragment, and swaps in the stacked page's path.
                        Uri pageUri = uri.buildUpon().clearQuery().fragment("").path(top).build();
                        String pageUrl = pageUri.toString();
                        // A String match needs the exact path; a JSONArray match accepts any path
                        // in the same whitelist group.
                        if (matchedPath instanceof String) {
                            if (top.equals(matchedPath)) {
                                Bundle extras = new Bundle();
                                // Every query parameter of the target URL is forwarded as a string
                                // extra; for a repeated key only the first value is kept.
                                for (String key : nativeUrl.getQueryParameterNames()) {
                                    extras.putString(key, nativeUrl.getQueryParameter(key));
                                }
                                extras.putBoolean("_fli_from_page_stack", true);
                                // Reports the navigation start, and a non-empty sign is handed to
                                // the page as _fli_page_sign.
                                String pageSign = TripUserScenesManager.instance().triggerNavStart(url, pageUrl, intent.getStringExtra("spm"));
                                if (!TextUtils.isEmpty(pageSign)) {
                                    extras.putString("_fli_page_sign", pageSign);
                                }
                                UniApi.getNavigator().popToBack(context, pageUrl, extras);
                                // Returning false stops the chain because popping back has already
                                // handled the navigation.
                                return false;
                            }
                        } else if ((matchedPath instanceof JSONArray) && ((JSONArray) matchedPath).contains(top)) {
                            Bundle extras = new Bundle();
                            for (String key : nativeUrl.getQueryParameterNames()) {
                                extras.putString(key, nativeUrl.getQueryParameter(key));
                            }
                            extras.putBoolean("_fli_from_page_stack", true);
                            String pageSign = TripUserScenesManager.instance().triggerNavStart(url, pageUrl, intent.getStringExtra("spm"));
                            if (!TextUtils.isEmpty(pageSign)) {
                                extras.putString("_fli_page_sign", pageSign);
                            }
                            UniApi.getNavigator().popToBack(context, pageUrl, extras);
                            return false;
                        }
                    }
                }
            }
        }
        return chain.doFilter(context, intent);
    }

    /**
     * Looks the path up in the flutter_force_lookup_stack_whitelist config, a JSON array whose
     * entries are single paths or arrays of paths. With ["/a", ["/b", "/c"]], "/a" returns "/a"
     * and "/c" returns the array ["/b", "/c"], so an open page at /b then satisfies it. Empty or
     * null paths, paths in no entry, and entries of other types give null.
     */
    private Object matchFlutterPath(String flutterPath) {
        if (!TextUtils.isEmpty(flutterPath)) {
            JSONArray whiteList = JSON.parseArray(UniApi.getConfigCenter().getString("url_router", "flutter_force_lookup_stack_whitelist", "[]"));
            for (int i = 0; i < whiteList.size(); i++) {
                Object whiteListEntry = whiteList.get(i);
                if (whiteListEntry instanceof String) {
                    if (flutterPath.equals(whiteListEntry)) {
                        return flutterPath;
                    }
                } else if (whiteListEntry instanceof JSONArray) {
                    JSONArray array = (JSONArray) whiteListEntry;
                    for (int k = 0; k < array.size(); k++) {
                        if (flutterPath.equals(array.getString(k))) {
                            return array;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Collects the path of every running activity that reports a page URL with a Flutter container
     * host, pushing them in the activity stack's iteration order.
     */
    private Stack<String> getFlutterPageList() {
        Stack<String> pageList = new Stack<>();
        for (Activity activity : RunningPageStack.getActivityStack()) {
            if (activity instanceof TrackUrlParams) {
                String pageUrl = ((TrackUrlParams) activity).getPageUrl();
                Uri pageUri = Uri.parse(pageUrl);
                if (StringUtils.multiEquals(pageUri.getHost(), "flutter_view", "flutter_transparent")) {
                    pageList.push(pageUri.getPath());
                }
            }
        }
        return pageList;
    }
}
