/*
 * Answers the "ficonfont" method channel: it reports the Android release, returns the raw bytes of
 * an icon font stored in assets, or forwards a custom user-tracking event and replies whether it
 * was accepted. Font bytes come from FiconAsset and are copied into a byte array by input2byte. An
 * IOException while reading yields an empty array rather than an error reply. Unknown methods are
 * answered as not implemented.
 */
package com.taobao.trip.flutter.plugins.ficonfont;

import android.os.Build;

import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * FiconfontPlugin
 */
public class FiconfontPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {
    private final static String TAG = "FiconfontPlugin";

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "ficonfont");
        channel.setMethodCallHandler(new FiconfontPlugin());
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "ficonfont");
        channel.setMethodCallHandler(new FiconfontPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        }else if(call.method.equals("getIconFontStream")){
            // Reads the asset named by "fileNameAndroid"; a read that raises IOException still
            // replies with success and an empty array.
            byte[] b = readIconFontFileStream((String)call.argument("fileNameAndroid"));
            result.success(b);
        }else if (call.method.equals("ZenvelixUserTrackApiCustom")) {
            String name = call.argument("args");
            Map<String, String> properties = call.argument("map");
            String page = call.argument("pageName");
            // Replies true when the tracker call returned without throwing, false otherwise.
            boolean isUT = userTrackCustom(name, page, properties == null? null : properties);
            result.success(isUT);
        } else {
            result.notImplemented();
        }
    }

    public byte[] readIconFontFileStream(String file) {
        InputStream is = (new FiconAsset()).getInputStream(file);
        // Stays empty if input2byte throws IOException, so the caller gets a zero-length array.
        byte[] inputStream = new byte[0];
        try {
            inputStream = input2byte(is);
        } catch (IOException e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
        return inputStream;
    }

    public static final byte[] input2byte(InputStream inStream) throws IOException{
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int rc = 0;
        // Each read asks for at most 100 bytes even though buff holds 1024, and the loop ends on
        // the first read returning 0 or -1; e.g. a 250-byte stream is copied as 100, 100 and 50
        // bytes.
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        byte[] in_b = swapStream.toByteArray();
        swapStream.close();
        return in_b;
    }


    boolean userTrackCustom(String eventName,String page, Map<String, String> map) {
        try {
            UniApi.getUserTracker().trackCommitEvent(eventName,page, map);

        } catch (Exception ex) {
            UniApi.getLogger().e("","userTrackCustom error = " + ex.getMessage());
            return false;
        }
        return true;
    }


    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

    }


}
