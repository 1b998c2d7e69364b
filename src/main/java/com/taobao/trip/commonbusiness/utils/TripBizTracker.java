/*
 * Uploads click events that carry a click path built from the page's stored fpt value, a
 * three-character page tag and the control name. Both upload methods find the Activity behind the
 * context, or else use the top running activity, and read its fpt under _pAntithesId. They then
 * append "@" + tag + ctrlName to it and put the result in the arguments under _mAntithesId. They
 * store it as the next page's fpt, then upload. The two methods differ only in the final tracker
 * call, and any exception is printed and swallowed.
 */
package com.taobao.trip.commonbusiness.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class TripBizTracker {

    /**
     * Key under which both methods read the current page's fpt and store the next page's.
     */
    private static final String CUR_PAGE_KEY = "_pAntithesId";
    private static final String UPLOAD_PAGE_KEY = "_mAntithesId"; //规则为xx@ctrl11，表示xx父页面的ctrl11控件被了点击
    /**
     * 页面的tag
     */
    private static final HashMap<String, String> pageTag = new HashMap<String, String>();

    static {
        // Maps the tracker's current spm to a page tag; an spm not listed here gives "___".
        pageTag.put("181.7406756.0.0", "T00");
        pageTag.put("181.8279522.0.0", "T01");
        pageTag.put("181.9808958.0.0", "T02");
        pageTag.put("181.8253868.0.0", "T03");
        pageTag.put("181.7833913.0.0", "T04");
        pageTag.put("181.7406757.0.0", "T05");
        pageTag.put("181.12585989.0.0", "T06");
        pageTag.put("181.10678030.0.0", "T07");
        pageTag.put("181.12585996.0.0", "T08");
        pageTag.put("181.12587513.0.0", "T09");
        pageTag.put("181.12587579.0.0", "T0A");
        pageTag.put("181.8279525.0.0", "T0B");
        pageTag.put("181.8548046.0.0", "T0C");
        pageTag.put("181.8947523.0.0", "T0D");
        pageTag.put("181.27825041.0.0", "T0E");
    }

    /**
     * The result is always three characters: "ERR" for an empty spm, the table tag, or "___". For
     * example, spm "181.8279522.0.0" gives "T01".
     */
    private static String getPageTag() {
        String spm = UniApi.getUserTracker().getTrackerContext().getSpmCnt();
        if (TextUtils.isEmpty(spm)) {
            return "ERR";
        }

        String tag = pageTag.get(spm);
        if (!TextUtils.isEmpty(tag)) return tag;

        return "___"; //3个下划线占坑
    }

    /**
     * 埋点函数.
     * 页面名+@+控件名  页面名为空,表示当前页点击
     *
     * @param context
     * @param eventId    事件ID
     * @param ctrlName   控件名称
     * @param args_map   附加参数
     * @param spmPageCnt 页面spm地址段
     */
    public static void trip_uploadClickProps(Context context, String eventId, String ctrlName, HashMap<String, String> args_map, String spmPageCnt) {

        try {
            Activity activity = findActivity(context);
            String fpt = null;
            if (activity != null) {
                fpt = UniApi.getUserTracker().getFpt(activity, CUR_PAGE_KEY);
            } else {
                fpt = UniApi.getUserTracker().getFpt(RunningPageStack.getTopActivity(), CUR_PAGE_KEY);
            }

            String fpt_new = null;
            // Example: with no fpt, spm "181.7406756.0.0" and ctrlName "Search" give "T00Search";
            // with fpt "T01Back" the result is "T01Back@T00Search".
            if (TextUtils.isEmpty(fpt)) {
                fpt_new = getPageTag() + ctrlName;
            } else {
                fpt_new = fpt + "@" + getPageTag() + ctrlName;
            }

            // A null map is replaced; otherwise the caller's own map is changed by the put below.
            if (args_map == null) {
                args_map = new HashMap<String, String>();
            }

            args_map.put(UPLOAD_PAGE_KEY, fpt_new);
            // Stored under the same key that getFpt reads, so the path can grow by one "@" segment
            // per click.
            UniApi.getUserTracker().setNextPageFpt(CUR_PAGE_KEY, fpt_new);
            UniApi.getUserTracker().uploadClickProps(null, eventId, args_map, spmPageCnt);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带控件spm code的埋点函数.
     *
     * @param context
     * @param eventId
     * @param ctrlName
     * @param args_map
     * @param spmPageCnt
     * @param controlSpmCnt 控件专用的spm地址段
     */
    public static void trip_uploadClickPropsWithSpmCD(Context context, String eventId, String ctrlName, HashMap<String, String> args_map, String spmPageCnt, String controlSpmCnt) {
        // Same path building as trip_uploadClickProps; only the upload call differs, adding
        // controlSpmCnt.
        try {
            Activity activity = findActivity(context);
            String fpt = null;
            if (activity != null) {
                fpt = UniApi.getUserTracker().getFpt(activity, CUR_PAGE_KEY);
            } else {
                fpt = UniApi.getUserTracker().getFpt(RunningPageStack.getTopActivity(), CUR_PAGE_KEY);
            }

            String fpt_new = null;
            if (TextUtils.isEmpty(fpt)) {
                fpt_new = getPageTag() + ctrlName;
            } else {
                fpt_new = fpt + "@" + getPageTag() + ctrlName;
            }

            if (args_map == null) {
                args_map = new HashMap<String, String>();
            }

            args_map.put(UPLOAD_PAGE_KEY, fpt_new);
            UniApi.getUserTracker().setNextPageFpt(CUR_PAGE_KEY, fpt_new);
            UniApi.getUserTracker().uploadClickPropsWithSpmCD(null, eventId, args_map, spmPageCnt, controlSpmCnt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks down getBaseContext until it finds an Activity. It returns null for a context that is
     * not a wrapper, or whose base context is itself, which also stops an endless loop.
     */
    private static Activity findActivity(Context context) {

        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            Context ctx = ((ContextWrapper) context).getBaseContext();
            if (ctx == context) return null;

            context = ctx;
        }

        return null;
    }
}
