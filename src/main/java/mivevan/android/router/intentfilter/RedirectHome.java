/*
 * Recognizes navigations that target the home screen and replaces them with a direct jump to the
 * home page, carrying the chosen tab in the tab_page extra. A match comes from a zenvelix URL
 * whose host names home or one of its tabs. It can also come from a web URL that resolves within
 * this package to the home activity. On a match the chain stops; on a fold device with its screen
 * spread, tab targets open the home_tab page instead.
 */
package mivevan.android.router.intentfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;

import mivevan.android.appcompat.utils.FoldDeviceUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.utils.UrlRouterUtils;
import mivevan.android.uniapi.UniApi;
import mivevan.android.userscenes.TripUserScenesManager;

import java.util.Arrays;
import java.util.List;

@RouterConfig(sort = 16000)
public class RedirectHome implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        Uri uri = intent.getData();
        if (uri != null) {
            boolean matched = false;
            boolean foldMultiPage = false;
            // Tab hosts that may open the home_tab page on a spread fold device.
            List<String> foldTabList = Arrays.asList("discovery_home", "destination_tab_home", "journey_home", "usercenter_home", "guidebook_home", "message_center_tab", "member_home");
            if (TextUtils.equals("zenvelix", uri.getScheme())) {
                String host = uri.getHost();
                List<String> hosts = Arrays.asList("home", "launcher_main", "home_main");
                if (hosts.contains(host) || foldTabList.contains(host)) {
                    intent.putExtra("tab_page", host);
                    intent.setData(uri.buildUpon().authority("home_main").build());
                    if (foldTabList.contains(host)) {
                        foldMultiPage = true;
                    }
                    matched = true;
                }
            }
            Uri nativeUrl = null;
            boolean isWebUrl = false;
            // Reads getData again because the branch above may have rewritten it; a webview URL is
            // judged by its url extra, a plain http or https URL by itself.
            if ("act_webview".equals(intent.getData().getHost()) && intent.hasExtra("url")) {
                nativeUrl = Uri.parse(intent.getStringExtra("url"));
                isWebUrl = true;
            } else if (StringUtils.multiEquals(intent.getData().getScheme(), "http", "https")) {
                nativeUrl = intent.getData();
                isWebUrl = true;
            }
            if (isWebUrl && nativeUrl != null) {
                Intent routeIntent = new Intent();
                routeIntent.setData(nativeUrl);
                // Restricting the package means only this app's own activities can resolve the web
                // URL.
                routeIntent.setPackage(context.getPackageName());
                ActivityInfo activityInfo = UrlRouterUtils.resolveActivityInfo(context, routeIntent, PackageManager.GET_META_DATA);
                // A web URL counts as home only if it resolves to the home activity class; its tab
                // comes from that activity's tab_page meta-data.
                if (activityInfo != null && !TextUtils.isEmpty(activityInfo.name) && activityInfo.name.startsWith("com.taobao.trip.home.HomeActivity")) {
                    matched = true;
                    if (activityInfo.metaData != null) {
                        String tabPage = activityInfo.metaData.getString("tab_page");
                        if (!TextUtils.isEmpty(tabPage)) {
                            intent.putExtra("tab_page", tabPage);
                        }
                        if (foldTabList.contains(tabPage)) {
                            foldMultiPage = true;
                        }
                    }
                }
            }
            if (matched) {

                // The navigation start is always reported against the fixed home URLs, whatever
                // URL the intent first carried.
                String pageSign = TripUserScenesManager.instance().triggerNavStart("page://home_main", "zenvelix://home_main",intent.getStringExtra("spm"));
                if (!TextUtils.isEmpty(pageSign)) {
                    intent.putExtra("_fli_page_sign", pageSign);
                }

                // home_tab is used only when the context is an Activity, the target is a tab, and
                // the device is a fold device with its screen spread.
                if (context instanceof Activity && foldMultiPage) {
                    if (FoldDeviceUtils.isFoldDevice(context) && FoldDeviceUtils.isScreenSpreaded((Activity) context)) {
                        UniApi.getNavigator().openPage(context, "page://home_tab", intent.getExtras());
                        return false;
                    }
                }
                // Navigates with all intent extras, including tab_page and any page sign, with the
                // builder's hooker and preprocess steps skipped.
                Nav.from(context).skipHooker().skipPriorHooker().skipPreprocess().withExtras(intent.getExtras()).toUri("zenvelix://home_main");
                return false;
            }
        }
        return chain.doFilter(context, intent);
    }

}
