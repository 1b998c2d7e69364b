/*
 * Static helpers for a picture-comment feature. Two checks classify a URL by its scheme, one packs
 * device and app identifiers into a JSON string, one tests the current environment, and one writes
 * debug log lines. The methods keep no state of their own beyond reading global preferences and
 * the UniApi singletons, so they can be called in any order.
 */
package com.zenvelix.picturecomment.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.device.UTDevice;
import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PictureCommentUtils {

    /**
     * Preference key that getDeviceInfo reads for the stored device id.
     */
    private static final String DEVICEID_JSONINFO = "deviceId_jsoniInfo";
    private static final String DEVICEID_STORE = "deviceId_store";
    /**
     * native 页面地址判断
     */
    public static boolean isUrlNativePage(String openUrl) {
        if (TextUtils.isEmpty(openUrl))
            return false;
        return openUrl.toLowerCase(Locale.getDefault()).startsWith("page://");
    }

    /**
     * H5地址判断
     */
    public static boolean isUrlWebView(String openUrl) {
        if (TextUtils.isEmpty(openUrl))
            return false;
        openUrl = openUrl.toLowerCase(Locale.getDefault());
        return openUrl.startsWith("http://")
                || openUrl.startsWith("https://");
    }

    /*
    * 获取设备的一些信息
    * */
    public static String getDeviceInfo(Context context) {
        String commentParamStr = "";
        // Any exception while collecting values or serializing is logged, and the method then
        // returns the empty string rather than partial JSON.
        try {
            Map<String, String> deviceInfo = new HashMap<>();
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("android", Build.VERSION.RELEASE);
            deviceInfo.put("version", Utils.GetAppVersion(context));
            deviceInfo.put("utdid", UTDevice.getUtdid(context));
            // Falls back to "0" when no device id has been stored under DEVICEID_JSONINFO.
            String deviceId = FSharedPreferences.getDefaultSharedPreferences().getString(DEVICEID_JSONINFO, "0");
            deviceInfo.put("deviceId", deviceId);
            String agooDeviceId = Preferences.getPreferences(context).getAgooDeviceId();
            deviceInfo.put("agooDeviceId", agooDeviceId);
            commentParamStr = JSON.toJSONString(deviceInfo);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
       return commentParamStr;
    }

        /*
    * 当前是否是日常环境
    * */
public static boolean isDailyEnv() {
    boolean isDaily = false;
    // Compares with ==, so the result is true only when getEnvironmentName returns the very same
    // value as EnvConstant.DAILY.
    if (UniApi.getEnv().getEnvironmentName() == EnvConstant.DAILY) {
        isDaily = true;
    }
    return isDaily;
}
    public static void log(String msg) {
        UniApi.getLogger().d("photoselect1", msg);
    }
}
