/*
 * Sends manual exposure tracking events off the caller's thread: each one is posted to a single
 * handler thread started when the class loads, so events run one at a time in the order posted.
 * Any failure inside the task is caught and logged on that thread and never reaches the caller.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JimManualExposureUtils {

    private static HandlerThread logThread = new HandlerThread("jim.manualExposure");
    private static Handler handler;

    static {
        logThread.start();
        handler = new Handler(logThread.getLooper());
    }

    public static void manualExposureView(final String spm, final String pageName, final long ex, final JSONObject args) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        exposureViewTask(spm, pageName, ex, args);
                        UniApi.getLogger().d("HomeManualExposure", spm + "手动曝光成功");
                    } catch (Throwable e) {
                        UniApi.getLogger().e("HomeManualExposure", e);
                    }
                }
            });
        }
    }

    private static void exposureViewTask(String spm, String pageName, long ex, JSONObject args) {
        // Exposures with ex below 500 are dropped, as is any pageName that does not split on dots
        // into exactly four parts; for "a.b.c.d" the tracker gets "c", and every arg value is
        // passed as a string.
        if (TextUtils.isEmpty(pageName) || ex < 500) {
            return;
        }
        String[] spmSplit = pageName.split("\\.");
        if (spmSplit == null || spmSplit.length != 4) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (args != null && args.size() > 0) {
            Set<String> keySet = args.keySet();
            for (String key: keySet) {
                params.put(key, args.getString(key));
            }
        }
        UniApi.getUserTracker().trackExposure(pageName, "Page_" + spm, spmSplit[2], params);
    }
}
