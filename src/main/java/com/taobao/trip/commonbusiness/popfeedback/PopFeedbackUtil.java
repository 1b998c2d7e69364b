package com.taobao.trip.commonbusiness.popfeedback;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import mivevan.android.uniapi.UniApi;

public class PopFeedbackUtil {
    private static final int WIDTH_REFER = 750;
    private static final String TAG = "FeedbackUtil";
    /**
     * Keeps the first two dot-separated segments, so a.b.c.d gives a.b; a string with no dot is
     * returned unchanged and null or empty gives an empty string.
     */
    public static String getSpmAB(String spm) {
        if (TextUtils.isEmpty(spm)) return "";
        String[] spmSplit = spm.split("\\.");
        if (spmSplit.length > 1) {
            spm = spmSplit[0] + "." + spmSplit[1];
        }
        return spm;
    }

    /**
     * Returns an empty string when no user is logged in or the login call throws; callers treat
     * empty as logged out.
     */
    public static String doGetUserId() {
        String userId = "";
        try {
            if (UniApi.getLogin().hasLogin()) {
                userId = UniApi.getLogin().getUserId();
            }
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, e.getLocalizedMessage());
        }
        return userId;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // -1 signals a missing context or resources.
        if (context == null || context.getResources() == null){
            return -1;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * 屏幕从750适配
     *
     * @param context
     * @param value
     * @return
     */
    public static int px2adapterPx(Context context, int value) {
        // Scales a value from a 750-wide design to the real width; 100 on a 1080 px screen gives
        // 1080 × 100 / 750 = 144.
        return (int) (getScreenWidth(context) * (value / (float) WIDTH_REFER));
    }
}
