/*
 * Sends one analytics log record to a fixed reporting endpoint without blocking the caller. A
 * static block first tries to read an SDK version string by reflection from a class that may be
 * absent. sendLog then, on a worker thread, adds app, network and device fields to the caller's
 * bundle and builds a signed header. It posts both as JSON and only logs the outcome.
 */
package com.cmic.tyrz_android_common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.tyrz_android_common.base.BaseConstants;
import com.cmic.tyrz_android_common.http.HttpCallback;
import com.cmic.tyrz_android_common.http.HttpError;
import com.cmic.tyrz_android_common.http.HttpPoster;
import com.cmic.tyrz_android_common.http.HttpResult;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 日志上传服务
 */
public class RzLogSender {
    public static final String TAG = "RzLogSender";
    public static final String LOGURL = "https://log1.sdk-logs.example:9443/log/logReport";
    /**
     * Stays empty unless the static block below finds a non-empty value; it is sent as the
     * parentSDKVersion field of every log.
     */
    public static String parentSDKVersion = "";

    static {
        try {
            // getField only finds a public field, and get(null) reads it as a static one; if the
            // class is not on the classpath, the ClassNotFoundException is caught below and the
            // empty default is kept.
            Field declaredField = Class.forName("com.cmic.mixsdk.MixSdkVersion").getField("parentSDKVersion");
            Object stringValue = declaredField.get(null);
            // A field that is not a String makes this cast throw, which the catch also absorbs.
            if (!TextUtils.isEmpty((String) stringValue)) {
                parentSDKVersion = (String) stringValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendLog(final Context context, final String appid, final ConcurrentBundle log) {
        // All the work below, including the package and telephony lookups, runs off the calling
        // thread, so sendLog returns at once and reports no result.
        ThreadUtils.executeSubThread(new ThreadUtils.SafeRunnable() {
            @Override
            protected void runSub() {
                HashMap header = new HashMap<>();
                String currentTime = TimeUtils.getCurrentTime();
                String randomNonce = UmcUtils.generateNonce32();
                header.put("version", "2.0");
                header.put("systemtime", currentTime);
                header.put("appid", appid);
                header.put("msgid", randomNonce);
                // The signature hashes the same version, appid, time and nonce that go into the
                // header, followed by the shared key, so those inputs must stay identical to the
                // header entries above.
                header.put("sign", MD5STo16Byte.getMD5Str32("2.0" + appid + currentTime + randomNonce + BaseConstants.SIGN_KEY));
                // These puts write into the caller's bundle itself, adding or overwriting these
                // keys on it.
                log.putString("appid", appid);
                log.putString("parentSDKVersion", parentSDKVersion);
                log.putString("appName", RzPackageUtils.getAppName(context));
                log.putString("appVersion", RzPackageUtils.getVersionInformation(context));
                log.putString("clientType", "android");
                log.putString("operatorType", RzTelephonyUtils.getSimOperator(context));
                log.putString("networkType", String.valueOf(RzTelephonyUtils.getNetWorkType(context)));
                log.putString("brand", RzTelephonyUtils.getDeviceBrand());
                log.putString("AID", RzTelephonyUtils.getAID());
                log.putString("reqDevice", RzTelephonyUtils.getDeviceModel());
                log.putString("reqSystem", RzTelephonyUtils.getBuildVersion());
                JSONObject logObject = JsonUtils.getJsonObjectFromMap(log.getValue());
                JSONObject headerObject = JsonUtils.getJsonObjectFromMap(header);
                JSONObject bodyObject = new JSONObject();
                // If this put fails, the request still goes out with an empty body object.
                try {
                    bodyObject.put("log", logObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("header", headerObject);
                params.put("body", bodyObject);
                HttpPoster httpPoster = new HttpPoster();
                // Both callbacks only write a debug line; a failed upload is not retried and the
                // log is dropped.
                httpPoster.post(LOGURL, null, params, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        RzLogUtils.d(TAG, "send log ");
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        RzLogUtils.d(TAG, "send log error");
                    }
                });
            }
        });
    }

}
