/*
 * Collects static helpers for a web page container: URL parsing and rewriting, cookie syncing into
 * the WebView, bitmap decoding from assets, base64 or the network, network-type and connectivity
 * probes, camera, file-picker and album intents, and reads of remote config. Most methods stand
 * alone and take everything they need as arguments. The shared state is a cached metadata value
 * and a pair of soft references that tie showProgressDialog to a later dismissProgressDialog for
 * the same Activity. Config-driven checks all read one config group through getString, and
 * checkBlackList turns a JSON array of regexes into a yes/no test used by isInnerUrl,
 * isWindvanePage and getMixedUrl. getMixedUrl builds on getUrlPamamatersHashMap, getNetworkType
 * and getAppVersion to add device and client parameters to inner URLs.
 */
package mivevan.android.unicorn.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ut.mini.UTAnalytics;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.login.Login;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IUIHelperProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.global.SwitchConfig;

public class H5Utils {

    /**
     * Marker that doPrefetch searches for in URLs; the text after it, up to the next '&', is taken
     * as URL-encoded prefetch JSON.
     */
    static final String PREFETCH_FLAG = "prefetch=";
    /**
     * Config group passed to the config center by getString, getInt and getBoolean, so every key
     * read through those helpers lives in this one group.
     */
    private static final String H5CONTAINER_CONFIG_GROUP = "h5container";
    static final String SIMPLE_ACTOR_NAME = "mtop_normal_sign ";
    static final String ECODE_ACTOR_NAME = "mtop_ecode_sign";


    /**
     * Set together with mContextRef by showProgressDialog, but only for Activities that are not
     * IUIHelperProvider. Because the references are soft, the helper and the Activity can be
     * collected; after that, dismissProgressDialog finds nothing to close.
     */
    private static SoftReference<UIHelper> mUIHelperRef;
    /**
     * Holds the Activity that the current mUIHelperRef was built for. dismissProgressDialog
     * compares against it by identity, so one Activity cannot close a dialog shown for another.
     */
    private static SoftReference<Context> mContextRef;

    public static int webviewVersion = 60;
    /**
     * Cached after the first getWpkBid call, fallback value included, so the manifest metadata is
     * read at most once per process.
     */
    private static String mWpkBid;
    private static int mIsSupportCookieSync = -1;

    /**
     * True in a debuggable build, or when the "printLog" debug config parses as true.
     * Boolean.parseBoolean gives false for null and for any text other than "true" in any letter
     * case.
     */
    public static boolean isDebugable() {
        return EnvironUtils.debuggable() || Boolean.parseBoolean(UniApi.getEnv().getDebugConfig("printLog"));
    }

    /**
     * A provider supplies its own UIHelper. A plain Activity gets a new UIHelper whose references
     * replace any stored earlier, so only the most recent such Activity can be dismissed later.
     * Any other kind of context shows nothing.
     */
    public static void showProgressDialog(Context context) {
        if (context instanceof IUIHelperProvider) {
            ((IUIHelperProvider) context).getUIHelper().showProgressDialog("");
        } else if (context instanceof Activity) {
            mContextRef = new SoftReference<Context>(context);
            mUIHelperRef = new SoftReference<UIHelper>(new UIHelper((Activity) context));
            mUIHelperRef.get().showProgressDialog("");
        }
    }

    /**
     * Mirrors showProgressDialog. A provider dismisses through its own helper. Otherwise the
     * stored helper is used only when the stored Activity is this same instance and neither soft
     * reference has been cleared; in every other case the call does nothing.
     */
    public static void dismissProgressDialog(Context context) {
        if (context instanceof IUIHelperProvider) {
            ((IUIHelperProvider) context).getUIHelper().dismissProgressDialog();
        } else if (mContextRef != null && mContextRef.get() == context &&
            mUIHelperRef != null && mUIHelperRef.get() != null) {
            mUIHelperRef.get().dismissProgressDialog();
        }
    }

    /**
     * Delegates to the login service, then turns a positive answer into false when the URL
     * contains "bind_token=". Such URLs are never reported as login URLs. Without a registered
     * login service the result is false.
     */
    public static boolean isLoginUrl(String url) {
        boolean result = false;
        Login loginService = UniApi.getLogin();
        if (loginService != null) {
            result = loginService.isLoginUrl(url);
            if (result && !TextUtils.isEmpty(url)) {
                if (url.contains("bind_token=")) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Returns false when no login service is registered, and otherwise whatever the service
     * reports.
     */
    public static boolean isLogoutUrl(String url) {
        boolean result = false;
        Login loginService = UniApi.getLogin();
        if (loginService != null) {
            result = loginService.isLogoutUrl(url);
        }
        return result;
    }

    /**
     * Opens the asset path and decodes it. A missing asset returns null without logging, other
     * failures are logged, and the stream is closed on every path through the finally block. A
     * null url throws at startsWith, and the catch logs it.
     */
    public static Bitmap getBitmapFromAssets(Context context, String url) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            if (url.startsWith("local://")) {
                url = url.substring(8, url.length());
            }
            is = context.getAssets().open(url);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException ex) {
            bitmap = null;
        } catch (Exception e) {
            LogHelper.e("getBitmapFromAssets", url, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable th) {
                    LogHelper.e("getBitmapFromAssets1", url, th);
                }
            }
        }
        return bitmap;
    }

    /**
     * Routes by prefix. Anything starting with "local" is read from assets. Everything else is
     * treated as base64 image data through getBitmap and is not fetched from the network. Empty
     * input returns null without logging.
     */
    public static Bitmap getImgUrlBitmap(Context context, String url) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        } else if (url.startsWith("local")) {
            bitmap = getBitmapFromAssets(context, url);
        } else {
            bitmap = getBitmap(url);
        }
        if (bitmap == null) {
            // Reached both when the asset is missing and when the data isn't a decodable image,
            // since both callees return null in those cases.
            LogHelper.e("getImgUrlBitmap", "找不到文件: %s", url);
        }
        return bitmap;
    }

    public static String getAppVersion(Context context) {
        String version = VersionUtils.getAppVersion(context);
        if (version.split("\\.").length > 3) {
            version = version.substring(0, version.lastIndexOf('.'));
        }
        return version;
    }

    /**
     * Returns appendUA followed by product tokens built from getAppVersion. The suffix begins with
     * a space so it can follow an existing user agent. " debug" is inserted before the last token
     * only when isDebugable is true.
     */
    public static String getWebviewUA(Context context, String appendUA) {
        String appVer = getAppVersion(context);
        StringBuilder sb = new StringBuilder();
        sb.append(" AliApp(BLX/");
        sb.append(appVer + ")");
        sb.append(" AliBtrip/");
        sb.append(appVer);
        if (isDebugable()) {
            sb.append(" debug");
        }
        sb.append(" A2U/x");
        return appendUA + sb.toString();
    }

    /**
     * 是否是多tab模式
     * @param url
     * @return
     */
    public static boolean isMultiTab(String url) {
        boolean ret = false;
        Uri uri = Uri.parse(url);
        String value = uri.getQueryParameter("_fli_multi_tab");
        // Any non-empty value switches it on, so "_fli_multi_tab=0" still counts as multi-tab. A
        // missing parameter gives false.
        if (!TextUtils.isEmpty(value)) {
            ret = true;
        }
        return ret;
    }

    public static boolean isMixView(String url) {
        boolean ret = false;
        Uri uri = Uri.parse(url);
        String value = uri.getQueryParameter("_fli_use_mixview");
        // Unlike isMultiTab, the value must match one of the two literals passed to
        // StringUtils.multiEquals. A missing parameter, or any other value such as "yes", leaves
        // the result false.
        if (StringUtils.multiEquals(value, "true", "1")) {
            ret = true;
        }
        return ret;
    }

    /**
     * Reads the metadata key named below from the application's manifest and caches it. If the
     * package lookup fails, the metadata bundle is absent or the key is missing, the value stays
     * null and the fixed default string is stored instead.
     */
    public static String getWpkBid(Context context) {
        if (mWpkBid == null) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                // ai.metaData is null when the manifest declares no metadata. The resulting
                // exception lands in the catch and the fallback is used.
                mWpkBid = ai.metaData.getString("uc_wpk_bid");
            } catch (Exception e) {
                LogHelper.w("getWpkBID", "not found wpk bid");
            }
            if (mWpkBid == null) {
                mWpkBid = "YOUR_WPK_BID";
            }
        }
        return mWpkBid;
    }

    /**
     * Splits everything after the first '?' on '&' and then '=', without URL-decoding. A pair that
     * doesn't split into exactly two parts is dropped: "a=1&b&c=x=y" yields only {a=1}. A '#'
     * fragment is not removed, so callers strip it first, as getMixedUrl does. A duplicate key
     * keeps its last value. Null input or a URL without '?' gives an empty map.
     */
    public static HashMap<String, String> getUrlPamamatersHashMap(String url) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        if (url == null) {
            return retMap;
        }
        int qPos = url.indexOf("?");
        if (qPos != -1) {
            try {
                String[] params = url.substring(qPos + 1).split("&");
                for (String p : params) {
                    String[] param = p.split("=");
                    if (param.length == 2) {
                        retMap.put(param[0], param[1]);
                    }
                }

            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
        return retMap;
    }

    /**
     * Rewrites only URLs that isInnerUrl accepts; all others come back unchanged. The fragment is
     * cut off first and the existing query is parsed into a map. Default client parameters and
     * allowed Bundle arguments are added where missing, then the URL is reassembled as host, '?',
     * parameters and fragment.
     */
    public static String getMixedUrl(Context context, String url, Bundle args) {
        try {
            if (!TextUtils.isEmpty(url)) {
                if (isInnerUrl(url)) {
                    String query = "";
                    int queryIndex = url.indexOf("#");
                    if (queryIndex > 0) {
                        query = url.substring(queryIndex, url.length());
                        url = url.substring(0, queryIndex);
                    }
                    // Parsed after the fragment is removed, so the last query value does not carry
                    // the fragment text.
                    HashMap<String, String> querys = getUrlPamamatersHashMap(url);
                    int hostIndex = url.indexOf("?");
                    String host = url;
                    if (hostIndex > 0) {
                        host = url.substring(0, hostIndex);
                    }
                    // Each default is added only when the URL has no entry for that key, so a
                    // value already present in the URL always wins.
                    if (querys.get("imei") == null) {
                        querys.put("imei", PhoneInfo.getImei(context));
                    }
                    if (querys.get("client_type") == null) {
                        querys.put("client_type", "android");
                    }
                    if (querys.get("nsTs") == null) {
                        // Corrected time in milliseconds taken from the SDK clock rather than
                        // System.currentTimeMillis.
                        querys.put("nsTs", String.valueOf(SDKUtils.getCorrectionTimeMillis()));
                    }
                    if (querys.get("nsNs") == null) {
                        querys.put("nsNs", getNetworkType(context));
                    }
                    if (querys.get("ttid") == null) {
                        querys.put("ttid", UniApi.getEnv().getTtid());
                    }
                    if (querys.get("client_version") == null) {
                        querys.put("client_version", getAppVersion(context));
                    }
                    if (querys.get("deviceid") == null) {
                        querys.put("deviceid", UniApi.getEnv().getDeviceid());
                    }
                    // Bundle keys in this list are never copied into the URL, whatever the config
                    // says.
                    List<String> blackList = Arrays.asList("ut-map", "ActivityName", "startActivityForResult",
                            "NAV_START_ACTIVITY_TIME", "NAV_TO_URL_START_TIME", "referrer", "url", "title",
                            "_fli_new_router", "_fli_nav_time", "_fli_close_anim", "callback_command", "anime_type", "navi_type",
                            "page_name", "_siNan");
                    // The whole Bundle is skipped when the URL matches a regex in the
                    // "append_params_blacklist" config. Otherwise each non-listed key is added
                    // when its toString() is non-empty and the query does not already contain it.
                    if (args != null && !checkBlackList("append_params_blacklist", url, "[]")) {
                        Set<String> keys = args.keySet();
                        if (keys != null) {
                            for (String k : keys) {
                                if (k != null && !blackList.contains(k)) {
                                    String value = null;
                                    Object vObj = args.get(k);
                                    if (vObj != null) {
                                        value = vObj.toString();
                                    }
                                    if (!TextUtils.isEmpty(value) && !querys.containsKey(k)) {
                                        querys.put(k, value);
                                    }
                                }
                            }
                        }
                    }
                    // Parameters are rebuilt from a HashMap, so their order in the result is not
                    // their original order. Values are written back as they were read, without
                    // encoding.
                    StringBuilder params = new StringBuilder();
                    Set<String> keys = querys.keySet();
                    for (String key : keys) {
                        params.append("&" + key + "=" + querys.get(key));
                    }
                    String paramString = params.toString();
                    // Entries {a=1, b=2} build "&a=1&b=2", and dropping the first character leaves
                    // "a=1&b=2".
                    if (paramString.startsWith("&")) {
                        paramString = paramString.substring(1);
                    }

                    StringBuilder mixedUrl = new StringBuilder(host);
                    url = mixedUrl.append("?").append(paramString).append(query).toString();
                }
            }
        } catch (Exception e) {

        }
        // Exceptions above are swallowed, and url is returned in whatever state it had reached.
        return url;
    }

    /**
     * Returns the URL-encoded path under "show_h5page_url", the start time under
     * "show_h5page_time", and each query pair verbatim. Query pairs are put after the two fixed
     * keys, so a query parameter with either name overwrites them. Only the text between the first
     * and second '?' is parsed.
     */
    public static Map<String, String> getUserTrackArgs(String url, long startTime) {
        Map<String, String> result = new HashMap<>();
        try {
            String path = url;
            String query = "";
            if (url.indexOf("?") > 0) {
                String[] urls = url.split("\\?");
                path = urls[0];
                if (urls.length > 1) {
                    query = urls[1];
                }
            }

            result.put("show_h5page_url", URLEncoder.encode(path, "UTF-8"));
            result.put("show_h5page_time", String.valueOf(startTime));
            String[] params = query.split("&");

            for (int j = 0; j < params.length; j++) {
                String param = params[j];
                int index = param.indexOf("=");
                // index > 0 skips pieces with no '=' and pieces with an empty key such as "=x".
                // Because only the first '=' splits, a value may itself contain '=': "k=a=b"
                // stores k → "a=b".
                if (index > 0) {
                    String key = param.substring(0, index);
                    String value = param.substring(index + 1);
                    result.put(key, value);
                }
            }
        } catch (Exception e) {
            LogHelper.e("getUserTrackArgs", e.getMessage(), e);
        }
        return result;
    }

    /**
     * 根据ctx替换View及其子View的context
     *
     * @param v   view
     * @param ctx context
     */
    public static void replaceContext(View v, Context ctx) {
        if (v == null) {
            return;
        }
        try {
            // Writes View's private mContext field by reflection. If the field is missing or can't
            // be set, the error is logged and the children below are still visited.
            Field field = View.class.getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(v, ctx);
        } catch (NoSuchFieldException e) {
            LogHelper.e("replaceContext", e.getMessage(), e);
        } catch (IllegalAccessException e) {
            LogHelper.e("replaceContext", e.getMessage(), e);
        }
        int size = 0;
        // Recurses depth-first into every child of a ViewGroup, so every view in the subtree is
        // handed the same ctx.
        if (v instanceof ViewGroup) {
            size = ((ViewGroup) v).getChildCount();
        }
        if (size > 0) {
            for (int counter = 0; counter < size; counter++) {
                replaceContext(((ViewGroup) v).getChildAt(counter), ctx);
            }
        }
    }

    /**
     * Accepts either a data URL or bare base64. When "base64," appears after index 0, only the
     * text after it is decoded. Invalid base64 is caught and returns null, and decodeByteArray
     * itself returns null for bytes that aren't an image.
     */
    public static Bitmap getBitmap(String bse64CodeImg) {
        try {
            int start = bse64CodeImg.indexOf("base64,");
            int len = "base64,".length();
            if (start > 0) {
                bse64CodeImg = bse64CodeImg.substring(start + len);
            }
            byte[] bitmapArray = Base64.decode(bse64CodeImg, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            LogHelper.e("getBitmap", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Fetches the URL with redirects followed, using the static application context rather than
     * one supplied by the caller. The body is decoded only on status 200; every other status
     * returns null. Exceptions from sending are not caught here.
     */
    public static Bitmap getBitmapByUrl(String url) {
        Context ctx = StaticContext.context();
        Network networkHandler = new HttpNetwork(ctx);
        Request request = new RequestImpl(url);
        request.setFollowRedirects(true);
        Response response = networkHandler.syncSend(request, ctx);
        if (response.getStatusCode() == 200) {
            byte[] bytedata = response.getBytedata();
            ByteArrayInputStream stream = new ByteArrayInputStream(bytedata);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            return bitmap;

        } else {
            return null;
        }
    }

    public static boolean isStandardScheme(String url) {
        boolean ret = false;
        if (TextUtils.isEmpty(url)) {
            ret = false;
        } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://")) {
            ret = true;
        }
        return ret;
    }

    /**
     * Collapses the telephony network type into a tier that getNetworkType reads. LTE gives 2 and
     * NR gives 3. The EVDO, HSPA-family, UMTS and eHRPD types give 1. GPRS, EDGE, CDMA, 1xRTT,
     * iDEN and any unlisted or unknown type give 0.
     */
    public static int getFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 0;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 0;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return 0;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return 1;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return 1;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return 0;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return 1;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return 1;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return 1;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 1;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return 1;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 1;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 0;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 2;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Returns "wifi", "2g", "3g", "4g" or "5g" for the active network. It returns "fail" when no
     * network is active, and "other" for other transports such as ethernet or on any Throwable.
     * The context argument is not read; the application context is used. For example, LTE gives
     * tier 2, which becomes "4g".
     */
    public static String getNetworkType(Context context) {
        String network = "other";
        try {
            ConnectivityManager manager = (ConnectivityManager) StaticContext.application().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        int ret = getFastMobileNetwork(StaticContext.application());
                        switch (ret) {
                            case 0:
                                network = "2g";
                                break;
                            case 1:
                                network = "3g";
                                break;
                            case 2:
                                network = "4g";
                                break;
                            case 3:
                                network = "5g";
                                break;
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        network = "wifi";
                        break;
                }
            } else {
                network = "fail";
            }
        } catch (Throwable e) {
            LogHelper.e("getNetworkType", e.getMessage(), e);
        }
        return network;
    }

    public static String removeUrlHost(String url) {
        if (url.startsWith("http://")) {
            url = url.substring("http://".length());
        } else if (url.startsWith("https://")) {
            url = url.substring("https://".length());
        }
        int index = url.indexOf("/");
        if (index != -1) {
            url = url.substring(index);
        }
        return url;
    }

    /**
     * Builds a name-to-value map from "name=value" pieces such as those getCookie returns. Names
     * are trimmed because pieces after a ';' start with a space; values are not trimmed. A piece
     * whose value contains '=' splits into more than two parts and is skipped. Null or empty input
     * returns null, not an empty map.
     */
    public static HashMap<String, String> getCookieMap(String[] cookieStrings) {
        if (cookieStrings == null || cookieStrings.length == 0) {
            return null;
        }
        HashMap<String, String> cookieMap = new HashMap<String, String>();
        for (String cookieString : cookieStrings) {
            String[] kv = cookieString.split("=");
            if (kv.length == 2) {
                cookieMap.put(kv[0].trim(), kv[1]);
            }
        }
        return cookieMap;
    }

    /**
     * Same splitting rule as getUrlPamamatersHashMap, but for a bare query string with no leading
     * '?'. For example, "a=1&b=2" gives {a=1, b=2}. Empty or null input gives an empty map.
     */
    public static HashMap<String, String> getUrlParams(String query) {
        HashMap<String, String> retMap = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return retMap;
        }
        String[] params = query.split("&");
        for (int i = 0; i < params.length; i++) {
            String[] param = params[i].split("=");
            if (param.length == 2) {
                retMap.put(param[0], param[1]);
            }
        }
        return retMap;
    }

    /**
     * A package that resolves yields a PackageInfo and true. NameNotFoundException is logged and
     * gives false.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.w("isAppInstalled", e.getMessage(), e);
        }
        return packageInfo == null ? false : true;
    }

    public static String getHost(String url) {
        String host = "";
        if (!(url == null || "".equals(url.trim()))) {
            String regEx = "(?<=//|)((\\w)+\\.)+\\w+";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(url);
            if (m.find()) {
                host = m.group();
            }
        }
        return host;
    }

    /**
     * Creates missing parent directories and the target file, then copies the source with one
     * transferTo call. An existing target is overwritten because FileOutputStream truncates it.
     * Returns true only if the copy ran and all four closes succeeded.
     */
    public static boolean fileChannelCopy(File sourceFile, String targetPath) {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        boolean result = false;
        try {
            File dest = new File(targetPath);
            if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            dest.createNewFile();
            fi = new FileInputStream(sourceFile);
            fo = new FileOutputStream(dest);
            in = fi.getChannel();
            out = fo.getChannel();
            // Channels are taken from the streams after both streams open, so a failure to open
            // either leaves the channels null and the finally block skips them.
            in.transferTo(0, in.size(), out);
            result = true;
        } catch (IOException e) {
            LogHelper.e("fileChannelCopy", e.getMessage(), e);
        } finally {
            try {
                if (fi != null) {
                    fi.close();
                }
                if (in != null) {
                    in.close();
                }
                if (fo != null) {
                    fo.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                LogHelper.e("fileChannelCopy", ioe.getMessage(), ioe);
                result = false;
            }
        }
        return result;
    }

    /**
     * Chooses the degradable network implementation when the global SDK switch is on, and plain
     * HTTP otherwise. A new instance is built on every call.
     */
    public static Network getNetwork(Context context) {
        if (SwitchConfig.getInstance().isGlobalSpdySwitchOpen()) {
            return new DegradableNetwork(context);
        }
        return new HttpNetwork(context);
    }

    /**
     * Reads the prefetch parameter from the URL, URL-decodes it to JSON and sends each top-level
     * field as a message parameter to the network service. The callbacks are empty, so the outcome
     * is not used here. A URL without the parameter sends nothing. Any exception is logged
     * together with the raw parameter.
     */
    public static void doPrefetch(String url, Context activity) {
        String prefetchParam = "";
        try {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains(PREFETCH_FLAG)) {
                    // Takes everything after the first "prefetch=" occurrence. For
                    // "p?prefetch=%7B%7D&b=1" this yields "%7B%7D", which decodes to an empty JSON
                    // object. A value at the end of the URL runs to its end.
                    prefetchParam = url.substring(url.indexOf(PREFETCH_FLAG) + PREFETCH_FLAG.length());
                    if (prefetchParam.contains("&")) {
                        prefetchParam = prefetchParam.substring(0, prefetchParam.indexOf("&"));
                    }
                }
            }
            if (!TextUtils.isEmpty(prefetchParam)) {
                String prefetchJson = URLDecoder.decode(prefetchParam, "UTF-8");
                FusionMessage fusionMessage = new FusionMessage();
                //基础设施-网络Service名字
                fusionMessage.setService("networkService");
                //Actor用于定义组件的类型
                fusionMessage.setActor("mtop_normal_sign");
                JSONObject jsonObject = JSON.parseObject(prefetchJson);
                // A null parse result adds no parameters, but the message is still sent.
                if (jsonObject != null) {
                    Iterator<String> iterator = jsonObject.keySet().iterator();
                    while (iterator.hasNext()) {
                        String k = iterator.next();
                        fusionMessage.setParam(k, jsonObject.get(k));
                    }
                }
                fusionMessage.setFusionCallBack(new FusionCallBack() {
                    @Override
                    public void onFinish(FusionMessage message) {
                    }

                    @Override
                    public void onFailed(FusionMessage message) {
                    }
                });
                // Sent on the bus instance obtained for the given context.
                FusionBus.getInstance(activity).sendMessage(fusionMessage);
            }
        } catch (Exception e) {
            LogHelper.e("doPrefetch", prefetchParam, e);
        }
    }

    /**
     * Rewrites https URLs to http for every host except the one compared below. The URL is
     * returned as given for other schemes, for empty input and when parsing throws.
     */
    public static String removeHttps(String url) {
        try {
            if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (!TextUtils.equals(host, "h5.m.taobao.com")) {
                    return url.replace("https", "http");
                }
            }
        } catch (Exception e) {
            LogHelper.e("removeHttps", e.getMessage(), e);
        }
        return url;
    }

    /**
     * Picks the largest unit whose value stays under 1024. 512 gives "512bytes"; 1536 is 1536 /
     * 1024 = 1.5, formatted "1.50KB"; 1024^4 and above give "size: error". The "####.00" pattern
     * always prints two decimals. Negative sizes fall into the bytes branch.
     */
    public static String formatDataSize(long size) {
        DecimalFormat df = new DecimalFormat("####.00");
        if (size < 1024) {
            return size + "bytes";
        } else if (size < 1024 * 1024) {
            float kbsize = size / 1024f;
            return df.format(kbsize) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            float mbsize = size / 1024f / 1024f;
            return df.format(mbsize) + "MB";
        } else if (size < 1024L * 1024 * 1024 * 1024) {
            float gbsize = size / 1024f / 1024f / 1024f;
            return df.format(gbsize) + "GB";
        } else {
            return "size: error";
        }
    }

    /**
     * Scheme-relative URLs such as "//a.com/x" gain an "https:" prefix; everything else is
     * returned unchanged. Null input throws.
     */
    public static String fixUrl(String url) {
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        return url;
    }

    /**
     * left of # or ?
     *
     * @param url
     * @return
     */
    public static String getUrlWithoutQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Cuts at whichever of '#' and '?' comes first. "a/b?x=1#y" gives "a/b", and "a/b#y?x"
        // also gives "a/b". A URL with neither character is returned whole.
        int jingHaoIndex = url.indexOf("#");
        int wenHaoIndex = url.indexOf("?");
        if (jingHaoIndex >= 0 || wenHaoIndex >= 0) {
            if (jingHaoIndex < 0) {
                return url.substring(0, wenHaoIndex);
            } else if (wenHaoIndex < 0) {
                return url.substring(0, jingHaoIndex);
            }
            int index = jingHaoIndex > wenHaoIndex ? wenHaoIndex : jingHaoIndex;
            return url.substring(0, index);
        }
        return url;
    }

    /**
     * Looks up the image row whose _data column equals the path and builds a content URI from its
     * id. A path not in the store, or any Throwable, gives null. The cursor is closed in finally.
     */
    public static Uri getImageContentUri(Context context, String imagePath) {
        Cursor cursor = null;
        Uri result = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, "_data=? ",
                    new String[]{imagePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                result = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            }
        } catch (Throwable th) {
            LogHelper.e("getImageContentUri", imagePath, th);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same lookup for video. When no row matches but the file exists on disk, a new row holding
     * that path is inserted and its URI returned. A missing file gives null. Exceptions from the
     * query are not caught here.
     */
    public static Uri getVideoContentUri(Context context, String videoPath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, "_data=? ",
                new String[]{videoPath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            return Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + id);
        } else if (new File(videoPath).exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, videoPath);
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    /**
     * A null context falls back to the static context. Cookies stored under the "COOKIES"
     * string-array preference go to the other overload; nothing happens when none are stored.
     */
    public static void syncCookies(Context context) {
        if (null == context) {
            context = StaticContext.context();
        }
        Preferences preferences = Preferences.getPreferences(context);
        List<String> cookies = preferences.getStringArrayPref("COOKIES");
        if (null != cookies) {
            syncCookies(context, cookies);
        }
    }

    /**
     * A cookie string is kept only if one of its ';'-separated attributes is "domain=…", matched
     * ignoring case. Its domain value and the full string go to the same index of two parallel
     * lists. For example, "sid=1; Domain=.a.com; Path=/" pairs ".a.com" with the whole string.
     * Strings without a domain are skipped.
     */
    public static void syncCookies(Context context, List<String> cookies) {
        ArrayList<String> domains = new ArrayList<String>();
        ArrayList<String> cookieList = new ArrayList<String>();
        for (String nativeCookie : cookies) {
            if (TextUtils.isEmpty(nativeCookie)) {
                continue;
            }
            String[] cookieArr = nativeCookie.split(";");
            // Stops at the first domain attribute, so a string with two of them is added once,
            // under the first domain.
            for (int i = 0; cookieArr != null && i < cookieArr.length; i++) {
                String[] tempArr = cookieArr[i].trim().split("=");
                if (tempArr != null && tempArr.length > 1 && "domain".equalsIgnoreCase(tempArr[0])) {
                    domains.add(tempArr[1]);
                    cookieList.add(nativeCookie);
                    break;
                }
            }
        }
        // With no domain found, nothing is touched. Otherwise the sync manager is created and
        // started before writing, cookies are accepted, each string is set for its domain, and
        // sync() runs once after the loop.
        if (domains.size() > 0) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (int i = 0; i < domains.size(); i++) {
                cookieManager.setCookie(domains.get(i), cookieList.get(i));
                LogHelper.d("syncCookies", "syncookie key:" + domains.get(i));
            }
            cookieSyncManager.sync();
        }
    }

    /**
     * Reads cookies for the URL from the fully qualified CookieManager below, not the
     * android.webkit one that syncCookies writes to. The header is split on ';', so every piece
     * after the first keeps a leading space. A null or empty URL, or no cookie, gives null.
     */
    public static String[] getCookie(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The sync manager instance is created before the cookie manager is fetched; its return
        // value is not kept.
        CookieSyncManager.createInstance(context);
        com.uc.webview.export.CookieManager cookieManager = com.uc.webview.export.CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url);
        if (cookie != null) {
            return cookie.split(";");
        }
        return null;
    }

    /**
     * Works like getUrlWithoutQuery, except that a '?' or '#' at index 0 counts as absent, so
     * "?a=1" is returned whole. "p?x#y" gives "p", and null gives null.
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        int indexQ = url.indexOf('?');
        if (indexQ <= 0) {
            indexQ = url.length();
        }
        int indexJ = url.indexOf('#');
        if (indexJ <= 0) {
            indexJ = url.length();
        }
        int formatUrl = indexQ < indexJ ? indexQ : indexJ;
        return url.substring(0, formatUrl);
    }

    /**
     * Copies into a String map. String values are kept as they are and anything else goes through
     * String.valueOf, so a null value becomes the text "null". A null map gives null.
     */
    public static Map<String, String> convertMapArguments(Map<String, ?> arguments) {
        if (arguments != null) {
            Map<String, String> orlArguments = new HashMap<>();
            Iterator<String> iterator = arguments.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object object = arguments.get(key);
                if (object instanceof String) {
                    orlArguments.put(key, (String) object);
                } else {
                    orlArguments.put(key, String.valueOf(object));
                }
            }
            return orlArguments;
        }
        return null;
    }

    /**
     * All three typed readers query the same group and log the key along with the value actually
     * returned.
     */
    public static String getString(String key, String defaultValue) {
        String value = UniApi.getConfigCenter().getString(H5CONTAINER_CONFIG_GROUP, key, defaultValue);
        LogHelper.d("getConfig", "getString: key=%s, value=%s", key, value);
        return value;
    }

    public static int getInt(String key, int defaultValue) {
        int value = UniApi.getConfigCenter().getInt(H5CONTAINER_CONFIG_GROUP, key, defaultValue);
        LogHelper.d("getConfig", "getInt: key=%s, value=%d", key, value);
        return value;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        boolean value = UniApi.getConfigCenter().getBoolean(H5CONTAINER_CONFIG_GROUP, key, defaultValue);
        LogHelper.d("getConfig", "getBoolean: key=%s, value=%b", key, value);
        return value;
    }

    /**
     * Uses an empty JSON array as the default, so with no config entry nothing matches.
     */
    public static boolean checkBlackList(String key, String url) {
        return checkBlackList(key, url, "[]");
    }

    /**
     * Reads a JSON array of regex strings from config, or from defaultt, and returns true on the
     * first regex found anywhere in the URL; find() does not require a full match. Empty entries
     * are skipped. Any Throwable, such as bad JSON, an invalid regex or a null url, is logged and
     * gives false.
     */
    public static boolean checkBlackList(String key, String url, String defaultt) {
        boolean find = false;
        try {
            String blackListConfig = getString(key, defaultt);
            JSONArray blackList = JSON.parseArray(blackListConfig);
            for (int i = 0; i < blackList.size(); i++) {
                String keyword = blackList.getString(i);
                if (!TextUtils.isEmpty(keyword)) {
                    Pattern pattern = Pattern.compile(keyword);
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        find = true;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            find = false;
            LogHelper.e("checkBlackList", url, e);
        }
        return find;
    }

    /**
     * After Java and JSON unescaping, the default list holds two regexes. Each matches an http,
     * https or scheme-relative URL whose host ends in a listed domain followed by '/'. The doubled
     * backslashes become "\." in the regex, which is a literal dot. A config entry under
     * "inner_url_list" replaces this list.
     */
    public static boolean isInnerUrl(String url) {
        return checkBlackList("inner_url_list", url, "[\"^(https?:)?//[^/?#@]+\\\\.taobao\\\\.com/\",\"^(https?:)?//[^/?#@]+\\\\.tmall\\\\.com/\"]");
    }

    /**
     * Reads "pc_urls" as an array of objects, each holding a "key" regex and a "value". Returns
     * the value of the first object whose regex is found in the URL. Returns null when nothing
     * matches or on any Throwable.
     */
    public static String isPCUrl(String url) {
        try {
            String pcUrlConfig = getString("pc_urls", "[]");
            JSONArray pcUrls = JSON.parseArray(pcUrlConfig);
            for (int i = 0; i < pcUrls.size(); i++) {
                JSONObject pcUrl = pcUrls.getJSONObject(i);
                String keyword = pcUrl.getString("key");
                if (!TextUtils.isEmpty(keyword)) {
                    Pattern pattern = Pattern.compile(keyword);
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        return pcUrl.getString("value");
                    }
                }
            }
        } catch (Throwable e) {
            LogHelper.e("checkBlackList", url, e);
        }
        return null;
    }

    /**
     * True when the URL matches a regex in the "windvane_urls" config, which is empty by default.
     */
    public static boolean isWindvanePage(String url) {
        return checkBlackList("windvane_urls", url);
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) StaticContext.application().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                android.net.Network network = connectivityManager.getActiveNetwork();
                if (network == null) {
                    return false;
                }
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities == null) {
                    return false;
                } else {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                NetworkInfo net = connectivityManager.getActiveNetworkInfo();
                return net != null && net.isConnected();
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Copies the default tracker's "spm-url" and "spm-cnt" page properties for this context into
     * params, as "spmUrl" and "spmCnt". Missing or empty properties are skipped. Exceptions are
     * ignored, leaving whatever was already put.
     */
    public static void addSpm(Context context, JSONObject params) {
        try {
            Map<String, String> pageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(context);
            if (pageProperties != null) {
                String spmCnt = pageProperties.get("spm-url");
                if (!TextUtils.isEmpty(spmCnt)) {
                    params.put("spmUrl", spmCnt);
                }

                spmCnt = pageProperties.get("spm-cnt");
                if (!TextUtils.isEmpty(spmCnt)) {
                    params.put("spmCnt", spmCnt);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Estimates how much of a bitmap is one colour, as a value from 0 to 1. One random pixel is
     * read in each grid cell, and the share of the most frequent colour among those samples is
     * returned. A null bitmap or a caught exception gives 0.
     */
    public static float getEmptyRatio(Bitmap bitmap) {
        float ratio = 0;
        if (bitmap != null) {
            try {
                long startTime = System.currentTimeMillis();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                boolean mutable = bitmap.isMutable();
                // 按网格随机采样像素，统计出现最多的颜色所占比例
                int stepX = 20, stepY = 20;
                // Halving the step on Q and later gives about four times as many samples. A
                // 100×100 bitmap with step 20 has y and x running over 0, 20, 40 and 60, giving 16
                // samples; with step 10 it is 9×9 = 81.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    stepX = 10;
                    stepY = 10;
                }
                Random random = new Random();
                Map<Integer, Integer> colorMap = new HashMap<>();
                for (int y = 0; y < height - stepY; y += stepY) {
                    for (int x = 0; x < width - stepX; x += stepX) {
                        // X stays below width because x < width - stepX and the random offset is
                        // at most stepX - 1. The same holds for Y and height.
                        int X = x + random.nextInt(stepX);
                        int Y = y + random.nextInt(stepY);
                        int color = bitmap.getPixel(X, Y);
                        if (colorMap.containsKey(color)) {
                            colorMap.put(color, colorMap.get(color) + 1);
                        } else {
                            colorMap.put(color, 1);
                        }
                        // In a mutable bitmap, every sampled pixel is overwritten with opaque
                        // black, so the caller's bitmap is changed.
                        if (mutable) {
                            bitmap.setPixel(X, Y, 0xFF000000);
                        }
                    }
                }
                int count = 0;
                int sum = 0;
                int max = 0;
                // Ties keep the colour seen first in HashMap iteration, since only a strictly
                // larger count replaces it.
                for (int color : colorMap.keySet()) {
                    int c = colorMap.get(color);
                    if (c > count) {
                        count = c;
                        max = color;
                    }
                    sum += c;
                }

                // For example, 12 of 16 samples sharing one colour give 0.75. A bitmap no larger
                // than one step in either dimension yields no samples, and 0 / 0F is NaN, which no
                // exception catches.
                ratio = count / (sum + 0F);
                LogHelper.d("白屏检测", "主色：#%X, 占比：%.2f, 耗时：%d", max, ratio, (System.currentTimeMillis() - startTime));
            } catch (Exception e) {
                LogHelper.e("isWhite", e.getMessage(), e);
                ratio = 0;
            }
        }
        return ratio;
    }

    /**
     * Launches the system camera for a photo (type 1) or a video (any other type), targeting a
     * file from getOutputMediaFile. Returns where the result will be: the file path before Android
     * N, or the inserted MediaStore URI string from N on. Returns null when no camera app resolves
     * or on an exception.
     */
    public static String openCamera(Activity activity, int type, int requestCode) {
        try {
            // type 1: 拍照，其它: 录像
            String action = type == 1 ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE;
            Intent intent = new Intent(action);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                // getOutputMediaFile returns null for types other than 1 and 3. Such a type then
                // throws below, and the catch makes the method return null.
                File photoFile = getOutputMediaFile(type);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    Uri contentUri = type == 1 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.MediaColumns.DATA, photoFile.getAbsolutePath());
                    // From N on, a MediaStore row for the target path is inserted first. The
                    // camera starts only after camera and storage permissions are granted, but the
                    // URI is returned immediately either way. A denial does nothing.
                    Uri mediaUri = activity.getContentResolver().insert(contentUri, contentValues);

                    PermissionsHelper.requestPermissions(activity, "当前需要用到相机和外部存储的权限", new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int permissionRequestCode, List<String> perms) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);
                            activity.startActivityForResult(intent, requestCode);
                        }

                        @Override
                        public void onPermissionsDenied(int permissionRequestCode, List<String> perms) {
                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    return mediaUri.toString();
                }
                return photoFile.getAbsolutePath();
            } else {
                ZenvelixToast.makeText(activity, "没有找到相机", Toast.LENGTH_SHORT).show();
                LogHelper.d("openCamera", "没有找到相机");
            }
        } catch (Exception e) {
            LogHelper.e("openCamera", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Places media in a subfolder of the public Pictures directory, or in Pictures itself when the
     * subfolder can't be created. Names use a timestamp with second resolution, so two calls
     * within one second produce the same name.
     */
    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "zenvelix");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            }
        }
        File file;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // type 1: 图片，3: 视频
        if (type == 1) {
            file = new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
        } else if (type == 3) {
            file = new File(mediaStorageDir, "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        LogHelper.d("getOutputMediaFile", file.getAbsolutePath());
        return file;
    }

    public static void openFileManager(Activity activity, String type, int requestCode) {
        if (TextUtils.isEmpty(type)) {
            type = "*/*";
        }
        if (TextUtils.equals(type, "image/*")) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, type);
            activity.startActivityForResult(intent, requestCode);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(type);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Reads from a private SharedPreferences file kept apart from the config center, returning
     * defaultValue when the key is absent.
     */
    public static boolean getDebugBooleanConfig(String key, boolean defaultValue) {
        SharedPreferences preferences = StaticContext.context().getSharedPreferences("h5inspector", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Keeps only the first value of each header. Entries with a null key or a null first value are
     * dropped. For example, {"Set-Cookie": [a, b]} gives "Set-Cookie" → a. A null map gives an
     * empty map.
     */
    public static Map<String, String> convertNetworkSdkHeader(Map<String, List<String>> rspHeders) {
        Map<String, String> finalHeaders = new HashMap<>();
        if (null != rspHeders) {
            Iterator<Map.Entry<String, List<String>>> iterator = rspHeders.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue().get(0);
                if (key != null && value != null) {
                    finalHeaders.put(key, value);
                }
            }
        }
        return finalHeaders;
    }

    /**
     * Saves the bitmap as a quality-100 JPEG, named by the current milliseconds, into DCIM/Camera
     * and returns the resulting File. Returns null on any Throwable.
     */
    public static File savePicToAlbum(Context context, Bitmap bitmap) {
        File imagefile = null;
        try {
            String fileName = System.currentTimeMillis() + ".jpg";
            // Android Q使用新MediaStore API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.Images.Media.TITLE, fileName);
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
                Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver resolver = context.getContentResolver();
                //insertUri表示文件保存的uri路径
                Uri insertUri = resolver.insert(external, contentValues);
                JsBridgeLogger.d("savePicToAlbum", "insertUri: " + insertUri);
                //输出流
                if (insertUri != null) {
                    // The stream is flushed and closed before the DATA query, so the bytes are
                    // written when the path is read back.
                    OutputStream os = resolver.openOutputStream(insertUri);
                    //Bitmap写入流
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();
                    // 获取文件真实路径
                    Cursor cursor = resolver.query(insertUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                    String imagePath = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        imagePath = cursor.getString(0);
                        cursor.close();
                    }
                    JsBridgeLogger.d("savePicToAlbum", "imagePath: " + imagePath);
                    // If the DATA query returns no row, imagePath stays null and new File(null)
                    // throws; the outer catch turns this into a null result.
                    imagefile = new File(imagePath);
                }
            } else {
                // Before Q, the file is written directly, and only when external storage is
                // mounted; otherwise null is returned without an error.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    imagefile = new File(dir, fileName);
                    FileOutputStream fos;
                    fos = new FileOutputStream(imagefile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    // 刷新相册
                    try {
                        // The scan broadcast lets the gallery pick up the new file. If sending it
                        // fails, the failure is logged and the saved file is still returned.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagefile.getPath()))));
                    } catch (Exception e) {
                        JsBridgeLogger.e("savePicToAlbum", e.getMessage(), e);
                    }
                }
            }
        } catch (Throwable th) {
            JsBridgeLogger.e("savePicToAlbum", th.getMessage(), th);
            imagefile = null;
        }
        return imagefile;
    }
}
