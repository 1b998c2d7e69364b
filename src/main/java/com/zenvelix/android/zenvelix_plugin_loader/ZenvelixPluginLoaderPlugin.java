/*
 * Flutter plugin that, when attached to an engine, finds ZenvelixFlutterPlugin implementations
 * through GetItServiceLoader and adds each to that engine, then answers the
 * "zenvelix_plugin_loader" channel, where only getPlatformVersion is handled.
 */
package com.zenvelix.android.zenvelix_plugin_loader;

import android.os.Build;
import android.os.Looper;

import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.getit.internal.GetItServiceLoader;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ZenvelixPluginLoaderPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    // The MethodChannel that will the communication between Flutter and native Android
    //
    // This local reference serves to register the plugin with the Flutter Engine and unregister it
    // when the Flutter Engine is detached from the Activity
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        //加载动态集成的plugin
        FlutterEngine flutterEngine = flutterPluginBinding.getFlutterEngine();
        // Loading runs before the channel is created, and its failures are only logged, so the
        // channel still registers.
        loadTripFlutterPlugin(flutterEngine);
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "zenvelix_plugin_loader");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            // Replies with "Android " plus the OS release string; any other method gets
            // notImplemented.
            result.success("Android " + Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // channel is set only in onAttachedToEngine, so this must follow an attach.
        channel.setMethodCallHandler(null);
    }

    private void loadTripFlutterPlugin(FlutterEngine flutterEngine) {
        try {
            final ClassLoader cl = Looper.getMainLooper().getThread().getContextClassLoader();
            Iterable<ZenvelixFlutterPlugin> pluginServices = GetItServiceLoader.load(ZenvelixFlutterPlugin.class, cl);
            for (ZenvelixFlutterPlugin pluginService : pluginServices) {
                try {
                    // An Error from one plugin is logged and the loop goes on; an Exception
                    // escapes to the outer catch and stops the remaining plugins.
                    flutterEngine.getPlugins().add(pluginService);
                    Log.d("ZenvelixPluginLoaderPlugin", "add plugin: " + pluginService.getClass().getName());
                } catch (Error e) {
                    Log.e("ZenvelixPluginLoaderPlugin", e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            android.util.Log.e("ZenvelixPluginLoaderPlugin", e.getMessage(), e);
        }
    }
}
