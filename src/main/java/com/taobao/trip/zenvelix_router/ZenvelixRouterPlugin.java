/*
 * Connects the "zenvelix_router" method channel to native navigation. Incoming calls are
 * dispatched by method name. popTo pops the native stack back to a URL, converting the result map
 * to a Bundle. findPage replies with the navigator's answer for a URL. closeDialog dismisses the
 * DialogFragment that hosts a Flutter page, found by its container unique id, and passes the
 * result to the hosting activity. onGotoDataReset sends data the other way, as
 * "__flutter_gotodata__".
 */
package com.taobao.trip.zenvelix_router;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.base.TripFlutterPageMap;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class ZenvelixRouterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel methodChannel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "zenvelix_router");
        methodChannel.setMethodCallHandler(new ZenvelixRouterPlugin());
    }

    /**
     * Uses the methodChannel assigned in onAttachedToEngine, so it needs that call to have run on
     * this instance first.
     */
    public void onGotoDataReset(Map value) {
        methodChannel.invokeMethod("__flutter_gotodata__", value);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("popTo")) {
            String url = call.argument("url");
            Map resultMap = call.argument("result");
            // The top activity from RunningPageStack is where the pop starts.
            UniApi.getNavigator().popToBack(RunningPageStack.getTopActivity(), url, ConvertUtils.convertMapToBundle(resultMap));
        } else if (call.method.equals("findPage")) {
            String url = call.argument("url");
            result.success(UniApi.getNavigator().findPage(url));
        } else if (call.method.equals("closeDialog")) {
            Map exts = call.argument("exts");
            // The unique id is the key into TripFlutterPageMap that locates the page being closed.
            if (exts.containsKey("__container_uniqueId_key__")) {
                String uniqueId = exts.get("__container_uniqueId_key__").toString();
                TripFlutterPage pageBasic = TripFlutterPageMap.getMap().get(uniqueId);
                // Only a page that is a Fragment inside a DialogFragment is closed; every other
                // case goes straight to the null reply.
                if (pageBasic instanceof Fragment) {
                    Fragment fragment = (Fragment) pageBasic;
                    Fragment parentFragment = fragment.getParentFragment();
                    if (parentFragment instanceof DialogFragment) {
                        ((DialogFragment) parentFragment).dismiss();
                        FragmentActivity activity = fragment.getActivity();
                        // A result goes back only when the activity implements
                        // OnCloseDialogFragment and exts carries a request code of 0 or more.
                        if (activity instanceof OnCloseDialogFragment) {
                            Map resultData = call.argument("result");
                            if (exts.containsKey("_fli_request_code")) {
                                // The code is parsed from its string form; a non-numeric value
                                // throws NumberFormatException out of onMethodCall.
                                int requestCode = Integer.parseInt(exts.get("_fli_request_code").toString());
                                if (requestCode >= 0) {
                                    Intent data = new Intent();
                                    data.putExtras(ConvertUtils.convertMapToBundle(resultData));
                                    // The page name falls back to an empty string when exts lacks
                                    // it.
                                    data.putExtra("_fli_page_name", exts.containsKey("_fli_page_name") ? exts.get("_fli_page_name").toString() : "");
                                    data.putExtra("_fli_unique_id", uniqueId);
                                    ((OnCloseDialogFragment) activity).onCloseDialogFragment(requestCode, Activity.RESULT_OK, data);
                                }
                            }
                        }
                    }
                }
            }
            // closeDialog always replies with null, whether or not anything was dismissed.
            result.success(null);
        } else {
            // Any other method name is reported back to Flutter as not implemented.
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

    }
}
