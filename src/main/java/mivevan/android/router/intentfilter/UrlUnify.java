/*
 * Unifies zenvelix urls flagged unify as a virtual router filter (sort 5000). It resolves the app
 * activity that would handle the page and copies that activity's meta-data "params" JSON into
 * intent extras. For an act_webview container, the inner "url" extra is resolved. When nothing
 * matches, the lookup is retried once on a production host, and the inner url's query parameters
 * become extras and the intent's data. For a plain zenvelix url only the meta-data params are
 * added. The chain always continues afterwards.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.router.utils.UrlRouterUtils;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.util.Set;

/**
 * 意图过滤器-config预处理过滤机制
 */
@RouterConfig(sort = 5000, virtual = true)
public class UrlUnify implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, final Intent intent, RouterChain chain) {
        Uri uri = intent.getData();
        if (uri != null && TextUtils.equals(uri.getScheme(), "zenvelix")
                && TextUtils.equals(uri.getHost(), "act_webview") && intent.hasExtra("url")) {
            try {
                String u = intent.getStringExtra("url");
                UniApi.getLogger().d("Nav.ZenvelixNavigator", "url: " + u);
                uri = Uri.parse(u);

                boolean isForceWeex = UrlFlagUtils.isForceWeex(uri); // forceWeex?
                boolean isForceWebview = UrlFlagUtils.isForceWebview(uri); // forceWebview?
                boolean isUnify = UrlFlagUtils.isUnify(uri); // unify?
                // Forced weex or webview urls and blacklisted urls stay in the container.
                if (!isForceWeex && !isForceWebview && isUnify && !UrlFlagUtils.checkUnifyBlackList(uri.toString())) {
                    // Resolution uses a copy limited to this app's package, so the intent is only
                    // changed once a matching activity has been found.
                    Intent send = new Intent(intent);
                    send.setData(uri);
                    send.setPackage(StaticContext.application().getPackageName());
                    ActivityInfo info = UrlRouterUtils.resolveActivityInfo(context, send, PackageManager.GET_META_DATA);
                    if (info != null) {
                        convertParams(info, intent, uri);
                    } else {
                        // && binds tighter than ||, so the listed test hosts are retried only in
                        // debuggable builds, while the production market host is always retried.
                        // Example: an h5 test host maps to the h5 production host, and a market
                        // host maps to the market production host.
                        if (EnvironUtils.debuggable() && StringUtils.multiEquals(uri.getHost(), "market.wapa.taobao.com", "market.waptest.taobao.com",
                                "h5.wapa.taobao.com", "h5.waptest.taobao.com")
                                || ("market.m.taobao.com").equals(uri.getHost())) { // 路由未命中时换成线上域名再匹配
                            String targetHost = "market.m.taobao.com";
                            if (!uri.getHost().startsWith("market")) { // H5页面
                                targetHost = "h5.m.taobao.com";
                            }
                            Uri targetUri = uri.buildUpon().authority(targetHost).build();
                            send.setData(targetUri);
                            info = UrlRouterUtils.resolveActivityInfo(context, send, PackageManager.GET_META_DATA);
                            if (info != null) {
                                // Params, extras and the new data all come from the rewritten-host
                                // url.
                                convertParams(info, intent, targetUri);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                UniApi.getLogger().w("Nav.ZenvelixNavigator", e);
            }
        } else if (uri != null && TextUtils.equals(uri.getScheme(), "zenvelix") && UrlFlagUtils.isUnify(uri) && !UrlFlagUtils.checkUnifyBlackList(uri.toString())) {
            // A plain zenvelix url is resolved as it is, with no package restriction. Passing a
            // null uri copies only the meta-data params and leaves the data unchanged.
            ActivityInfo info = UrlRouterUtils.resolveActivityInfo(context, intent, PackageManager.GET_META_DATA);
            if (info != null) {
                convertParams(info, intent, null);
            }
        }

        return chain.doFilter(context, intent);
    }

    /**
     * The meta-data "params" value is url-decoded and parsed as a JSON object, and every entry is
     * added as an extra. With a uri, each query parameter that isReserveTrackKey does not reserve
     * also becomes a string extra, overwriting any extra with the same key.
     */
    private void convertParams(ActivityInfo info, Intent intent, Uri uri) {
        if (info.metaData != null && info.metaData.containsKey("params")) { // 增加配置信息
            intent.putExtras(ConvertUtils.convertMapToBundleFix(JSON.parseObject(URLDecoder.decode(info.metaData.getString("params", "{}")))));
        }

        if (uri != null) { // 转换参数
            intent.putExtra("_fli_isurl", true); // 标记为由url转换而来
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            for (String key : queryParameterNames) {
                if (UrlFlagUtils.isReserveTrackKey(key)) { // 跳过保留字
                    continue;
                }

                intent.putExtra(key, uri.getQueryParameter(key));
            }
            // Replacing the data turns the container intent into one addressed to the inner page
            // url, which the resolved activity matched.
            intent.setData(uri);
            UniApi.getLogger().d("Nav.ZenvelixNavigator", "UrlUnify setData: " + uri.toString());
        }
    }
}
