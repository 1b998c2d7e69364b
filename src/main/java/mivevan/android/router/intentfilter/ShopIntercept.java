/*
 * Sends web view and weex navigations whose target host matches a configurable list of patterns to
 * the shop router, once ShopRuleInit reports it initialized. If the router reports a match, it
 * navigates through TripShopUrlRouteCallback and the chain stops. Otherwise, or on any error, the
 * intent continues down the chain.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.nav.Nav;
import com.taobao.tao.shop.ITBUrlRouteCallback;
import com.taobao.tao.shop.TBShopPageType;
import com.taobao.tao.shop.TBShopRouter;
import com.taobao.tao.shop.rule.ShopRuleInit;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.ZenvelixNavigatorImpl;
import mivevan.android.uniapi.UniApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only zenvelix webview or weex URLs whose host matches a shop pattern go to the shop router.
 */
@RouterConfig(sort = 6000)
public class ShopIntercept implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        if (ShopRuleInit.mInit) {
            Uri data = intent.getData();
            if (data != null) {
                // The target is taken from the url extra, not from the intent data.
                if (StringUtils.multiEquals(data.getScheme(), "zenvelix") && StringUtils.multiEquals(data.getHost(), "act_webview", "weex_view")) {
                    String url = intent.getStringExtra("url");
                    try {
                        String host = Uri.parse(url).getHost();
                        boolean matched = false;
                        // Three default host patterns, serialized to JSON so they can serve as the
                        // default of the shop_router_intercept config.
                        String defaultRegex =  JSON.toJSONString(new String[]{
                                "shop\\d*(\\.m)?\\.taobao\\.com",
                                "[\\w-]+\\.m\\.tmall\\.com",
                                "[\\w-]+\\.fliggy\\.com"
                        });
                        JSONArray regexList = JSON.parseArray(UniApi.getConfigCenter().getString("url_router", "shop_router_intercept", defaultRegex));
                        for (int i = 0; i < regexList.size(); i++) {
                            String regex = regexList.getString(i);
                            Pattern pattern = Pattern.compile(regex);
                            Matcher matcher = pattern.matcher(host);
                            // find() accepts a match anywhere in the host since the patterns are
                            // not anchored, so a host that merely contains a pattern's text also
                            // matches.
                            if (matcher.find()) {
                                matched = true;
                                break;
                            }
                        }
                        // The shop router is consulted only after a host match, and urlMatched
                        // true ends the chain with false.
                        if (matched && TBShopRouter.router(url).match(new TripShopUrlRouteCallback(context)).urlMatched) {
                            return false;
                        }
                    } catch (Throwable e) {
                        UniApi.getLogger().e(ZenvelixNavigatorImpl.TAG, "ShopIntercept: " + url, e);
                    }
                }
            }
        }
        return chain.doFilter(context, intent);
    }

    /**
     * Opens the URL chosen by the shop router, using the Context it was built with.
     */
    public static class TripShopUrlRouteCallback implements ITBUrlRouteCallback {

        private Context context;

        public TripShopUrlRouteCallback(Context context) {
            this.context = context;
        }

        @Override
        public void handleUrlRoute(TBShopPageType pageType, String url) {
            // Search pages go to a fixed search page with the original query appended after &; for
            // x?q=1 that appends q=1, and without ? indexOf gives -1, so the whole URL is
            // appended.
            if (pageType == TBShopPageType.SHOP_PAGE_SEARCH) {
                try {
                    url = "https://h5.m.taobao.com/trip/rx-shop-search/list/index.html?_wx_tpl=https%3A%2F%2Fh5.m.taobao.com%2Ftrip%2Frx-shop-search%2Flist%2Findex.weex.js&" + url.substring(url.indexOf("?") + 1);
                } catch (Exception e) {
                    UniApi.getLogger().e(ZenvelixNavigatorImpl.TAG, "handleUrlRoute: " + url, e);
                }
            }
            // Reached for every page type, including a search URL left unchanged if the rewrite
            // threw.
            Nav.from(context).toUri(url);
        }
    }
}
