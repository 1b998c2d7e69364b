/*
 * Router filter for routes whose uri carries a_temp=1. It checks whether a Flutter bundle for the
 * page is already stored locally. If no bundle is found, it swaps the intent's target for the
 * fallback url in the _siNan extra. The business name comes from a_biz or from the first segment
 * of flutter_path. The lookup key is the url without its query plus the a_ver extra, hashed two
 * ways into candidate paths under the app's data directory. Every path, failures included, passes
 * the intent on down the chain.
 */
package com.taobao.trip.flutter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;

import io.flutter.util.PathUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

@RouterConfig(sort = 1600)
public class AionCheckIntercept implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        // Only an activity context is checked; any other context goes straight to the chain.
        FragmentActivity activity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        try {
            if (null != activity) {
                Uri uri = intent.getData();
                // A null data uri throws here; the outer catch handles it, so the intent passes on
                // unchanged.
                if (TextUtils.equals(uri.getQueryParameter("a_temp"), "1")) {
                    // stays true until a local bundle for this url is found
                    boolean downloaded = true;
                    String biz = uri.getQueryParameter("a_biz");
                    if (TextUtils.isEmpty(biz)) {
                        String flutterPath = uri.getQueryParameter("flutter_path");
                        // Example: "/hotel/detail" loses its leading slash and gives biz "hotel".
                        // "/hotel" becomes "hotel" with no slash left, so biz stays empty and no
                        // check is made.
                        if (null != flutterPath && flutterPath.contains("/")) {
                            if (flutterPath.startsWith("/")) {
                                flutterPath = flutterPath.replaceFirst("/", "");
                            }
                            if (flutterPath.contains("/")) {
                                biz = flutterPath.split("/")[0];
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(biz)) {
                        String saUrl = uri.toString();
                        // Only urls starting with "http" are looked up. For any other url the flag
                        // stays true, so the fallback below still applies.
                        if (!TextUtils.isEmpty(saUrl) && saUrl.startsWith("http")) {
                            try {
                                if (saUrl.contains("?")) {
                                    saUrl = saUrl.split("\\?")[0];
                                }
                                saUrl = saUrl.replace("?", "");
                                String a_ver = intent.getStringExtra("a_ver");
                                if (TextUtils.isEmpty(a_ver)) {
                                    a_ver = "0";
                                }
                                // Example: a url ending in "/page?a_temp=1" with no a_ver extra
                                // becomes ".../page?a_ver=0".
                                saUrl += "?a_ver=" + a_ver;
                                // The Base64-named folder is tried first, then the MD5-named one.
                                // An f.t file in either one counts as a local bundle.
                                File bundleBase64 = new File(PathUtils.getDataDirectory(context) + "/aion" + "/"
                                        + biz + "/" + stringToBase64(saUrl) + "/f.t");
                                Log.e("check1", bundleBase64.getAbsolutePath());
                                if (bundleBase64.exists()) {
                                    downloaded = false;
                                } else {
                                    String md5 = stringToMD5(saUrl);
                                    File bundleMd5 = new File(PathUtils.getDataDirectory(context) + "/aion" + "/"
                                            + biz + "/" + md5 + "/f.t");
                                    Log.e("check2", bundleMd5.getAbsolutePath());
                                    if (bundleMd5.exists()) {
                                        downloaded = false;
                                    }
                                }
                            } catch (Throwable t) {
                                // A failed lookup leaves the flag true, so it is treated like a
                                // missing bundle.
                                t.printStackTrace();
                            }
                        }
                        if (downloaded) {
                            String downgradeInfoStr = intent.getStringExtra("_siNan");
                            if (!TextUtils.isEmpty(downgradeInfoStr)) {
                                try {
                                    JSONObject downgradeInfo = JSON.parseObject(downgradeInfoStr);
                                    if (TextUtils.equals(downgradeInfo.getString("controlName"), "success") && !TextUtils.isEmpty(downgradeInfo.getString("sourceUrl"))) {
                                        // The fallback url has un_flutter=true switched to false
                                        // before it becomes the intent data.
                                        String sourceUrl = downgradeInfo.getString("sourceUrl").replace("un_flutter=true", "un_flutter=false");
                                        intent.setData(Uri.parse(sourceUrl));
                                        // uri still holds the original data, so its query values
                                        // survive as extras after the data is replaced.
                                        for (String name : uri.getQueryParameterNames()) {
                                            intent.putExtra(name, uri.getQueryParameter(name));
                                        }
                                        intent.putExtra("un_flutter", false);
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The filter never stops routing itself; it returns whatever the rest of the chain
        // decides.
        return chain.doFilter(context, intent);
    }

    /**
     * Gives the hex MD5 of the UTF-8 bytes. Each byte is masked to 0..255 and padded to two
     * digits, so 0x0a gives "0a" and a successful result has 32 characters. Returns null if
     * hashing fails.
     */
    private String stringToMD5(String str) {
        String reMd5 = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes("UTF-8"));
            StringBuilder stringBuilder = new StringBuilder(2 * bytes.length);
            byte[] md5bytes = bytes;
            int length = md5bytes.length;
            for (int i = 0; i < length; i++) {
                byte b = md5bytes[i];
                int bt = b & 0xff;
                if (bt < 16) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(Integer.toHexString(bt));
            }
            reMd5 = stringBuilder.toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return reMd5;
    }

    /**
     * URL-safe Base64 uses '-' and '_' instead of '+' and '/', so the result can serve as a folder
     * name. Line breaks from the encoder are removed, and the method returns "" if encoding fails.
     */
    private String stringToBase64(String str) {
        String re = "";
        try {
            re = Base64.encodeToString(str.getBytes("UTF-8"), Base64.URL_SAFE).replaceAll("\n", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return re;
    }
}
