/*
 * Bridges the "ffperformance" Flutter method channel to the native performance kit. On attach, the
 * plugin registers two cache adapters, a task plugin and a hitch detector, and all of them share
 * this one channel. Each incoming call is routed by method name to a handler that reads a Map
 * argument, builds a cache key or request, calls the kit and replies. When a call's option map
 * sets enableAsync to true, it runs on a global executor instead of the calling thread. For that
 * reason every reply goes through SafeResult, which delivers it on the main thread.
 */
package com.alibaba.alitrip.ffperformance;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.PerformanceProtocol;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.log.LogCenter;

import mivevan.android.executor.GlobalExecutorService;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FFPerformancePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    private static final String FFPERFORMANCE = "ffperformance";
    private static final String flutter_full = "flutter_full";
    private static final String flutter_default = "flutter_default";
    private static final String flutter = "flutter";
    /**
     * Created in onAttachedToEngine; it schedules its own delayed start through init.
     */
    private HitchDetect hitchDetect;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel name is the same string as FFPERFORMANCE, and the Dart side must use this
        // name.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "ffperformance");
        channel.setMethodCallHandler(this);

        // Called only for its side effect; the returned instance is discarded.
        PagePerformanceKit.getInstance();
        // Both adapters share the channel but carry different mode strings, so the Dart side can
        // tell pre-cache events (flutter_full) from page-cache events (flutter_default).
        PerformanceKit.getInstance().registerCacheAdapter(flutter_full, new FlutterCache(channel, flutter_full));
        PerformanceKit.getInstance().registerCacheAdapter(flutter_default, new FlutterCache(channel, flutter_default));
        // Request tasks that the kit assigns to the "flutter" executor are forwarded to Dart
        // through TaskEvent.
        PerformanceKit.getInstance().registerTaskExecutePlugin(flutter, new TaskEvent(channel));
        hitchDetect = new HitchDetect(channel);
        hitchDetect.init();
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result r) {
        if (call == null) {
            return;
        }
        // The wrapper lets handlers reply from the executor thread in the async branch below;
        // replies from the platform thread pass straight through.
        final SafeResult result = new SafeResult(r);
        if (call.arguments instanceof Map) {
            Map arguments = (Map) call.arguments;
            if (arguments.get("option") instanceof Map) {
                Map option = (Map) arguments.get("option");
                // 仅在此处做异步处理，不影响之前的接口行为
                if (option.get("enableAsync") instanceof Boolean && (boolean) option.get("enableAsync")) {
                    GlobalExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            onMethodCallInternal(call, result);
                        }
                    });
                    // Returning here prevents the call from also being handled synchronously at
                    // the end of the method.
                    return;
                }
            }
        }
        onMethodCallInternal(call, result);
    }

    /**
     * Matches call.method exactly against each known name. A name that matches none is answered
     * with notImplemented, and every handler is responsible for sending exactly one reply.
     */
    private void onMethodCallInternal(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Log.i("onMethodCall", call.method + " " + call.arguments);
        try {
            if ("getPlatformVersion".equals(call.method)) {
                result.success("Android " + Build.VERSION.RELEASE);
            } else if ("isCacheValid".equals(call.method)) {
                isCacheValid(call, result);
            } else if ("sendRequest".equals(call.method)) {
                sendRequest(call, result);
            } else if ("sendParserRequest".equals(call.method)) {
                sendParserRequest(call, result);
            } else if ("getCache".equals(call.method)) {
                getCache(call, result);
            } else if ("setCache".equals(call.method)) {
                setCache(call, result);
            } else if ("removeCache".equals(call.method)) {
                removeCache(call, result);
            } else if ("reportHitches".equals(call.method)) {
                reportHitches(call, result);
            } else if ("logPerformanceEvent".equals(call.method)) {
                logPerformanceEvent(call, result);
            } else if ("getAllPerformanceLog".equals(call.method)) {
                getAllPerformanceLog(result);
            } else if ("clearPerformanceLog".equals(call.method)) {
                clearPerformanceLog(result);
            } else if ("getAllBizs".equals(call.method)) {
                getAllBizs(result);
            } else if ("getBizConfig".equals(call.method)) {
                getBizConfig(call, result);
            } else if ("setPerformanceLogEnabled".equals(call.method)) {
                setPerformanceLogEnabled(call, result);
            } else if ("getAllCacheModels".equals(call.method)) {
                getAllCacheModels(result);
            } else if ("clearAllCache".equals(call.method)) {
                clearAllCache(result);
            } else {
                result.notImplemented();
            }
        } catch (Throwable t) {
            Log.e("onMethodCall", call.method + " " + call.arguments, t);
            // The nested try keeps an exception thrown while sending the error reply from
            // escaping.
            try {
                result.error("error", t.getMessage(), Log.getStackTraceString(t));
            } catch (Exception ignore){
            }
        }
    }

    /**
     * key不冲突，解决flutter预缓存的小程序 & 非flutter类型的key不冲突
     */
    private String identifier(String keyId, String bizName) {
        return TextUtils.isEmpty(bizName) ? keyId : bizName + ":" + keyId;
    }

    /**
     * flutter帧率数据上报
     */
    private void reportHitches(MethodCall call, MethodChannel.Result result) {
        if (call.arguments instanceof Map) {
            Map params = (Map) call.arguments;
            // The whole argument map is handed to the block monitor unchanged; no fields are read
            // here.
            PagePerformanceKit.getInstance().getBlockMonitor().reportBlockInfo(params);
            result.success(true);
        } else {
            result.error("setCache", "arguments is not Map", null);
        }
    }


    /**
     * 打印性能埋点
     */
    private void logPerformanceEvent(MethodCall call, MethodChannel.Result result) {
        if (call.arguments instanceof Map) {
            Map params = (Map) call.arguments;
            // Each field is cast to String, so an absent key is passed as null, while a value of
            // another type throws and becomes an error reply.
            LogCenter.log((String)params.get("event"), (String)params.get("biz"), (String)params.get("keyId"), (String)params.get("msg"));
            result.success(null);
        } else {
            result.error("logPerformanceEvent", "arguments is not Map", null);
        }
    }

    /**
     * 查看缓存是否可用
     */
    private void isCacheValid(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.arguments instanceof Map) {
            Map params = (Map) call.arguments;
            String keyId = (String) params.get("keyId");
            // The cache namespace comes from the "type" argument, the same key that getCache,
            // setCache and removeCache use.
            String bizName = (String) params.get("type");
            boolean isValid = PerformanceKit.getInstance().hasValidCache(null, identifier(keyId, bizName), null);
            result.success(isValid);
        } else {
            // Arguments that are not a Map answer false rather than an error.
            result.success(false);
        }
    }

    /**
     * 初始化并发送请求
     */
    private void sendParserRequest(MethodCall call, MethodChannel.Result result) {
        if (call.arguments instanceof Map) {
            Map arguments = (Map) call.arguments;
            String scene = (String) arguments.get("scene");
            Option option = null;
            if (arguments.get("option") instanceof Map) {
                // Option stays null when "option" is missing or not a Map; the same applies to
                // params below.
                option = Option.parseFromMap((Map<String, Object>) arguments.get("option"));
            }
            Map params = null;
            if (arguments.get("params") instanceof Map) {
                Map p = (Map) arguments.get("params");
                params = p;
            }
            PerformanceProtocol
                    .createParseDataRequest()
                    .withData(params)
                    .withOption(option)
                    .withScene(scene)
                    .request();
            // True is sent once request() returns and carries no information about the request's
            // outcome.
            result.success(true);
        } else {
            result.error("sendRequest", "arguments is not Map", null);
        }
    }

    /**
     * 初始化并发送请求
     */
    private void sendRequest(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.arguments instanceof Map) {
            Map arguments = (Map) call.arguments;
            String bizName = (String) arguments.get("bizName");
            String bizType = (String) arguments.get("type");
            String scene = (String) arguments.get("scene");
            String target = (String) arguments.get("target");
            // 是否一定走老的请求链路
            boolean paramsToBundle = false;

            if(arguments.get("paramsToBundle") instanceof Boolean){
                paramsToBundle = (Boolean)arguments.get("paramsToBundle");
            }else if(TextUtils.isEmpty(target)){
                if(arguments.get("option") instanceof  Map){
                    Map option = (Map) arguments.get("option");
                    if (option.get("needParseParams") instanceof Boolean && (Boolean)option.get("needParseParams")) {
                        paramsToBundle = false;
                    } else {
                        paramsToBundle = true;
                    }
                }else{
                    paramsToBundle = true;
                }
            }
            if(paramsToBundle){
                Bundle data = new Bundle();
                if(arguments.get("params") instanceof Map) {
                    Map params = (Map) arguments.get("params");
                    // Each param is converted by putValue, which drops null values. Keys are
                    // stringified with toString.
                    for (Object key : params.keySet()) {
                        putValue(data, key.toString(), params.get(key));
                    }
                }
                // This route sends only the bundle plus bizName, type and scene; option and
                // pageParamsList are not passed.
                PagePerformanceKit.getInstance().sendPreRequest(data, bizName, bizType, null, scene);
            }else{
                // In this route, an option or params that is not a Map, or a pageParamsList that
                // is not a List, is passed as null.
                PerformanceProtocol
                        .createRequest()
                        .withTargetPageUrl(target)
                        .withBiz(bizName)
                        .withScene(scene)
                        .withType(bizType)
                        .withOption(arguments.get("option") instanceof Map ?
                                Option.parseFromMap((Map<String, Object>) arguments.get("option")) : null)
                        .withParams(arguments.get("params") instanceof Map ?
                                (Map<String, Object>) arguments.get("params") : null)
                        .withParamsList(arguments.get("pageParamsList") instanceof List ?
                                (List<Map<String, Object>>) arguments.get("pageParamsList") : null)
                        .request();
            }
            result.success(true);
        } else {
            result.error("sendRequest", "arguments is not Map", null);
        }
    }

    /**
     * 获取原生缓存数据
     */
    private void getCache(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.arguments instanceof Map) {
            Map params = (Map) call.arguments;
            String keyId = (String) params.get("keyId");
            String bizName = (String) params.get("type");
            // Reads with a null biz. setCache, by contrast, writes with the bizName argument.
            Map map = PerformanceKit.getInstance()
                    .getCacheData(null, identifier(keyId, bizName), null);
            if (map != null) {
                Object data = map.get("cache");
                if (data != null) {
                    // The reply is the "cache" entry serialized to a JSON string, and null when
                    // the kit has no entry or the entry holds no data.
                    result.success(JSON.toJSONString(data));
                    return;
                }
            }
            result.success(null);
        } else {
            result.error("getCache", "arguments is not Map", null);
        }
    }

    /**
     * 移除缓存
     */
    private void removeCache(MethodCall call, MethodChannel.Result result) {
        if (call.arguments instanceof Map) {
            Map params = (Map) call.arguments;
            String keyId = (String) params.get("keyId");
            String bizName = (String) params.get("type");
            PerformanceKit.getInstance()
                    .cleanCacheData(null, identifier(keyId, bizName), null);
            result.success(null);
        } else {
            result.error("removeCache", "arguments is not Map", null);
        }
    }

    /**
     * 设置缓存数据
     */
    private void setCache(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.arguments instanceof Map) {
            Map params = (Map) call.arguments;
            String keyId = (String) params.get("keyId");
            String bizName = (String) params.get("type");
            String biz = (String) params.get("bizName");
            Option option = null;
            Object cache = params.get("cache");
            if (params.get("option") instanceof Map) {
                option = Option.parseFromMap((Map<String, Object>) params.get("option"));
            }
            // With data present, the data is stored. Without data, only the option context is
            // recorded under the same key.
            if (cache != null) {
                PerformanceKit.getInstance()
                        .setCacheData(biz, identifier(keyId, bizName), option, cache);
            } else {
                PerformanceKit.getInstance()
                        .setCacheContext(biz, identifier(keyId, bizName), option);
            }
            // Reads the key back, so the reply is true only if data is now present. A context-only
            // call therefore answers false unless data already existed.
            Map cacheData = PerformanceKit.getInstance()
                    .getCacheData(biz, identifier(keyId, bizName), null);
            result.success(cacheData != null && cacheData.get("cache") != null);
        } else {
            result.error("setCache", "arguments is not Map", null);
        }
    }

    /**
     * 性能数据与原生的打通
     */
    private void getAllPerformanceLog(@NonNull MethodChannel.Result result) {
        // Replies with a JSON string rather than structured values, so the Dart side must decode
        // it.
        result.success(JSON.toJSONString(PerformanceKit.getInstance().getAllLogs()));
    }


    /**
     * 性能数据与原生的打通
     */
    private void clearPerformanceLog(MethodChannel.Result result) {
        PerformanceKit.getInstance().clearPerformanceLog();
        result.success(null);
    }

    /**
     * 获取原生配置好的业务信息
     */
    private void getAllBizs(MethodChannel.Result result) {
        result.success(JSON.toJSONString(PerformanceKit.getInstance().getAllBizs()));
    }

    /**
     * 获取指定业务配置的信息
     */
    private void getBizConfig(MethodCall call, MethodChannel.Result result) {
        if (call.arguments instanceof Map) {
            Map arguments = (Map) call.arguments;
            String bizName = (String) arguments.get("biz");
            // This handler reads the business name from "biz", whereas sendRequest and setCache
            // read it from "bizName".
            result.success(JSON.toJSONString(PerformanceKit.getInstance().getConfigByBiz(bizName)));
        } else {
            result.error("getBizConfig", "arguments is not Map", null);
        }
    }


    private void getAllCacheModels(MethodChannel.Result result) {
        result.success(JSON.toJSONString(PerformanceKit.getInstance().getCacheManager().getAllCacheModels()));
    }

    private void clearAllCache(MethodChannel.Result result) {
        PerformanceKit.getInstance().getCacheManager().clear();
        result.success(null);
    }

    /**
     * 设置性能日志开关
     */
    private void setPerformanceLogEnabled(MethodCall call, MethodChannel.Result result) {
        if (call.arguments instanceof Map) {
            Map arguments = (Map) call.arguments;
            // The value is unboxed, so "enable" must be a Boolean.
            boolean enable = (Boolean)arguments.get("enable");
            PerformanceKit.getInstance().setPerformanceLogEnable(enable);
            result.success(null);
        } else {
            result.error("getBizConfig", "arguments is not Map", null);
        }
    }

    /**
     * Branch order matters. String and Map are tested before Serializable, and HashMap is
     * Serializable, so maps become JSON strings instead of serialized objects. Example: Integer 3
     * is stored with putInt, {"a":1} becomes the string {"a":1}, and an ArrayList reaches
     * putSerializable.
     */
    private static void putValue(Bundle bundle, String key, Object value) {
        if (value == null) {
            return;
        }

        if (value instanceof String) {
            mapString2Object(key, (String) value, bundle);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Map) {
            mapString2Object(key, JSON.toJSONString(value), bundle);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable)value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable)value);
        } else if (value instanceof String[]) {
            bundle.putStringArray(key, (String[])value);
        } else if (value instanceof int[]) {
            bundle.putIntArray(key, (int[])value);
        } else {
            // Any value matching none of the types above is stored as its JSON string.
            mapString2Object(key, JSON.toJSONString(value), bundle);
        }
    }

    private static void mapString2Object(String key, String value, Bundle bundl) {
        bundl.putString(key, value);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Clears the handler so the channel stops delivering calls to this instance.
        channel.setMethodCallHandler(null);
    }
}
