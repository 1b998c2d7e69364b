/*
 * Handles calls from Dart on the "zenvelix_router" method channel. popTo hands a URL and a result
 * map to the native navigator, starting from the top running activity. findPage replies with the
 * navigator's lookup. closeDialog dismisses the DialogFragment that hosts a registered Flutter
 * page and can pass a result to that page's activity. onGotoDataReset sends a map the other way,
 * to Dart, and needs onAttachedToEngine to have created the channel first.
 */
package com.taobao.trip.flutter.plugins.zenvelix_router;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.base.TripFlutterPageMap;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Bridges the "zenvelix_router" channel to the native navigator: popping to a page, looking one up,
 * and closing a Flutter page shown inside a dialog.
 */
public class ZenvelixRouterPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Set only in onAttachedToEngine. onGotoDataReset uses it, so calling that method before
     * attach throws NullPointerException.
     */
    private MethodChannel methodChannel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "zenvelix_router");
        methodChannel.setMethodCallHandler(new ZenvelixRouterPlugin());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    }

    /**
     * Sends the map to Dart as a "__flutter_gotodata__" call and does not wait for a reply.
     */
    public void onGotoDataReset(Map map){
        methodChannel.invokeMethod("__flutter_gotodata__",map);
    }


    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if(call.method.equals("popTo")){
            String url = call.argument("url");
            Map resultMap = call.argument("result");
            // The result map is turned into a Bundle that goes with the pop. The navigator starts
            // from whatever activity is on top of RunningPageStack.
            UniApi.getNavigator().popToBack(RunningPageStack.getTopActivity(),url,ConvertUtils.convertMapToBundle(resultMap));
        }else if(call.method.equals("findPage")){
            String url = call.argument("url");
            // The navigator's return value goes to Dart unchanged, so the channel's codec must be
            // able to encode it.
            result.success(UniApi.getNavigator().findPage(url));
        }else if(call.method.equals("closeDialog")){
            Map exts = call.argument("exts");
            // exts must be present or this throws; without the container id nothing is dismissed.
            if (exts.containsKey("__container_uniqueId_key__")) {
                String uniqueId = exts.get("__container_uniqueId_key__").toString();
                // A missing or unregistered id gives null here. Null fails the instanceof check,
                // so the call goes straight to the success reply.
                TripFlutterPage tripFlutterPage = TripFlutterPageMap.getMap().get(uniqueId);
                if (tripFlutterPage instanceof Fragment) {
                    Fragment fragment = (Fragment)tripFlutterPage;
                    // Only a page nested as a child of a DialogFragment is dismissed. A page
                    // hosted directly in an activity is left alone.
                    if (fragment.getParentFragment() instanceof DialogFragment) {
                        ((DialogFragment)fragment.getParentFragment()).dismiss();
                        FragmentActivity activity = fragment.getActivity();
                        // The result is forwarded only when the host activity implements
                        // OnCloseDialogFragment and exts carries a non-negative request code. For
                        // example, "_fli_request_code" "3" leads to onCloseDialogFragment(3, -1,
                        // intent), while "-1" sends nothing.
                        if (activity instanceof OnCloseDialogFragment) {
                            Map resultMap = call.argument("result");
                            if (exts.containsKey("_fli_request_code")) {
                                String requestCodeOb = exts.get("_fli_request_code").toString();
                                // A code that is not numeric makes parseInt throw
                                // NumberFormatException, which leaves onMethodCall before any
                                // reply is sent.
                                int requestCode = Integer.parseInt(requestCodeOb);
                                if (requestCode >= 0) {
                                    Intent intent = new Intent();
                                    intent.putExtras(ConvertUtils.convertMapToBundle(resultMap));
                                    // The page name falls back to an empty string when exts does
                                    // not have it.
                                    intent.putExtra("_fli_page_name", exts.containsKey("_fli_page_name") ? exts.get("_fli_page_name").toString() : "");
                                    intent.putExtra("_fli_unique_id", uniqueId);
                                    ((OnCloseDialogFragment) activity).onCloseDialogFragment(requestCode, -1, intent);
                                }
                            }
                        }
                    }
                }
            }
            // Replies success whether or not anything was dismissed or forwarded.
            result.success(null);

        }else{
            result.notImplemented();
        }
    }

}
