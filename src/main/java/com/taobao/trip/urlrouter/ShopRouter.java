/*
 * Connects the app to TBShopRouter. init configures it with the app key and TTID, a server
 * environment mapped from the app environment, a rule file, and a provider of the logged-in user.
 * shopRouterIntercept first screens a URL by host against regexes from the config center and only
 * then asks TBShopRouter to match it. The route is passed to TripShopUrlRouteCallback, which
 * rewrites shop search pages onto a fixed H5 search URL and opens the result with Nav.
 */
package com.taobao.trip.urlrouter;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.nav.Nav;
import com.taobao.tao.shop.ITBRouterUserInfoProvider;
import com.taobao.tao.shop.ITBUrlRouteCallback;
import com.taobao.tao.shop.RouterUserInfo;
import com.taobao.tao.shop.TBShopPageType;
import com.taobao.tao.shop.TBShopRouter;
import com.taobao.tao.shop.TBShopRouterConfig;
import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.IEnvironment;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.login.LoginManager;

import java.util.regex.Pattern;

public class ShopRouter {

    public static void init(Application context) {
        IEnvironment environment = EnvironmentManager.getInstance().getEnvironment();
        TBShopRouterConfig.Builder builder = TBShopRouterConfig.newBuilder();
        builder.appKey(environment.getAppKey(), environment.getTTID());
        // Any environment not listed falls back to the online server.
        switch (environment.getEnvironmentName()) {
            case RELEASE:
                builder.envOnline();
                break;
            case PRECAST:
                builder.envPre();
                break;
            case DAILY:
            case DAILY2:
                builder.envDaily();
                break;
            default:
                builder.envOnline();
                break;
        }
        builder.ruleFileName("shop-rule.json", 4, 1);
        builder.routerUserInfoProvider(new ITBRouterUserInfoProvider() {
            @Override
            public RouterUserInfo provideUserInfo() {
                LoginManager loginManager = LoginManager.getInstance();
                // Yields null when no LoginManager instance exists.
                if (loginManager != null) {
                    return new RouterUserInfo(loginManager.getUserId(), loginManager.getUserNick());
                }
                return null;
            }
        });

        TBShopRouter.init(context, builder.build());
    }

    public static boolean shopRouterIntercept(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();

            boolean urlHostMatch = false;
            // The default pattern list is serialized to JSON so it has the same format as the
            // config value; it applies when the config key is absent.
            String defaultShopPageRegs = JSON.toJSONString(new String[]{"shop\\d*(\\.m)?\\.taobao\\.com", "[\\w-]+\\.m\\.tmall\\.com", "[\\w-]+\\.fliggy\\.com"});
            //匹配店铺域名列表
            JSONArray regexs = JSON.parseArray(TripConfigCenter.getInstance().getString("url_router", "shop_router_intercept", defaultShopPageRegs));
            for (int i = 0; i < regexs.size(); i++) {
                // find() matches anywhere in the host, e.g. "shop123.m.taobao.com" matches the
                // first default pattern. A URL without a host throws here, is caught below, and
                // returns false.
                if (Pattern.compile(regexs.getString(i)).matcher(host).find()) {
                    urlHostMatch = true;
                    break;
                }
            }
            if(urlHostMatch){
                // True only when the host passed the screen and TBShopRouter reports a match; the
                // callback receives the resolved route.
                if (TBShopRouter.router(url).match(new TripShopUrlRouteCallback(context)).urlMatched) {
                    return true;
                }
            }
        } catch (Throwable e) {
            // Any failure, including bad regex or JSON from the config, is logged and treated as
            // not intercepted.
            TLog.e(UrlRouterManager.TAG, "shopRouterIntercept: " + url,  e);
        }
        return false;
    }

    static class TripShopUrlRouteCallback implements ITBUrlRouteCallback {

        private Context context;

        public TripShopUrlRouteCallback(Context context) {
            this.context = context;
        }

        @Override
        public void handleUrlRoute(TBShopPageType tbShopPageType, String url) {
            if (tbShopPageType == TBShopPageType.SHOP_PAGE_SEARCH) {
                try {
                    // Appends the original query string to the fixed search page, e.g. "...?q=x"
                    // contributes "q=x". With no "?" indexOf returns -1, so substring(0) appends
                    // the whole URL. On an exception the original url is kept.
                    url = "https://h5.m.taobao.com/trip/rx-shop-search/list/index.html?_wx_tpl=https%3A%2F%2Fh5.m.taobao.com%2Ftrip%2Frx-shop-search%2Flist%2Findex.weex.js&" + url.substring(url.indexOf("?")+1);
                } catch (Exception e) {
                    TLog.e(UrlRouterManager.TAG, "handleUrlRoute: " + url, e);
                }
            }
            // Opens either the rewritten search URL or the untouched URL.
            Nav.from(context).toUri(url);
        }
    }

}
