/*
 * Builds the native web views that Dart embeds as platform views. Each view is stored in the
 * static webviewMap under uniqueId + "_" + view id, and ZenvelixWebviewPlugin rebuilds that key to
 * route its channel commands. When the container id belongs to a page registered in
 * TripFlutterPageMap, the page's resume, pause, destroy and activity-result events are forwarded
 * to the view. Otherwise the view is flagged to tear itself down when it is disposed.
 */
package com.taobao.trip.flutter.plugins.zenvelix_webview;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.base.TripFlutterPageLifecycleCallbacks;
import com.taobao.trip.flutter.base.TripFlutterPageMap;

import mivevan.android.uniapi.UniApi;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;
import java.util.Map;

public class FlutterWebviewFactory extends PlatformViewFactory {
    /**
     * Shared across all factories and touched from the main thread; entries leave on the page's
     * onDestroy, or on the view's dispose when its page is not registered.
     */
    static Map<String, FlutterWebview> webviewMap = new HashMap<>();
    /**
     * Passed to every FlutterWebview this factory creates, so all of them use the messenger of the
     * engine whose binding built the factory.
     */
    private BinaryMessenger messenger;

    public FlutterWebviewFactory(BinaryMessenger binaryMessenger) {
        // StandardMessageCodec decodes the creation params, which is how args can arrive as a Map.
        super(StandardMessageCodec.INSTANCE);
        this.messenger = binaryMessenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        // When the creation params are absent or not a Map, no view is built and create returns
        // null.
        if (args instanceof Map) {
            Map arages = (Map) args;
            // A missing container id is not rejected. With view id 3 the key then becomes
            // "null_3".
            String uniqueId = (String) arages.get("__container_uniqueId_key__");
            // For example, uniqueId "abc" and view id 3 give the key "abc_3", which the plugin
            // rebuilds from its call arguments.
            String webviewId = uniqueId + "_" + id;
            UniApi.getLogger().d("FlutterWebview","create："+webviewId);
            // A MutableContextWrapper is unwrapped, so the web view receives the context
            // underneath it rather than the wrapper.
            if (context instanceof MutableContextWrapper) {
                context = ((MutableContextWrapper) context).getBaseContext();
            }
            final FlutterWebview flutterWebview = new FlutterWebview(context, messenger, id, uniqueId, arages);
            // If the key is already present, the earlier entry is replaced without being
            // destroyed.
            webviewMap.put(webviewId, flutterWebview);
            TripFlutterPage tripFlutterPage = TripFlutterPageMap.getMap().get(uniqueId);
            // Pages not registered in TripFlutterPageMap get no lifecycle forwarding, so their
            // view is destroyed and removed from webviewMap on its dispose instead.
            if (tripFlutterPage != null) {
                tripFlutterPage.registerFlutterPageLifecycleCallbacks(new TripFlutterPageLifecycleCallbacks() {
                    @Override
                    public void onResume(TripFlutterPage flutterPage) {
                        // The same null check is used in every callback, so a FlutterWebview whose
                        // webview field is null is skipped.
                        if(flutterWebview!=null&&flutterWebview.webview!=null){
                            flutterWebview.webview.onResume();
                        }
                    }

                    @Override
                    public void onPause(TripFlutterPage flutterPage) {
                        if(flutterWebview!=null&&flutterWebview.webview!=null){
                            flutterWebview.webview.onPause();
                        }
                    }

                    @Override
                    public void onDestroy(TripFlutterPage flutterPage) {
                        // Teardown is posted to the main looper. It therefore runs on the UI
                        // thread, after the current onDestroy callback has returned.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(flutterWebview!=null&&flutterWebview.webview!=null){
                                    // destroy is skipped if the webview reports it is already
                                    // destroyed. The map entry is still removed and the wrapper's
                                    // own onDestroy still runs.
                                    if(!flutterWebview.webview.isDestroied()){
                                        flutterWebview.webview.destroy();
                                    }
                                    webviewMap.remove(webviewId);
                                    flutterWebview.onDestroy();
                                }
                            }
                        });
                    }

                    @Override
                    public void onActivityResult(TripFlutterPage tripFlutterPage, int requestCode, int resultCode, Intent data) {
                        if (flutterWebview != null && flutterWebview.webview != null) {
                            // Request code, result code and data are passed through unchanged to
                            // the embedded web view.
                            flutterWebview.webview.onActivityResult(requestCode, resultCode, data);
                        }
                    }

                });
            } else {
                flutterWebview.destroyOnDispose = true;
            }
            return flutterWebview;
        }
        return null;
    }
}
