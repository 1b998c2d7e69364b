/*
 * Flutter plugin for the "btrip_business" method channel. On attach it opens the channel on the
 * engine's Dart executor and registers a new instance as the handler. That handler replies to
 * "getPlatformVersion" with the Android release and marks any other method as not implemented.
 * Detach only forwards to $ipChange when it is set.
 */
package com.taobao.trip.btrip_business;

import android.os.Build;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class BtripBusinessPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1119018970);
        ReportUtil.a(590374695);
        ReportUtil.a(900401477);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("onAttachedToEngine.(Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;)V",
                    new Object[]{this, flutterPluginBinding});
            // Returning skips the channel setup, so the forwarded object replaces this body
            // entirely.
            return;
        }
        // The name given here is the key the Dart side must use to reach this handler.
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "btrip_business");
        channel.setMethodCallHandler(new BtripBusinessPlugin());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("onMethodCall.(Lio/flutter/plugin/common/MethodCall;Lio/flutter/plugin/common/MethodChannel$Result;)V",
                    new Object[]{this, call, result});
            return;
        }
        if (call.method.equals("getPlatformVersion")) {
        // Example: a device whose release string is "14" gets back "Android 14".
        result.success("Android " + Build.VERSION.RELEASE);
        } else {
        // Tells Dart the method is unsupported, so its call fails instead of waiting for a reply.
        result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("onDetachedFromEngine.(Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;)V",
                    new Object[]{this, binding});
        }
    }
}
