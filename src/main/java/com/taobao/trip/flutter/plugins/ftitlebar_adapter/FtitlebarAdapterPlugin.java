/*
 * Exposes a Flutter method channel named "ftitlebar_adapter" that answers two calls from Dart.
 * "getTheme" replies with the top activity's navbar theme data as a JSON string. "hasBadge"
 * replies later with the count of the badge node queried as "Titlebar_*". The channel is created
 * in onAttachedToEngine and its handler is cleared in onDetachedFromEngine, so attach must run
 * before detach.
 */
package com.taobao.trip.flutter.plugins.ftitlebar_adapter;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.badge.BadgeListener;
import mivevan.android.badge.BadgeManager;
import mivevan.android.badge.NodeItem;
import mivevan.android.context.RunningPageStack;
import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.thememanager.ThemeManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FtitlebarAdapterPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {

    private static final String TAG = "FtitlebarAdapterPlugin";
    private MethodChannel methodChannel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "ftitlebar_adapter");
        // The handler is a separate new instance whose own channel field stays unset; onMethodCall
        // never reads that field, so replies still go through the channel created here.
        methodChannel.setMethodCallHandler(new FtitlebarAdapterPlugin());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.d(TAG, String.format("onMethodCall(%s, %s)", call.method, call.arguments));
        if (call.method.equals("getTheme")) {
            // The theme is looked up for whichever activity is on top when the call arrives, not
            // for the activity that hosts the Flutter view.
            IZenvelixTheme topTheme = ThemeManager.getInstance().getZenvelixTheme(RunningPageStack.getTopActivity());
            if (topTheme != null) {
                JSONObject data = topTheme.getNavbarData();
                if (data != null) {
                    result.success(data.toJSONString());
                    return;
                }
            }
            // Reached both when no theme exists and when the theme has no navbar data, and both
            // report the same message.
            result.error("-1", "theme == null", "");
        }else if (call.method.equals("hasBadge")) {
            BadgeManager badge = BadgeManager.getInstance();
            if (badge != null) {
                // The reply is deferred until the badge callback fires; the listener removes
                // itself after its first callback, so it answers the result once.
                badge.registerListener("Titlebar_*", new BadgeListener() {
                    @Override
                    public void badgeChanged(String s, NodeItem nodeItem) {
                        result.success(nodeItem.getCount());
                        badge.unRegisterListener("Titlebar_*",this);
                    }
                });
                badge.queryNode("Titlebar_*");
            } else {
                result.error("-1", "badge == null", "");
            }
        } else {
            result.notImplemented();
        }
    }

}
