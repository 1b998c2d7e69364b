/*
 * Classifies incoming URLs for the router. parsePageType checks, in a fixed order, query flags,
 * host and path rules, a config-center switch and regex blacklists to choose Flutter, WangXin,
 * MiniApp, Weex, JourneyChatGroup or WebView. isReverseUnifyUrl looks up the intent's host (or
 * legacy url extra) in a config map and returns a replacement URL, either directly or through a
 * generator class named in activity meta-data. Config values are re-read on every call, and parse
 * failures are logged and treated as no match.
 */
package com.taobao.trip.urlrouter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.taobao.trip.common.api.IReverseUnifyUrl;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import mivevan.android.context.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class UrlFlagUtils {


    /**
     * Reads a JSON array of regexes under the given key in the "url_router" group and returns true
     * if any non-empty pattern is found anywhere in url. The "[]" default, bad JSON and bad
     * patterns all yield false.
     */
    private static boolean checkBlackList(String key, String url) {
        try {
            JSONArray blacklist = JSON.parseArray(TripConfigCenter.getInstance().getString("url_router", key, "[]"));
            for (int i = 0; i < blacklist.size(); i++) {
                String item = blacklist.getString(i);
                if (!TextUtils.isEmpty(item)) {
                    if (Pattern.compile(blacklist.getString(i)).matcher(url).find()) {
                        return true;
                    }
                }
            }
        } catch (Throwable throwable) {
            TLog.e("weex", url, throwable);
        }
        return false;
    }

    private static boolean checkWeexBlackList(String url) {
        return checkBlackList("weex_blacklist", url);
    }


    public static boolean checkUnifyBlackList(String url) {
        return checkBlackList("unify_blacklist", url);
    }

    public static boolean checkFlutterBlackList(String url) {
        return checkBlackList("flutter_blacklistV2", url);
    }

    public static final String TRIP_WINDMILL_ACTIVITY_NAME = "com.taobao.trip.windmill.ui.TripWMLActivity";

    /**
     * 是否逆向统一
     */
    public static String isReverseUnifyUrl(Context context, Intent intent) {
        // The lookup key is the host, or for the legacy hosts the "url" extra without query or
        // fragment. A "type" of "1" returns the configured url as is; "2" asks the target
        // activity's generator; any other type, a missing entry or an error returns null.
        try {
            Uri uri = intent.getData();
            if (uri == null) {
                return null;
            }
            String key = uri.getHost();
            String rawHost = uri.getHost();
            boolean isUriCompat = false;
            //兼容旧的 webview/weex 协议
            if (Utils.multiEquals(rawHost, "webview", "act_webview", "weex_view")) {
                isUriCompat = true;
                key = clearQuery(intent.getStringExtra("url"));
            }
            JSONObject list = JSON.parseObject(TripConfigCenter.getInstance().getString("url_router", "reverse_unify_url_v2", "{}"));
            if (list.containsKey(key)) {
                JSONObject item = list.getJSONObject(key);
                String type = item.getString("type");
                String finalUrl = item.getString("url");
                if ("1".equals(type)) {
                    return finalUrl;
                } else if ("2".equals(type)) {
                    //取出页面内自己的逆向逻辑
                    ActivityInfo activityInfo = UrlRouterUtils.resolveActivityInfo(context, isUriCompat ? new Intent().setData(Uri.parse(key)).setPackage(StaticContext.application().getPackageName()) : intent, PackageManager.GET_META_DATA);
                    if (activityInfo != null && activityInfo.metaData != null) {
                        // Missing "reverse_url" meta-data makes Class.forName throw, which the
                        // outer catch turns into null.
                        Object reverseUrlGenerator = Class.forName(activityInfo.metaData.getString("reverse_url")).newInstance();
                        if (reverseUrlGenerator instanceof IReverseUnifyUrl) {
                            // The generator receives a copy of the intent carrying the configured
                            // url as "_fli_reverse_url", so the caller's intent is not modified.
                            return ((IReverseUnifyUrl) reverseUrlGenerator).convertArguments(new Intent(intent).putExtra("_fli_reverse_url", finalUrl));
                        }
                    }


                } else if ("3".equals(type)) {

                }
            }
        } catch (Throwable e) {
            TLog.e(UrlRouterManager.TAG, e);
        }
        return null;
    }

    public static boolean isForceWebview(Uri uri) {
        try {
            // Each flag reader below returns its default if reading throws, e.g. for an opaque URI
            // where query parameters are unsupported.
            return getBooleanQueryParameter(uri, "_fli_webview", false);
        } catch (Exception e) {
            TLog.e("weex", e);
            return false;
        }
    }


    public static boolean isForceWeex(Uri uri) {
        try {
            return getBooleanQueryParameter(uri, "_fli_weex", false);
        } catch (Exception e) {
            TLog.e("weex", e);
            return false;
        }
    }

    public static boolean isUnify(Uri uri) {
        try {
            // Unlike the other flags, unify defaults to true, both when absent and on error.
            return getBooleanQueryParameter(uri, "_fli_unify", true);
        } catch (Exception e) {
            TLog.e("weex", e);
            return true;
        }
    }

    public static boolean isBackgroundTransparent(Uri uri) {
        try {
            return getBooleanQueryParameter(uri, "_fli_background_transparent", false);
        } catch (Exception e) {
            TLog.e("weex", e);
            return false;
        }
    }

    public static boolean isPopBeforeOpen(Uri uri) {
        try {
            return getBooleanQueryParameter(uri, "_fli_popBeforeOpen", false);
        } catch (Exception e) {
            TLog.e("weex", e);
            return false;
        }
    }

    /**
     * An absent parameter yields def. Any present value counts as true only when its lowercase
     * form is "true" or "1", so "_fli_unify=" or "yes" gives false even though the default is
     * true.
     */
    public static boolean getBooleanQueryParameter(Uri uri, String key, boolean def) {
        String value = uri.getQueryParameter(key);
        if (value == null) {
            return def;
        }
        return Utils.multiEquals(value.toLowerCase(Locale.ROOT), "true", "1");
    }

    public static boolean isMiniApp(Uri uri) {
        try {
            // A global switch that defaults to on; when it is off, no URL is treated as a mini
            // app.
            boolean isOpen = TripConfigCenter.getInstance().getBoolean("trip_windmill_router_is_open", "isOpen", true);
            TLog.d("Windmill", "isOpen : " + isOpen);
            if (!isOpen) {
                return false;
            }
            boolean isTriverUrl= TRiverUtils.isTriverUrl(uri);
            if(isTriverUrl){
                try {
                    Map<String,String> arg=new HashMap<String,String>(2);
                    arg.put("url",uri.toString());
                    arg.put("id",TRiverUtils.getAppId(uri));
                    // Only mini app URLs are tracked, and a tracking failure does not change the
                    // result.
                    TripUserTrack.getInstance().trackCommitEvent("SDK_AliWindmill",arg);
                } catch (Throwable e) {
                    TLog.e("Windmill",e);
                }
            }
            return isTriverUrl;
        } catch (Throwable e) {
            TLog.e("Windmill", e);
            return false;
        }
    }

    /**
     * 是否为 Weex,判断标准(不在黑名单中):
     * 1) _wx_tpl 参数存在并且以 http 开头, 或 wh_weex 为 true, 且未强制 webview
     * 2) 或强制 weex
     */
    public static boolean isWeex(Uri uri) {
        if (uri == null)
            return false;

        String tpl = uri.getQueryParameter("_wx_tpl");
        String flag = uri.getQueryParameter("wh_weex");
        //设置weex打开默认行为
        boolean isWeex = (tpl != null && tpl.startsWith("http") || "true".equalsIgnoreCase(flag));
        return !checkWeexBlackList(uri.toString()) && (isWeex && !UrlFlagUtils.isForceWebview(uri) || UrlFlagUtils.isForceWeex(uri));
    }

    /**
     * 是否为 Flutter,判断标准:
     * 1) un_flutter 参数为true，flutter_path不为空
     */
    public static boolean isFlutter(Uri uri) {
        if (uri == null)
            return false;
        boolean isFlutterUrl = getBooleanQueryParameter(uri, "un_flutter", false);
        // The blacklist is read only when un_flutter is true.
        if(isFlutterUrl && checkFlutterBlackList(uri.toString())){
            return false;
        }
        String path = uri.getQueryParameter("flutter_path");
        return isFlutterUrl && !TextUtils.isEmpty(path);
    }

    /**
     * 是否为 Flutter,判断标准:
     * 1) un_flutter 参数为true，flutter_path存在
     */
    public static boolean isFlutter(Intent route) {
        // The intent form checks only the flag and the presence of flutter_path; it does not
        // consult the blacklist or check for an empty path.
        return route.getBooleanExtra("un_flutter", false)
                && route.hasExtra("flutter_path");
    }

    public static boolean isWangxin(Uri uri) {
        // Requires a host ending in "taobao.com" and the dialog path, compared ignoring case.
        return uri != null && uri.getHost() != null && uri.getPath() != null && uri.getHost().endsWith("taobao.com") && uri.getPath().equalsIgnoreCase("/ww/ad_ww_dialog.htm");
    }

    public static boolean isJourneyChatGroup(Uri uri) {
        return uri != null && uri.getHost() != null && uri.getPath() != null && uri.getHost().equals("huodong.m.taobao.com") && uri.getPath().equalsIgnoreCase("/act/ygwwhp.html");
    }

    /**
     * 获取 Weex 页面名称
     */
    public static String getWeexPageName(Uri uri) {
        String wxTpl = uri.getQueryParameter("_wx_tpl");
        if (!TextUtils.isEmpty(wxTpl)) {
            return clearQuery(wxTpl);
        }

        return clearQuery(uri.toString());
    }


    public static PageType parsePageType(Uri uri) {
        PageType type = PageType.Unknow;
        if (uri == null || uri.getScheme() == null) {
            return type;
        }
        // Only http and https URLs are classified; other schemes stay Unknow. The order decides
        // overlaps, so a URL with both Flutter flags and a _wx_tpl is Flutter, and WebView catches
        // whatever matches nothing else.
        if (Utils.multiEquals(uri.getScheme().toLowerCase(), "http", "https")) {
            if (isFlutter(uri)) {
                type = PageType.Flutter;
            } else if (isWangxin(uri)) {
                type = PageType.WangXin;
            } else if (isMiniApp(uri)) {
                type = PageType.MiniApp;
            } else if (isWeex(uri)) {
                type = PageType.Weex;
            } else if (isJourneyChatGroup(uri)) {
                type = PageType.JourneyChatGroup;
            } else {
                type = PageType.WebView;
            }
        }
        return type;
    }


    /**
     * Cuts at the first "?" and then at the first "#", so "a.js?x=1#f" becomes "a.js". Because
     * index must be above 0, a string starting with "?" or "#" keeps it, and null is returned
     * unchanged.
     */
    public static String clearQuery(String origin) {
        if (origin == null) {
            return origin;
        }
        int index = origin.indexOf("?");
        if (index > 0) {
            origin = origin.substring(0, index);
        }
        index = origin.indexOf("#");
        if (index > 0) {
            origin = origin.substring(0, index);
        }
        return origin;
    }
}
