/*
 * Flutter plugin for the "flutter_travel_share" method channel. Attaching registers a new instance
 * as the channel's handler, and onMethodCall dispatches on the method name. "saveImageToAlbum"
 * turns a Base64 "data" string into a Bitmap and passes it to
 * FlutterTravelShareImageManager.saveBitmap. "getCustomOrangeConfig" replies with the OrangeConfig
 * custom config for a "groupName", and "getPlatformVersion" replies with the Android release. A
 * set $ipChange takes over each of the three overridden methods first.
 */
package com.taobao.trip.flutter_travel_share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.orange.OrangeConfig;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class FlutterTravelSharePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1722067703);
        ReportUtil.a(590374695);
        ReportUtil.a(900401477);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("onAttachedToEngine.(Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;)V",
                    new Object[]{this, flutterPluginBinding});
            return;
        }
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "flutter_travel_share");
        // Each attach registers a fresh instance rather than this one; instances have no fields of
        // their own, so they behave alike.
        channel.setMethodCallHandler(new FlutterTravelSharePlugin());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("onMethodCall.(Lio/flutter/plugin/common/MethodCall;Lio/flutter/plugin/common/MethodChannel$Result;)V",
                    new Object[]{this, call, result});
            return;
        }
        // A null call.method makes this String switch throw NullPointerException.
        switch (call.method) {
            case "getPlatformVersion":
                result.success("Android " + Build.VERSION.RELEASE);
                break;
            case "downloadImageData":
                break;
            case "screenShotShare2WeiXinFriend":
                break;
            case "saveImageToAlbum":
                // The arguments must be a map whose "data" value is a String; any other shape
                // throws ClassCastException before a reply is sent.
                Map<String, Object> dataMap = (Map<String, Object>) call.arguments;
                String data = (String) dataMap.get("data");
                // Malformed Base64 makes decode throw IllegalArgumentException, which nothing here
                // catches.
                byte[] imageByte = Base64.decode(data, Base64.DEFAULT);
                // Returns null for bytes that are not an image; saveBitmap then fails inside its
                // try and the album entry it made stays empty.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);

                // Saving runs on this thread, so the reply below follows the finished or failed
                // write.
                FlutterTravelShareImageManager.saveBitmap(bitmap);
                // A null result is sent, so Dart cannot learn whether the save succeeded.
                result.success(null);
                break;
            case "getCustomOrangeConfig":
                Map<String, Object> goodsMap = (Map<String, Object>) call.arguments;
                // A missing "groupName" gives null, which is passed to getCustomConfig as it is.
                String deployName = (String)goodsMap.get("groupName");

                String deployCode = OrangeConfig.getInstance().getCustomConfig(deployName, "");
                result.success(deployCode);
                break;
            default:
                break;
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
