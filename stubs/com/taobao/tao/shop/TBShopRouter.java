// Stand-in for the shop router SDK (TBShopRouter): matches a shop link against the rules of the
// rule file in the app's assets ({"rules":[{"pageType":..,"pathRegex":..}]}, the first rule whose
// regex is found in the link's path wins) and hands a match to the caller's callback. The rules
// are read once, by init; until then nothing matches.
package com.taobao.tao.shop;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.shop.rule.ShopRuleInit;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TBShopRouter {
    private static final List<Object[]> sRules = new ArrayList<>();

    public static synchronized void init(Context context, TBShopRouterConfig config) {
        sRules.clear();
        try (InputStream in = context.getAssets().open(config.ruleFileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray rules = JSON.parseObject(out.toString("UTF-8")).getJSONArray("rules");
            for (int i = 0; i < rules.size(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                sRules.add(new Object[]{TBShopPageType.valueOf(rule.getString("pageType")),
                        Pattern.compile(rule.getString("pathRegex"))});
            }
            ShopRuleInit.mInit = true;
        } catch (Exception e) {
            Log.e("TBShopRouter", "shop rules not loaded: " + config.ruleFileName, e);
        }
    }

    public static Route router(String url) {
        return new Route(url);
    }

    public static class Route {
        private final String url;

        Route(String url) {
            this.url = url;
        }

        public MatchResult match(ITBUrlRouteCallback callback) {
            MatchResult result = new MatchResult();
            String path = url == null ? null : Uri.parse(url).getPath();
            if (path == null) {
                return result;
            }
            synchronized (TBShopRouter.class) {
                for (Object[] rule : sRules) {
                    if (((Pattern) rule[1]).matcher(path).find()) {
                        result.urlMatched = true;
                        result.pageType = (TBShopPageType) rule[0];
                        break;
                    }
                }
            }
            if (result.urlMatched && callback != null) {
                callback.handleUrlRoute(result.pageType, url);
            }
            return result;
        }
    }

    public static class MatchResult {
        public boolean urlMatched;
        public TBShopPageType pageType;
    }
}
