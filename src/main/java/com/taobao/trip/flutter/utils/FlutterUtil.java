/*
 * Static helpers for the native Flutter container: config lookups in the "trip-flutter" group, URL
 * blacklist checks and page URL building. It also strips navigation time from page arguments,
 * finds Flutter pages on the navigator stack, and binds JS bridge plugins. The dispatch and
 * broadcast methods reach Dart through the FbridgePlugin's method channel on the FlutterBoost
 * engine. They serialize their payload to a JSON string and post the invocation to the main
 * looper. fitrace and fitraceCustomEvent wrap their parameters into an fbroadcast.
 */
package com.taobao.trip.flutter.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.taobao.trip.flutter.OnFlutterResult;
import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.plugins.fbridge.FbridgePlugin;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.SimpleJsBridgeImpl;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.router.RouterUtils;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

public class FlutterUtil {

    private static final String TAG = "FlutterUtil";
    public static final Map<String, FlutterBoostRouteOptions> pushNativePageCache = new HashMap<>();

    /**
     * True only when the calling thread is the main looper's thread.
     */
    public static boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private static final String CONFIG_GROUP = "trip-flutter";

    /**
     * Each getter reads from CONFIG_GROUP and logs the key with the value it resolved, default
     * included.
     */
    public static String getString(String key, String defaultValue) {
        String value = UniApi.getConfigCenter().getString(CONFIG_GROUP, key, defaultValue);
        UniApi.getLogger().d("flutter.getConfig", String.format("getString: key=%s, value=%s", key, value));
        return value;
    }

    public static int getInt(String key, int defaultValue) {
        int value = UniApi.getConfigCenter().getInt(CONFIG_GROUP, key, defaultValue);
        UniApi.getLogger().d("flutter.getConfig", String.format("getInt: key=%s, value=%d", key, value));
        return value;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        boolean value = UniApi.getConfigCenter().getBoolean(CONFIG_GROUP, key, defaultValue);
        UniApi.getLogger().d("flutter.getConfig", String.format("getBoolean: key=%s, value=%b", key, value));
        return value;
    }

    public static boolean checkBlackList(String block, String url) {
        try {

            JSONArray urlBlackList = JSON.parseArray(getString(block, "[]"));
            for (int i = 0; i < urlBlackList.size(); i++) {
                String pattern = urlBlackList.getString(i);
                if (!TextUtils.isEmpty(pattern)) {
                    if (Pattern.compile(pattern).matcher(url).find())
                        return true;
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, url, e);
        }
        return false;

    }

    public static boolean getBooleanQueryParameter(Uri uri, String key, boolean defaultValue) {
        String paramValue = uri.getQueryParameter(key);
        if (paramValue == null) {
            return defaultValue;
        }
        // For example "TRUE" and "1" give true, while "yes" or "" give false; a missing parameter
        // gives the default.
        paramValue = paramValue.toLowerCase(Locale.ROOT);
        return StringUtils.multiEquals(paramValue, "true", "1");
    }

    public static boolean isBackgroundTransparent(Uri uri) {
        // Wrapped so a URI that cannot be queried is logged and treated as not transparent.
        try {
            return getBooleanQueryParameter(uri, "_fli_background_transparent", false);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        return false;
    }

    public static void fdispatchEvent(String bizName, String methodName, Map<? extends String, ? extends Object> data) {
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        // With no engine or no bridge plugin the event is silently dropped.
        if (engine == null || engine.getPlugins().get(FbridgePlugin.class) == null) {
            return;
        }
        // The data is copied on the caller's thread, so later changes to the caller's map do not
        // reach the posted message.
        JSONObject value = new JSONObject();
        if (data != null) {
            value.putAll(data);
        }
        // Posted to the main looper because method channel calls are made from the main thread,
        // which also lets this be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    FbridgePlugin plugin = (FbridgePlugin) engine.getPlugins().get(FbridgePlugin.class);
                    MethodChannel methodChannel = plugin.getMethodChannel();
                    if (!TextUtils.isEmpty(bizName)) {
                        // A non-empty bizName prefixes the method, so bizName "hotel" and
                        // methodName "refresh" invoke "hotel/refresh".
                        methodChannel.invokeMethod(bizName + "/" + methodName, value.toJSONString());
                    } else {
                        methodChannel.invokeMethod(methodName, value.toJSONString());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public static void fdispatchEventForResult(String bizName, String methodName,Map<? extends String, ? extends Object> data, OnFlutterResult.OnResult onResult) {
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        // As in fdispatchEvent, a missing engine or plugin drops the call, and onResult is then
        // never invoked.
        if (engine == null || engine.getPlugins().get(FbridgePlugin.class) == null) {
            return;
        }
        JSONObject value = new JSONObject();
        if (data != null) {
            value.putAll(data);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String newMethodName = methodName;
                    if (!TextUtils.isEmpty(bizName)) {
                        newMethodName = bizName + "/" + methodName;
                    }
                    if (onResult != null) {
                        // The callback is cached under the full method name plus a millisecond
                        // tag, for example "hotel/refresh_123". The same tag goes to Dart as
                        // "_callback_tag" so a reply can be matched back to it.
                        String tag = String.valueOf(System.currentTimeMillis());
                        OnFlutterResult.onResultCache.put(newMethodName + "_" + tag, onResult);
                        value.put("_callback_tag", tag);
                    }

                    FbridgePlugin plugin = (FbridgePlugin) engine.getPlugins().get(FbridgePlugin.class);
                    MethodChannel methodChannel = plugin.getMethodChannel();
                    methodChannel.invokeMethod(newMethodName, value.toJSONString());

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public static void fbroadcast(String name, boolean sticky, Map<? extends String, ? extends Object> data) {
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        // The payload has "name" and "sticky", plus "args" only when data is non-null, and is sent
        // as method "fbroadcast".
        if (engine == null || engine.getPlugins().get(FbridgePlugin.class) == null) {
            return;
        }
        JSONObject value = new JSONObject();
        value.put("name", name);
        value.put("sticky", sticky);
        if (data != null) {
            JSONObject args = new JSONObject();
            args.putAll(data);
            value.put("args", args);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    FbridgePlugin plugin = (FbridgePlugin) engine.getPlugins().get(FbridgePlugin.class);
                    MethodChannel methodChannel = plugin.getMethodChannel();
                    methodChannel.invokeMethod("fbroadcast", value.toJSONString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes "_fli_nav_time" from the bundle itself and from the JSON string under
     * "__flutter_arguments__" inside "url_param". It mutates the bundle in place.
     */
    public static void clearNavTime(Bundle args) {
        if (args == null) {
            return;
        }
        if (args.containsKey("_fli_nav_time")) {
            args.remove("_fli_nav_time");
        }
        try {
            if (args.containsKey("url_param")) {
                Map urlParamMap = (HashMap) args.getSerializable("url_param");
                // Throws if "__flutter_arguments__" is missing or "url_param" is not a HashMap;
                // that is caught below, after the top-level key was already removed.
                JSONObject flutterArguments = JSON.parseObject(urlParamMap.get("__flutter_arguments__").toString());
                if (flutterArguments.containsKey("_fli_nav_time")) {
                    flutterArguments.remove("_fli_nav_time");
                }
                // The cleaned arguments are written back as a JSON string, because they are stored
                // as a string in the map.
                urlParamMap.put("__flutter_arguments__", flutterArguments.toJSONString());
            }
        } catch (Exception e) {
            UniApi.getLogger().e("", e);
        }
    }

    public static String buildPageUrl(String url, Bundle args) {
        Uri.Builder uriBuilder = Uri.parse("zenvelix://flutter_view").buildUpon().path(url);
        try {
            if (args.getBoolean("_fli_background_transparent")) {
                uriBuilder.authority("flutter_transparent");
            }
            List<String> skipList = new ArrayList<>(RouterUtils.skipList);
            if (args.containsKey("_fli_track_skip_args")) {
                // Extra keys to leave out come as a comma-separated string; they are added to a
                // copy so RouterUtils.skipList itself is not changed.
                skipList.addAll(Arrays.asList(args.getString("_fli_track_skip_args").split(",")));
            }
            for (String key : args.keySet()) {
                if (skipList.contains(key)) {
                    continue;
                }
                uriBuilder.appendQueryParameter(key, args.getString(key));
            }
        } catch (Exception e) {
            // A null bundle or a failure mid-loop is logged and the URI built so far is returned.
            UniApi.getLogger().e("", e);
        }
        return uriBuilder.toString();
    }

    public static TripFlutterPage getPageObject(String uniqueId) {
        Stack<ZenvelixPage> pageStack = UniApi.getNavigator().getPageStack();
        // Iterates from the end of the stack, so the topmost page with the id wins; null when none
        // matches.
        ListIterator<ZenvelixPage> iterator = pageStack.listIterator(pageStack.size());
        ZenvelixPage page;
        while (iterator.hasPrevious()) {
            page = iterator.previous();
            if (page instanceof TripFlutterPage) {
                if (TextUtils.equals(((TripFlutterPage) page).getUniqueId(), uniqueId)) {
                    return (TripFlutterPage) (page);
                }
            }
        }
        return null;
    }

    public static void fitrace(String message, String info, int level) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", message);
        params.put("message", info);
        // The level is sent as a string, for example 2 becomes "2".
        params.put("level", String.valueOf(level));
        fbroadcast("fitrace", false, params);
    }

    public static void fitraceCustomEvent(int eventId, String arg, Map<? extends String, ?> params) {
        // Events with id 0 or no title are dropped.
        if (eventId == 0 || arg == null) {
            return;
        }
        Map<String, Object> paramsTmp = new HashMap<>();
        paramsTmp.put("code", eventId);
        paramsTmp.put("title", arg);
        if (params != null) {
            // Caller params are added last, so a "code" or "title" key in them overrides the
            // values set above.
            paramsTmp.putAll(params);
        }
        fbroadcast("fitraceCustomEvent", false, paramsTmp);
    }

    public static void initBridgePluginFromFMethod(JsApiPlugin jsBridgePlugin) {
        if (jsBridgePlugin != null) {
            Activity activity = RunningPageStack.getTopActivity();
            SimpleJsBridgeImpl jsBridgeImpl = new SimpleJsBridgeImpl();
            jsBridgeImpl.setup(activity);
            // The bridge is set up against whichever activity is on top at call time; a null
            // plugin does nothing.
            jsBridgePlugin.initialize(activity, jsBridgeImpl, "flutter", JsBridgeLogger.getLogger());
        }
    }

}
