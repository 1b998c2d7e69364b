/*
 * Handles the Flutter method channel "fbridge". A few methods are answered directly: config center
 * reads, environment name, debug flag, key-value cache access, device id and exception reporting.
 * Any other method is forwarded to a JS bridge chosen from the calling Flutter page, falling back
 * to the page stack and then to a shared default bridge. Replies from that bridge may come on any
 * thread and are posted to the main looper before they reach the Flutter Result.
 * onAttachedToEngine must run before calls arrive, because it creates the channel and installs
 * this handler.
 */
package com.taobao.trip.flutter.plugins.fbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.base.TripFlutterPageMap;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.context.StaticContext;
import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsBridge;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

public class FbridgePlugin implements ZenvelixFlutterPlugin,MethodChannel.MethodCallHandler {

    private static final String TAG = "FbridgePlugin";
    private MethodChannel methodChannel;
    /**
     * Bound to the main looper so bridge replies arriving on other threads can be delivered on the
     * platform thread, where Flutter expects Result methods to be called.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Fallback bridge, created lazily by getJsBridgeManager on first use and then reused for later
     * calls.
     */
    private SimpleJsBridge defaultJsBridge;
    /**
     * Methods in this list are answered with notImplemented before their arguments are parsed or
     * any bridge is looked up.
     */
    private List<String> nonReportingBridgeList =
            Arrays.asList("get_idfa", "swipe_back", "get_caid", "update_swipe_back_params");

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the one used on the Dart side, or no calls reach this
        // handler.
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "fbridge");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // After detaching, getMethodChannel returns null until the plugin is attached again.
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            UniApi.getLogger().d(TAG, String.format("fbridge.call(%s, %s)", call.method, call.arguments));

            if (nonReportingBridgeList.contains(call.method)) {
                result.notImplemented();
                return;
            }

            // Arguments are stringified and parsed as a JSON object, and null arguments become an
            // empty object. A parse failure throws, is caught below, and is answered as "-3". The
            // db_*, getConfig and getConfigs handlers read call.arguments themselves and do not
            // use this object.
            JSONObject params = JSON.parseObject(call.arguments != null ? call.arguments.toString() : "{}");

            switch (call.method) {
                case "report_exception":
                    reportException(params);
                    break;

                case "getConfig":
                    getConfig(call,result);
                    break;

                case "getConfigs":
                    getConfigs(call,result);
                    break;

                case "isPlatformDebuggable":
                    isPlatformDebuggable(call,result);
                    break;

                case "getEnvironment":
                    getEnvironment(call,result);
                    break;
                case "db_add":
                    dbAdd(call,result);
                    break;
                case "db_get":
                    dbGet(call,result);
                    break;
                case "db_del":
                    dbDel(call,result);
                    break;
                // Returns the device UTDID as a plain string.
                case "get_utdid":
                    result.success(UTUtdid.instance(StaticContext.context()).getValue());
                    break;
                default:
                    // Every name not matched above, such as "userTrack", goes to a JS bridge of
                    // the same name.
                    callBridge(call.method, params, result);
            }
        } catch (Throwable e) {
            result.error("-3","invoke error",null);
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * Expects the arguments as a JSON string with a "key" field. Empty arguments give "-2", and an
     * empty key or any exception gives "-1". On success it replies with a Map, not a JSON string,
     * of success "true" and data set to the cached value.
     */
    private void dbGet(MethodCall call, MethodChannel.Result result) {
        try {
            String params = (String) call.arguments();
            if(TextUtils.isEmpty(params)){
                result.error("-2","params is null",null);
            }else {
                Map paramsMap = (Map) JSONObject.parse(params);
                String k = (String) paramsMap.get("key");
                if(TextUtils.isEmpty(k)){
                    result.error("-1","k is empty",null);
                }else{
                    String value = GetIt.get(KVCache.class).getValueFromKey(k);
                    Map map = new HashMap();
                    map.put("success","true");
                    map.put("data",value);
                    result.success(map);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("DBGet",e.getMessage(),e);
            result.error("-1","invoke error",null);
        }
    }

    /**
     * Both key and value must be non-empty strings, so an empty value is rejected with "-1" rather
     * than stored. The reply is the Map {success: "true"}.
     */
    private void dbAdd(MethodCall call, MethodChannel.Result result) {
        try {
            String params = (String) call.arguments();
            if(TextUtils.isEmpty(params)){
                result.error("-2","params is null",null);
            }else{
                Map paramsMap = (Map) JSONObject.parse(params);
                String k = (String) paramsMap.get("key");
                String v = (String) paramsMap.get("value");
                if(TextUtils.isEmpty(k) || TextUtils.isEmpty(v)){
                    result.error("-1","k-v is empty",null);
                }else{
                    GetIt.get(KVCache.class).setKeyValue(k,v);
                    Map map = new HashMap();
                    map.put("success","true");
                    result.success(map);
                }
            }

        } catch (Exception e) {
            UniApi.getLogger().e("DBAdd",e.getMessage(),e);
            result.error("-1","invoke error",null);
        }
    }

    /**
     * Removes the cached entry for "key" and replies {success: "true"}, using the same error codes
     * as dbGet.
     */
    private void dbDel(MethodCall call, MethodChannel.Result result) {
        try {
            String params = (String) call.arguments();
            if(TextUtils.isEmpty(params)){
                result.error("-2","params is null",null);
            }else{
                Map paramsMap = (Map) JSONObject.parse(params);
                String k = (String) paramsMap.get("key");
                if(TextUtils.isEmpty(k)){
                    result.error("-1","key is empty",null);
                }else {
                    GetIt.get(KVCache.class).delValue(k);
                    Map map = new HashMap();
                    map.put("success","true");
                    result.success(map);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("DBDel",e.getMessage(),e);
            result.error("-1","invoke error",null);
        }
    }

    private void getEnvironment(MethodCall call, MethodChannel.Result result) {
        if(result != null){
            // Replies with the environment name as a string.
            String env = UniApi.getEnv().getEnvironmentName().toString();
            result.success(env);
        }else{
            result.error("-1","result is null",null);
        }
    }

    private void isPlatformDebuggable(MethodCall call, MethodChannel.Result result) {
        boolean isDebug = EnvironUtils.debuggable();
        if(result != null){
            // The flag is sent as the string "true" or "false", not as a boolean.
            result.success(""+isDebug);
        }else{
            result.error("-1","result is null",null);
        }
    }

    /**
     * Reads groupName, key and defaultValue from the JSON string arguments; a missing defaultValue
     * is passed as null. Unlike the db_* methods, the reply is a JSON string such as
     * {"success":"true","data":"..."}, and a null value gives "-1". This method has no try/catch
     * of its own, so parse errors are answered as "-3" by onMethodCall.
     */
    private void getConfig(MethodCall call, MethodChannel.Result result) {
        String params = (String) call.arguments();
        if(params != null){
            Map paramsMap = (Map) JSONObject.parse(params);
            String groupName = (String) paramsMap.get("groupName");
            String key = (String)paramsMap.get("key");
            String defValue = (String)paramsMap.get("defaultValue");
            String value = UniApi.getConfigCenter().getString(groupName, key, defValue);
            if(value != null){
                Map map = new HashMap();
                map.put("success","true");
                map.put("data",value);
                result.success(JSON.toJSONString(map));
            }else{
                result.error("-1","result is null",null);
            }
        }else{
            result.error("-2","params is null",null);
        }
    }

    /**
     * The data field is encoded twice: the group's map is serialized first and then embedded as a
     * string. For example, a group holding a=1 replies with data equal to the string {"a":"1"}
     * inside the outer JSON.
     */
    private void getConfigs(MethodCall call, MethodChannel.Result result) {
        String params = (String) call.arguments();
        if(params != null){
            Map paramsMap = (Map) JSONObject.parse(params);
            String groupName = (String) paramsMap.get("groupName");
            Map<String, String> values = UniApi.getConfigCenter().getConfigs(groupName);
            if(values != null){
                Map map = new HashMap();
                map.put("data",JSON.toJSONString(values));
                map.put("success","true");
                result.success(JSON.toJSONString(map));
            }else{
                result.error("-1","result is null",null);
            }
        }else{
            result.error("-2","params is null",null);
        }
    }


    /**
     * The page name comes from an explicit "pageName" first, then from the URL of the page
     * registered under the container id, and otherwise stays "unknow". One failed "exception"
     * point is committed under FlutterMonitor, with the page name as errorMsg.
     */
    private void reportException(Map params) {
        String pageName = "unknow";
        if(params.containsKey("pageName")){
            pageName = params.get("pageName").toString();
        }else if(params.containsKey("__container_uniqueId_key__")){
            String uniquedId = params.get("__container_uniqueId_key__").toString();
            TripFlutterPage flutterPage = TripFlutterPageMap.getMap().get(uniquedId);
            if(flutterPage != null){
                pageName = flutterPage.getPageUrl();
            }
        }
        Map monitorParams = new HashMap();
        monitorParams.put("bizType","base");
        monitorParams.put("page","flutter");
        monitorParams.put("monitorPoint", "exception");
        monitorParams.put("successCount","0");
        monitorParams.put("failCount","1");
        monitorParams.put("errorCode","-1");
        monitorParams.put("errorMsg",pageName);
        UniApi.getUserTracker().trackCommitEvent("FlutterMonitor", null, monitorParams);
    }

    private void callBridge(final String bridgeName, final JSONObject params, final MethodChannel.Result callback) {
        // For a "userTrack" call with action "enter", the nested params are marked with isflutter
        // "1" before forwarding. This changes the params object that is then passed to the bridge.
        if ("userTrack".equals(bridgeName) && "enter".equals(params.getString("action"))) {
            JSONObject userTrackParams = params.getJSONObject("params");
            if (userTrackParams != null) {
                userTrackParams.put("isflutter", "1");
            }
        }
        JsBridge jsBridge = getJsBridgeManager(params);

        if (jsBridge == null) {
            UniApi.getLogger().e(TAG, String.format("callBridge jsBridgeManager == null, bridgeName=%s, params=%s", bridgeName, params));
            return;
        }

        // Two callbacks are passed: the first relays success, and the second converts a failure
        // payload into a Flutter error.
        jsBridge.call(bridgeName, params, new JsCallback() {
            @Override
            public void onResult(String result) {
                try {
                    UniApi.getLogger().d(TAG, String.format("fbridge.onSuccess:%s, %s", bridgeName, result));
                    safeCallbackSuccess(callback,result);
                } catch (Throwable t) {
                    UniApi.getLogger().e(TAG, t);
                }
            }
        }, new JsCallback() {
            @Override
            public void onResult(String result) {
                try {
                    UniApi.getLogger().d(TAG, String.format("fbridge.onFailed:%s, %s", bridgeName, result));
                    JSONObject response = JSON.parseObject(result);
                    // A failure payload that has errorCode passes that code, its errorMsg and the
                    // parsed object as details. Any other payload becomes code "-1", with the raw
                    // string as the message and "" as details.
                    if (response != null && response.containsKey("errorCode")) {
                        String errorCode = response.getString("errorCode");
                        String errorMsg = response.getString("errorMsg");
                        safeCallbackError(callback,errorCode,errorMsg,response);
                    } else {
                        safeCallbackError(callback,"-1",result,"");
                    }
                } catch (Throwable t) {
                    UniApi.getLogger().e(TAG, t);
                }
            }
        });
    }
    private boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
    /**
     * Calls back directly when already on the main thread. Otherwise the call is posted to
     * mHandler, and exceptions thrown there are logged instead of escaping into the main loop.
     */
    private void safeCallbackError(final MethodChannel.Result callback, final String errorCode, final String errorMsg, final Object details) {
        if (isOnMainThread()) {
            callback.error(errorCode, errorMsg, details);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.error(errorCode, errorMsg, details);
                    } catch (Exception e) {
                        UniApi.getLogger().e(TAG, e);
                    }
                }
            });
        }
    }
    /**
     * Success counterpart of safeCallbackError with the same thread handling.
     */
    private void safeCallbackSuccess(final MethodChannel.Result callback, final String result) {
        if (isOnMainThread()) {
            callback.success(result);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.success(result);
                    } catch (Exception e) {
                        UniApi.getLogger().e(TAG, e);
                    }
                }
            });
        }
    }

    /**
     * Bridge lookup order: first, the page registered under the call's container id; then a bridge
     * taken from the registered page map; then the topmost TripFlutterPage on the navigator stack;
     * and last, the shared default bridge.
     */
    private JsBridge getJsBridgeManager(JSONObject params) {
        JsBridge jsBridge = null;
        if (params.containsKey("__container_uniqueId_key__")) {
            String uniqueId = params.getString("__container_uniqueId_key__");
            TripFlutterPage flutterPage = TripFlutterPageMap.getMap().get(uniqueId);
            if (null != flutterPage) {
                return flutterPage.getJsBridge();
            }
        }

        Map<String, TripFlutterPage> pageMap = TripFlutterPageMap.getMap();
        // The loop does not stop early, so the bridge kept is the one from the last entry the
        // map's iteration visits, and it may be null.
        for (Map.Entry<String, TripFlutterPage> stringTripFlutterPageEntry : pageMap.entrySet()) {
            jsBridge = stringTripFlutterPageEntry.getValue().getJsBridge();
        }
        if (null != jsBridge) {
            return jsBridge;
        }

        Stack<ZenvelixPage> stack = UniApi.getNavigator().getPageStack();
        // Iterates from the end of the stack, where the newest page sits, and stops at the first
        // Flutter page found.
        for (ListIterator it = stack.listIterator(stack.size()); it.hasPrevious(); ) {
            ZenvelixPage page = (ZenvelixPage) it.previous();
            if (page instanceof TripFlutterPage) {
                jsBridge = ((TripFlutterPage) page).getJsBridge();
                break;
            }
        }
        if (null != jsBridge) {
            return jsBridge;
        }
        // Created once with the application context and cached in defaultJsBridge for all later
        // fallbacks.
        if(defaultJsBridge == null){
            defaultJsBridge = GetIt.get(SimpleJsBridge.class);
            defaultJsBridge.setup(StaticContext.context());
        }
        return defaultJsBridge;
    }

    public MethodChannel getMethodChannel() {
        return methodChannel;
    }
}
