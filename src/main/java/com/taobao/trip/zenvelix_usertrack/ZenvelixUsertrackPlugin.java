/*
 * Bridges a Flutter method channel named "zenvelix_usertrack" to AppMonitor reporting. A call
 * reaches onMethodCall, whose arguments are turned into text and parsed as a JSON object. The
 * "appMonitor" method then reads that object's "funcName" field and either registers a monitor
 * point or commits an alarm, counter or stat. The Dart side gets a null success, or an error with
 * code "-3" for any throwable.
 */
package com.taobao.trip.zenvelix_usertrack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.trip.common.util.TLog;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class ZenvelixUsertrackPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private String TAG = "ZenvelixUsertrackPlugin";

    /**
     * Registers through the older Registrar path on the same channel name that onAttachedToEngine
     * uses, so both paths dispatch identically.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        MethodChannel channel = new MethodChannel(registrar.messenger(), "zenvelix_usertrack");
        channel.setMethodCallHandler(new ZenvelixUsertrackPlugin());
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        FlutterEngine flutterEngine = flutterPluginBinding.getFlutterEngine();
        new MethodChannel(flutterEngine.getDartExecutor(), "zenvelix_usertrack").setMethodCallHandler(new ZenvelixUsertrackPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            TLog.d(TAG, String.format("Zenvelix_ut(%s, %s)", call.method, call.arguments));
            // Null arguments become an empty object, so every field read later yields null. If the
            // arguments' toString is not JSON text, parsing throws and the caller gets the "-3"
            // error.
            JSONObject object = JSON.parseObject(call.arguments != null ? call.arguments.toString() : "{}");
            // Method names other than "appMonitor" do nothing but are still answered with a null
            // success.
            switch (call.method) {
                case "appMonitor":
                    appMonitor(object);
                    break;
            }
            result.success(null);
        } catch (Throwable e) {
            // A missing required field shows up here as a NullPointerException, and its message
            // may be null.
            result.error("-3", e.getMessage(), null);
            TLog.e(TAG, e);
        }
    }

    /**
     * The arg field is optional; where it is non-null it selects the AppMonitor overload that
     * takes it.
     */
    private void appMonitor(JSONObject object){
        String functionName = object.getString("funcName");
        String module = object.getString("module");
        String monitorPoint = object.getString("monitorPoint");
        String arg = object.getString("arg");
        if (object != null) {
            // A missing "funcName" makes this switch throw. An unknown name falls through without
            // reporting anything.
            switch (functionName) {
                case "appMonitorRegister":
                    // Both arrays must be present, and their elements must be strings. A
                    // non-string element cannot be stored in the String array, so the call throws.
                    String[] dimensions = object.getJSONArray("dimensions").toArray(new String[0]);
                    String[] measures = object.getJSONArray("measures").toArray(new String[0]);
                    boolean isCommitDefaultMeasureValue = false;
                    AppMonitor.register(module, monitorPoint, measures, dimensions, isCommitDefaultMeasureValue);
                    break;
                case "appMonitorAlarmCommitSuccess":
                    if (arg != null) {
                        AppMonitor.Alarm.commitSuccess(module, monitorPoint, arg);
                    } else {
                        AppMonitor.Alarm.commitSuccess(module, monitorPoint);
                    }
                    break;
                case "appMonitorAlarmCommitFail":
                    String errorCode = object.getString("errorCode");
                    String errorMsg = object.getString("errorMsg");
                    if (arg != null) {
                        AppMonitor.Alarm.commitFail(module, monitorPoint, arg, errorCode, errorMsg);
                    } else {
                        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg);
                    }
                    break;
                case "appMonitorCounterCommit":
                    // A missing value reads as 0. A numeric string such as "2.5" is converted to
                    // 2.5.
                    double value = object.getDoubleValue("value");
                    if (arg != null) {
                        AppMonitor.Counter.commit(module, monitorPoint, arg, value);
                    } else {
                        AppMonitor.Counter.commit(module, monitorPoint, value);
                    }
                    break;
                case "appMonitorStatCommit":
                    JSONObject dimensionMap = object.getJSONObject("dimensionMap");
                    JSONObject measureMap = object.getJSONObject("measureMap");
                    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
                    // "dimensionMap" is required. Values are read as strings, so a numeric 3 is
                    // stored as "3".
                    for (String key : dimensionMap.keySet()) {
                        dimensionValueSet.setValue(key, dimensionMap.getString(key));
                    }
                    // An absent or empty measure map still commits the dimensions, passing null as
                    // the measure set.
                    if (measureMap != null && measureMap.size() > 0) {
                        MeasureValueSet measureValueSet = MeasureValueSet.create();
                        for (String key : measureMap.keySet()) {
                            measureValueSet.setValue(key, measureMap.getDoubleValue(key));
                        }
                        AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, measureValueSet);
                    } else {
                        AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, null);
                    }
                    break;
            }
        }
    }

    /**
     * The handler keeps no state beyond its log tag, so there is nothing here to release.
     */
    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

    }
}
