/*
 * Router filter that opens a Flutter page as a dialog over the current activity instead of
 * navigating to it. It acts only on the flutter_view and flutter_transparent hosts, and only when
 * the _fli_dialog flag is set on the uri, as an intent extra, or on the uri in the url extra. When
 * a page path is found it shows the dialog and returns false, which stops the chain; otherwise it
 * passes the intent on.
 */
package com.taobao.trip.flutter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.flutter.dialog.FlutterDialogFragment;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

@RouterConfig(sort = 19000)
public class FlutterDialogRouterIntercept implements RouterIntentFilter {

  @Override
  public boolean doFilter(Context context, Intent intent, RouterChain chain) {
    FragmentActivity activity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
    if (activity != null) {
      Uri uri = intent.getData();
      if (StringUtils.multiEquals(uri.getHost(), "flutter_view", "flutter_transparent")) {
        String flutterPath;
        if (UriUtils.getBooleanQueryParameter(uri,"_fli_dialog",false) || intent.getBooleanExtra("_fli_dialog",false)) {
          // The uri path serves as the Flutter path. When it is empty, the url extra is parsed and
          // uri switches to it. The path then comes from its flutter_path query for http or https
          // urls, or from the flutter_path extra for other schemes. With no usable path, the
          // intent falls through to the chain.
          flutterPath = uri.getPath();
          if (TextUtils.isEmpty(flutterPath)) {
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
              uri = Uri.parse(url);
              if (StringUtils.multiEquals(uri.getScheme(), "http", "https")) {
                flutterPath = uri.getQueryParameter("flutter_path");
              } else {
                flutterPath = intent.getStringExtra("flutter_path");
              }
            }
          }
          if (!TextUtils.isEmpty(flutterPath)) {
            JSONObject params = new JSONObject();
            // Query values go in first and intent extras are added after them, so an extra with
            // the same key overrides the query value.
            for (String key : uri.getQueryParameterNames()) {
              params.put(key, uri.getQueryParameter(key));
            }
            params.putAll(ConvertUtils.convertBundleToMap(intent.getExtras()));

            showDialog(activity, flutterPath, params);

            // Returning false without calling the chain ends routing here, so the dialog takes the
            // place of navigation.
            return false;
          }
        } else {
          // In this branch the flag is read only from the query of the url extra, not from the
          // intent's own data.
          String url = intent.getStringExtra("url");
          if (!TextUtils.isEmpty(url)) {
            uri = Uri.parse(url);
            if (UriUtils.getBooleanQueryParameter(uri, "_fli_dialog",false)) {
              if (StringUtils.multiEquals(uri.getScheme(), "http", "https")) {
                flutterPath = uri.getQueryParameter("flutter_path");
              } else {
                flutterPath = intent.getStringExtra("flutter_path");
              }
              if (!TextUtils.isEmpty(flutterPath)) {
                JSONObject params = new JSONObject();
                for (String key : uri.getQueryParameterNames()) {
                  params.put(key, uri.getQueryParameter(key));
                }
                params.putAll(ConvertUtils.convertBundleToMap(intent.getExtras()));
                showDialog(activity, flutterPath, params);
                return false;
              }
            }
          }
        }
      }
    }
    return chain.doFilter(context, intent);
  }

  /**
   * The fragment is built and shown inside the Runnable handed to InitFlutterWork.checkInit, using
   * the tag "dialog" on the activity's support fragment manager.
   */
  private void showDialog(FragmentActivity activity, String flutterPath, Map params) {
    UniApi.getLogger().d("FlutterDialogRouterIntercept", "showDialog: " + flutterPath);
    InitFlutterWork.checkInit(new Runnable() {
      @Override
      public void run() {
        FlutterDialogFragment dialogFragment = new FlutterDialogFragment(flutterPath,params);
        dialogFragment.show(activity.getSupportFragmentManager(), "dialog");
      }
    });
  }

}
