/*
 * Exposes the "zenvelix_webview_plugin" channel through which Dart drives embedded web views, and
 * at attach registers FlutterWebviewFactory for the "zenvelix_flutter_webview" view type. Each
 * command rebuilds the key uniqueId + "_" + viewId from its arguments and looks the view up in
 * FlutterWebviewFactory.webviewMap. If no entry is found, the command replies with error "-1" and
 * does nothing. eval replies asynchronously with the script's result, getUrl and canGoBack reply
 * with a value, and the other commands reply null after acting.
 */
package com.taobao.trip.flutter.plugins.zenvelix_webview;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class ZenvelixWebviewPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Dart must open a MethodChannel with this exact name for its calls to reach onMethodCall.
     */
    private static final String CHANNEL_NAME = "zenvelix_webview_plugin";
    /**
     * Static, so each attach overwrites it and it points to the channel of the most recently
     * attached engine. Within this class it is only ever assigned.
     */
    static MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);
        // Dart creates views of type "zenvelix_flutter_webview" through this factory, which shares
        // the same messenger.
        binding
                .getPlatformViewRegistry()
                .registerViewFactory("zenvelix_flutter_webview", new FlutterWebviewFactory(binding.getBinaryMessenger()));


    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Every call is logged with its raw arguments before it is dispatched.
        UniApi.getLogger().d("ZenvelixWebviewPlugin",String.format("onMethodCall(%s, %s)", call.method, call.arguments));
        switch (call.method) {
            case "eval":
                evalJavascript(call,result);
                break;
            case "getUrl":
                getUrl(call,result);
                break;
            case "reload":
                reload(call,result);
                break;
            case "back":
                back(call,result);
                break;
            case "canGoBack":
                canGoBack(call,result);
                break;
            case "stopLoading":
                stopLoading(call,result);
                break;
            case "reloadUrl":
                reloadUrl(call,result);
                break;
            case "close":
                // "close" only acknowledges the call. The view is torn down through page destroy
                // or view dispose, as FlutterWebviewFactory arranges.
                result.success(null);
                break;
            default:
                // Unknown method names reply not implemented rather than raising an error.
                result.notImplemented();
        }
    }

    private void evalJavascript(MethodCall call, @NonNull final MethodChannel.Result result){
        String uniqueId = call.argument("__container_uniqueId_key__");
        // viewId is unboxed to int, so a call without it throws NullPointerException before the
        // lookup. The same holds for every handler below.
        int viewId = call.argument("viewId");
        String code = call.argument("code");
        // For example, container id "abc" and viewId 3 look up "abc_3", the key that
        // FlutterWebviewFactory.create stored.
        FlutterWebview flutterWebview = FlutterWebviewFactory.webviewMap.get(uniqueId + "_" + viewId);
        if (flutterWebview != null) {
            // The reply waits until the web view hands back the script's result string, so Dart's
            // call completes only after the script has been evaluated.
            flutterWebview.webview.evaluateJavascript(code, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    result.success(value);
                }
            });
        } else {
            result.error("-1", "flutterWebview == null", null);
        }
    }

    private void getUrl(MethodCall call, @NonNull final MethodChannel.Result result){
        String uniqueId = call.argument("__container_uniqueId_key__");
        int viewId = call.argument("viewId");
        FlutterWebview flutterWebview = FlutterWebviewFactory.webviewMap.get(uniqueId + "_" + viewId);
        if (flutterWebview != null) {
            // The URL the web view currently reports is returned as it is.
            result.success(flutterWebview.webview.getUrl());
        } else {
            result.error("-1", "flutterWebview == null", null);
        }
    }

    private void reload(MethodCall call, @NonNull final MethodChannel.Result result){
        String uniqueId = call.argument("__container_uniqueId_key__");
        int viewId = call.argument("viewId");
        FlutterWebview flutterWebview = FlutterWebviewFactory.webviewMap.get(uniqueId + "_" + viewId);
        if (flutterWebview != null) {
            // The reply is sent as soon as reload returns.
            flutterWebview.webview.reload();
            result.success(null);
        } else {
            result.error("-1", "flutterWebview == null", null);
        }
    }

    private void back(MethodCall call, @NonNull final MethodChannel.Result result){
        String uniqueId = call.argument("__container_uniqueId_key__");
        int viewId = call.argument("viewId");
        FlutterWebview flutterWebview = FlutterWebviewFactory.webviewMap.get(uniqueId + "_" + viewId);
        if (flutterWebview != null) {
            flutterWebview.webview.back();
            result.success(null);
        } else {
            result.error("-1", "flutterWebview == null", null);
        }
    }

    private void canGoBack(MethodCall call, @NonNull final MethodChannel.Result result){
        String uniqueId = call.argument("__container_uniqueId_key__");
        int viewId = call.argument("viewId");
        FlutterWebview flutterWebview = FlutterWebviewFactory.webviewMap.get(uniqueId + "_" + viewId);
        if (flutterWebview != null) {
            // The boolean from canGoBack goes straight back to Dart.
            result.success(flutterWebview.webview.canGoBack());
        } else {
            result.error("-1", "flutterWebview == null", null);
        }
    }

    private void stopLoading(MethodCall call, @NonNull final MethodChannel.Result result){
        String uniqueId = call.argument("__container_uniqueId_key__");
        int viewId = call.argument("viewId");
        FlutterWebview flutterWebview = FlutterWebviewFactory.webviewMap.get(uniqueId + "_" + viewId);
        if (flutterWebview != null) {
            flutterWebview.webview.stopLoading();
            result.success(null);
        } else {
            result.error("-1", "flutterWebview == null", null);
        }
    }

    private void reloadUrl(MethodCall call, @NonNull final MethodChannel.Result result){
        String uniqueId = call.argument("__container_uniqueId_key__");
        int viewId = call.argument("viewId");
        FlutterWebview flutterWebview = FlutterWebviewFactory.webviewMap.get(uniqueId + "_" + viewId);
        if (flutterWebview != null) {
            // url and headers are read only after the view has been found. If either is missing,
            // null is passed on to loadUrl.
            String url = call.argument("url");
            Map headers = call.argument("headers");
            // headers arrives as a raw Map from the codec and is handed to loadUrl without being
            // checked or converted.
            flutterWebview.webview.loadUrl(url,headers);
            result.success(null);
        } else {
            result.error("-1", "flutterWebview == null", null);
        }
    }
}
