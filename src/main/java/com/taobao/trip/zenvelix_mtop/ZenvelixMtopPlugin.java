/*
 * Flutter plugin bound to the "zenvelix_mtop" method channel with a single working call. Attaching
 * creates the channel over the engine's Dart executor and installs a new instance as its handler.
 * That handler returns "Android " plus the OS release for "getPlatformVersion" and notImplemented
 * for anything else. When $ipChange is set, attach, call handling and detach are all forwarded to
 * it instead.
 */
package com.taobao.trip.zenvelix_mtop;

import android.os.Build;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ZenvelixMtopPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-319999930);
        ReportUtil.a(590374695);
        ReportUtil.a(900401477);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The volatile field is copied once, so the null test and the dispatch use one value.
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("onAttachedToEngine.(Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;)V",
                    new Object[]{this, flutterPluginBinding});
            return;
        }
        // Channel name must match the Dart side's "zenvelix_mtop" channel exactly.
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "zenvelix_mtop");
        // A new handler instance is registered rather than this one; the class keeps no instance
        // state, so the two act the same.
        channel.setMethodCallHandler(new ZenvelixMtopPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("onMethodCall.(Lio/flutter/plugin/common/MethodCall;Lio/flutter/plugin/common/MethodChannel$Result;)V",
                    new Object[]{this, call, result});
            return;
        }
        // Names compare exactly and case-sensitively; "getplatformversion" would get
        // notImplemented.
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("onDetachedFromEngine.(Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;)V",
                    new Object[]{this, binding});
        }
    }
}
