/*
 * Static helpers for the share-clipboard flow. They read the clipboard's first item as text, blank
 * the clipboard, open a page through the navigator, test an expiry time against now, pull out the
 * text wrapped in full-width ￥ marks, and send a tracking event. The methods keep no shared state
 * and can be called in any order. The two clipboard methods log any throwable and swallow it.
 */
package com.taobao.trip.share.ui.shareclipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.common.utils.DateUtil;
import mivevan.android.uniapi.UniApi;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    private static final String TAG = "Share";

    /**
     * Returns "" when the clipboard service is missing, when there is no clip or it has no items,
     * or when anything throws. Otherwise it returns item 0 passed through coerceToText, which
     * turns non-text items into text.
     */
    public static CharSequence getClipData(Context context) {
        CharSequence text = "";

        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb == null)
                return text;

            ClipData cd = cmb.getPrimaryClip();
            if (cd != null && cd.getItemCount() > 0) {
                text = cd.getItemAt(0).coerceToText(context);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
        return text;
    }

    public static void clearClipBoard(Context context) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            if (cmb != null) {
                // Overwrites the primary clip with an empty plain-text clip instead of removing
                // it, so a later getClipData call returns "".
                cmb.setPrimaryClip(ClipData.newPlainText(null, ""));
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    public static void gotoPage(Context context, String source, HashMap<String, Object> param) {
        // An empty source does nothing. Otherwise the map becomes a Bundle and the loading-view
        // flag is added last, replacing any value for that key that came from param.
        if (!TextUtils.isEmpty(source)) {
            Bundle b = ConvertUtils.convertMapToBundle(param);
            b.putString("enableLoadingView", "yes");
            UniApi.getNavigator().gotoPage(context, source, b);
        }

    }

    public static boolean isExpire(String shareExpireTime) {
        String endTime = DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        //0-相等或者传入的参数为空，-1-0在开始时间之前，1-0在结束时间之后
        int m = DateUtil.compareTime("yyyy-MM-dd HH:mm:ss", endTime, shareExpireTime);
        // Only a result of 1 counts as expired. An equal time, a blank shareExpireTime (result 0)
        // and a result of -1 all return false.
        if (m == 1)//行程到期
        {
            return true;
        }
        return false;
    }
    public static String preMatchPwd(String content){
        String password = "";
        if (!TextUtils.isEmpty(content)) {
            // Finds the first run of one or more non-￥ characters with ￥ on both sides. For
            // example, "ab￥XY12￥cd" gives "XY12". "￥￥" does not match, and no match returns "".
            Pattern p = Pattern.compile("￥[^￥]+￥");
            Matcher m = p.matcher(content);
            if (m.find()) {
                password = m.group().replaceAll("￥", "");
            }
        }
        return password;
    }

    public static void doUserTrack(String type) {

        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // Sends one commit event whose only property is the given type.
        UniApi.getUserTracker().trackCommitEvent("Event-Password", null, map);
    }
}
