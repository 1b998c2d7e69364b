/*
 * Exposes the in-memory downloader to Dart over the "fdownload" method channel, registered through
 * either the plugin-binding path or the registrar path, each with a fresh handler. A "download"
 * call with a "url" argument starts one DownloadForFlutter. It replies with the downloaded bytes,
 * or with an error whose code is the numeric error as a string; any other method is answered as
 * not implemented. Replies are posted to the main looper and guarded so each call is answered at
 * most once.
 */
package com.taobao.trip.flutter.plugins.fdownload;

import android.os.Handler;
import android.os.Looper;

import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FDownloadPlugin
 */
public class FDownloadPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {
    private final static String TAG = "FDownloadPlugin";

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "fdownload");
        channel.setMethodCallHandler(new FDownloadPlugin());
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "fdownload");
        channel.setMethodCallHandler(new FDownloadPlugin());
    }

    @Override
    public void onMethodCall(final MethodCall call, final MethodChannel.Result result) {
        // Per-call flag: the first reply wins and any later one is dropped, since a Result may
        // only be answered once.
        final AtomicBoolean hasReply = new AtomicBoolean(false);
        if (call.method.equals("download")) {  //下载文件
            String url = call.argument("url");
            // A new downloader per call; no reference is kept, so its callbacks are the only link
            // back to this call.
            DownloadForFlutter downloadForFlutter = new DownloadForFlutter();
            downloadForFlutter.download(url, new DownloadForFlutter.IListener() {
                @Override
                public void onResult(final byte[] data) {
                    // Listener callbacks arrive on a background thread, while Result replies must
                    // be sent on the platform main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Errors from replying are logged, and a failing logger is ignored, so
                            // nothing escapes the posted task.
                            try{
                                if (!hasReply.getAndSet(true)) {
                                    result.success(data);
                                }
                            }catch (Throwable throwable){
                                try {
                                    UniApi.getLogger().e(TAG,throwable);
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(final int code, final String errMsg) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                if (!hasReply.getAndSet(true)) {
                                    // The int code is sent as a string, e.g. -12 becomes "-12",
                                    // with the message chosen by OutputContext.
                                    result.error(code + "", errMsg, null);
                                }
                            }catch (Throwable throwable){
                                try {
                                    UniApi.getLogger().e(TAG,throwable);
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                }
            });
        } else {
            try{
                if (!hasReply.getAndSet(true)) {
                    result.notImplemented();
                }
            }catch (Throwable throwable){
                try {
                    UniApi.getLogger().e(TAG,throwable);
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

    }


}
