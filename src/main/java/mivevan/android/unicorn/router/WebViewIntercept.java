package mivevan.android.unicorn.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.urc.jsruntime.JsRuntime;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.global.SDKUtils;

/**
 * The sort value sets this filter's place in the router filter chain; ManifestIntercept uses
 * 16200.
 */
@RouterConfig(sort = 11100)
public class WebViewIntercept implements RouterIntentFilter {
    private static final String TAG = "Nav.ZenvelixNavigator";

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        try {
            Uri uri = intent.getData();
            if (uri != null && "zenvelix".equals(uri.getScheme()) &&
                    ("act_webview".equals(uri.getHost()))) {
                String url = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    String appendUrl = appendParams(url, intent.getExtras());
                    // The extra is replaced first, so checkDetailWebview and convertUrl both start
                    // from the URL with appended parameters. Both may overwrite this extra again,
                    // and convertUrl runs last.
                    intent.putExtra("url", appendUrl);

                    Uri urlUri = Uri.parse(appendUrl);
                    if (UriUtils.getBooleanQueryParameter(urlUri, "_fli_background_transparent", false)) {
                        // Only the authority changes, from act_webview to transparent_webview;
                        // scheme, path and query stay, and the later steps keep using urlUri
                        // parsed above.
                        intent.setData(intent.getData().buildUpon().authority("transparent_webview").build());
                    }

                    checkDetailWebview(urlUri, intent);
                    checkWapaUrl(urlUri.getHost(), appendUrl);
                    convertUrl(intent, appendUrl);
                    // The manifest check and the JsRuntime notice receive appendUrl, not any
                    // navbar or converted URL that the two steps before wrote into the extra.
                    ResourceManager.getInstance().checkManifestWithUrl(appendUrl, ResourceManager.State.Router);
                    JsRuntime.getInstance().onPageWillEnter(appendUrl);
                }
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().w(TAG, throwable);
        }

        return chain.doFilter(context, intent);
    }

    /**
     * 命中配置的详情页 URL 时，自动追加 _fli_navbar_transparent 参数
     */
    private void checkDetailWebview(Uri uri, Intent intent) {
        // The config value url_router/h5_transparenttitlebar_url is read as JSON of the form
        // {"urlList":[...]}, and an entry matches when it is a substring of the full URL string.
        // The first matching entry ends the search. The flag is added only when the URL has no
        // non-empty _fli_navbar_transparent value, so a value the caller set explicitly is kept.
        try {
            String detailUrlListValue = UniApi.getConfigCenter().getString("url_router", "h5_transparenttitlebar_url", "");
            if (!TextUtils.isEmpty(detailUrlListValue)) {
                JSONObject configJSON = JSON.parseObject(detailUrlListValue);
                if (configJSON != null) {
                    JSONArray configJSONArray = configJSON.getJSONArray("urlList");
                    if (configJSONArray != null && configJSONArray.size() > 0) {
                        for (int i = 0; i < configJSONArray.size(); i++) {
                            String detailUrl = configJSONArray.getString(i);
                            if (uri.toString().contains(detailUrl)) {
                                if (TextUtils.isEmpty(uri.getQueryParameter("_fli_navbar_transparent"))) {
                                    String newUrlStr = uri.buildUpon().appendQueryParameter("_fli_navbar_transparent", "true").toString();
                                    intent.putExtra("url", newUrlStr);
                                    LogHelper.d(TAG, "add _fli_navbar_transparent: " + newUrlStr);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            UniApi.getLogger().w(TAG, t);
        }
    }

    /**
     * Reporting only: under the conditions below it logs an error and commits a wap_url alarm
     * carrying the page URL, and it never changes navigation.
     */
    private void checkWapaUrl(String host, String url) {
        try {
            if (!EnvironUtils.debuggable()
                    && UniApi.getEnv().getEnvironmentName() == EnvConstant.RELEASE
                    && host != null && (host.endsWith(".wapa.taobao.com") || host.endsWith(".waptest.taobao.com"))
            ) {
                UniApi.getLogger().e(TAG, "checkWapaUrl: " + url);
                Map<String, String> options = new HashMap<>();
                options.put("pageUrl", url);
                MonitorUtils.monitorAlarmCommitFailed("wap_url", "-1", "", options);
            }
        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, t);
        }
    }

    private void convertUrl(Intent intent, String url) {
        String newUrl = isPCUrl(url);
        if (!TextUtils.isEmpty(newUrl)) {
            try {
                if (url.indexOf("?") > 0) {
                    newUrl += "?" + url.substring(url.indexOf("?") + 1);
                    newUrl = H5Utils.fixUrl(newUrl);
                    LogHelper.d(TAG, "convertPcUrl newUrl: " + newUrl);
                    intent.putExtra("url", newUrl);
                }
            } catch (Throwable t) {
                LogHelper.e("convertPcUrl", t.getMessage(), t);
            }
        }
    }

    /**
     * Returns the mapped target URL, not a boolean. pc_urls holds [{key: regex, value: url}]
     * entries, and the first key whose regex is found anywhere in the URL wins. Entries with an
     * empty key are skipped. Null means no match or a failure parsing the config or a regex.
     */
    private String isPCUrl(String url) {
        try {
            String pc_urls = H5Utils.getString("pc_urls", "[]");
            JSONArray jsonArray = JSON.parseArray(pc_urls);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject entry = jsonArray.getJSONObject(i);
                String key = entry.getString("key");
                if (!TextUtils.isEmpty(key)) {
                    Pattern pattern = Pattern.compile(key);
                    Matcher ma = pattern.matcher(url);
                    if (ma.find()) {
                        return entry.getString("value");
                    }
                }
            }
        } catch (Throwable e) {
            LogHelper.e("checkBlackList", url, e);
        }
        return null;
    }


    /**
     * Works only on URLs that H5Utils.isInnerUrl accepts; other URLs and empty ones come back
     * unchanged. keys holds only the names already in the incoming query, and each standard
     * parameter below is appended only when that name is absent, so caller-supplied values win. On
     * an exception the original url is returned, because url is reassigned only after the build
     * succeeds.
     */
    private String appendParams(String url, Bundle bundle) {
        try {
            if (TextUtils.isEmpty(url)) {
                return url;
            }

            if (!H5Utils.isInnerUrl(url)) {
                return url;
            }

            Uri uri = Uri.parse(url);
            Set<String> keys = uri.getQueryParameterNames();
            Uri.Builder builder = uri.buildUpon();

            Context context = StaticContext.context();
            if (!keys.contains("imei")) {
                builder.appendQueryParameter("imei", PhoneInfo.getImei(context));
            }
            if (!keys.contains("client_type")) {
                builder.appendQueryParameter("client_type", "android");
            }
            if (!keys.contains("nsTs")) {
                builder.appendQueryParameter("nsTs", String.valueOf(SDKUtils.getCorrectionTimeMillis()));
            }
            if (!keys.contains("nsNs")) {
                builder.appendQueryParameter("nsNs", H5Utils.getNetworkType(context));
            }
            if (!keys.contains("ttid")) {
                builder.appendQueryParameter("ttid", UniApi.getEnv().getTtid());
            }
            if (!keys.contains("client_version")) {
                builder.appendQueryParameter("client_version", H5Utils.getAppVersion(context));
            }
            if (!keys.contains("deviceid")) {
                builder.appendQueryParameter("deviceid", UniApi.getEnv().getDeviceid());
            }
            // Navigation bookkeeping extras that must not be copied into the page query; "url" is
            // listed so the target URL is not appended into itself.
            List<String> excludeKeys = Arrays.asList(
                    "ut-map",
                    "ActivityName",
                    "startActivityForResult",
                    "NAV_START_ACTIVITY_TIME",
                    "NAV_TO_URL_START_TIME",
                    "referrer",
                    "url",
                    "title",
                    "_fli_new_router",
                    "_fli_nav_time",
                    "_fli_close_anim",
                    "callback_command",
                    "anime_type",
                    "navi_type",
                    "page_name",
                    "_siNan"
            );
            if (bundle != null
                    && !H5Utils.checkBlackList("append_params_blacklist", url, "[]")
            ) {
                Set<String> extraKeys = bundle.keySet();
                if (extraKeys != null) {
                    for (String key : extraKeys) {
                        if (key != null && !excludeKeys.contains(key)) {
                            Object value = bundle.get(key);
                            String valueStr = null;
                            if (value != null) {
                                valueStr = value.toString();
                            }
                            if (!TextUtils.isEmpty(valueStr) && !keys.contains(key)) {
                                builder.appendQueryParameter(key, valueStr);
                            }
                        }
                    }
                }
            }

            url = builder.build().toString();
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e.getMessage(), e);
        }
        return url;
    }
}
