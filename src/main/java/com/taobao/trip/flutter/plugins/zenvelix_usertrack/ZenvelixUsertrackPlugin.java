/*
 * Receives calls from Dart on the "zenvelix_usertrack" channel and turns the "appMonitor" method
 * into AppMonitor register and commit calls. onMethodCall logs each call, turns its arguments into
 * a fastjson object and dispatches on the method name. appMonitor then picks the operation from
 * "funcName" and reads module, monitorPoint and the optional "arg". Any throwable raised while
 * parsing or reporting reaches Dart as error "-3" and is logged. Unknown method names simply
 * succeed.
 */
package com.taobao.trip.flutter.plugins.zenvelix_usertrack;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * user track plugin
 */
public class ZenvelixUsertrackPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Log tag for both the debug trace and the error log in onMethodCall.
     */
    private String TAG = "ZenvelixUsertrackPlugin";

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Binds through the engine's DartExecutor. Each binding installs a fresh instance of this
        // class as the handler.
        MethodChannel methodChannel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "zenvelix_usertrack");
        methodChannel.setMethodCallHandler(new ZenvelixUsertrackPlugin());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

    }

    /**
     * Registration entry for the Registrar-based plugin API. It builds the same channel from the
     * registrar's messenger.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        MethodChannel methodChannel = new MethodChannel(registrar.messenger(), "zenvelix_usertrack");
        methodChannel.setMethodCallHandler(new ZenvelixUsertrackPlugin());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            UniApi.getLogger().d(TAG,String.format("Zenvelix_ut(%s, %s)", call.method, call.arguments));
            // The arguments are turned into text with toString and parsed as JSON, and null
            // arguments become an empty object. Success therefore depends on that text being JSON
            // that fastjson accepts; if parsing fails, the catch below replies with error "-3".
            JSONObject arguments = JSON.parseObject(call.arguments==null?"{}":call.arguments.toString());
            switch (call.method){
                case "appMonitor":
                    appMonitor(arguments);
                    break;
                default:
                    break;
            }
            // Unknown method names and unknown funcName values both reach this line and succeed
            // without doing anything.
            result.success(null);
        } catch (Throwable e) {
            // Catching Throwable means even a NullPointerException from a missing field reaches
            // Dart as code "-3" with the exception message.
            result.error("-3", e.getMessage(), null);
            UniApi.getLogger().e(TAG,e);
        }
    }

    /**
     * fastjson's getters return null for absent keys. A null funcName makes the string switch
     * throw NullPointerException, which the caller reports as "-3".
     */
    private void appMonitor(JSONObject arguments) {
        String funcName = arguments.getString("funcName");
        String module = arguments.getString("module");
        String monitorPoint = arguments.getString("monitorPoint");
        // The "arg" value is used as a transaction id. When it is present, each commit below uses
        // the overload that takes it; otherwise it uses the plain overload.
        String transactionId = arguments.getString("arg");
        if (arguments != null) {
            switch (funcName) {
                case "appMonitorRegister":
                    JSONArray dimension_array = arguments.getJSONArray("dimensions");
                    // The JSON arrays are copied into String arrays. A missing "dimensions" or
                    // "measures" key throws here, and so does any element that is not a String.
                    String[] dimensions = dimension_array.toArray(new String[]{});
                    JSONArray measure_array = arguments.getJSONArray("measures");
                    String[] measures = measure_array.toArray(new String[]{});
                    // register takes measures before dimensions, the reverse of the order in which
                    // they are read above.
                    AppMonitor.register(module, monitorPoint, measures,
                            dimensions, false);
                    break;
                case "appMonitorAlarmCommitSuccess":
                    if (transactionId != null) {
                        AppMonitor.Alarm.commitSuccess(module, monitorPoint, transactionId);
                    } else {
                        AppMonitor.Alarm.commitSuccess(module, monitorPoint);
                    }
                    break;
                case "appMonitorAlarmCommitFail":
                    String errorCode = arguments.getString("errorCode");
                    String errorMsg = arguments.getString("errorMsg");
                    if (transactionId != null) {
                        AppMonitor.Alarm.commitFail(module, monitorPoint, transactionId, errorCode, errorMsg);
                    } else {
                        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg);
                    }
                    break;
                case "appMonitorCounterCommit":
                    // getDoubleValue gives 0.0 when "value" is absent, so a missing value commits
                    // a count of zero.
                    double value = arguments.getDoubleValue("value");
                    if (transactionId != null) {
                        AppMonitor.Counter.commit(module, monitorPoint, transactionId, value);
                    } else {
                        AppMonitor.Counter.commit(module, monitorPoint, value);
                    }
                    break;
                case "appMonitorStatCommit":
                    JSONObject dimensionMap = arguments.getJSONObject("dimensionMap");
                    JSONObject measureMap = arguments.getJSONObject("measureMap");
                    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
                    // dimensionMap is required and a missing one throws here, whereas measureMap
                    // may be absent or empty.
                    for (String s : dimensionMap.keySet()) {
                        dimensionValueSet.setValue(s, dimensionMap.getString(s));
                    }
                    // With no measures, the stat is committed with its dimensions and a null
                    // MeasureValueSet.
                    if (measureMap != null&&measureMap.size()>0){
                        MeasureValueSet measureValueSet = MeasureValueSet.create();
                        for (String s : measureMap.keySet()) {
                            // A measure whose value is null becomes 0.0 through getDoubleValue.
                            measureValueSet.setValue(s, measureMap.getDoubleValue(s));
                        }
                        AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, measureValueSet);
                    }else{
                        AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
