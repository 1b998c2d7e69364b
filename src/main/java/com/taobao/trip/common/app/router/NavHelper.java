/*
 * Wraps the UniApi navigator with open, open-for-result, generic goto and back calls, mapping this
 * class's Anim values onto the router's Anim type by name. Overloads without an animation use
 * city_guide, except the shorter popToBack forms, which pass null and then also end up with
 * city_guide through convertAnim's fallback. animMap separately supplies four animation resource
 * ids per Anim for callers that play transitions themselves. Each method returns or forwards
 * whatever the navigator does, with no checks of its own.
 */
package com.taobao.trip.common.app.router;

import android.content.Context;
import android.os.Bundle;

import com.taobao.btrip.R;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class NavHelper {

    public static final String TAG = "NavHelper";

    /**
     * Each entry holds four animation resource ids in a fixed slot order; every Anim constant has
     * an entry, and city_guide and slide hold the same ids.
     */
    protected static Map<Anim, int[]> animMap = new HashMap<Anim, int[]>() {
        {
            put(Anim.none, new int[]{R.anim.no_anim, R.anim.no_anim, R.anim.no_anim, R.anim.no_anim});
            put(Anim.city_guide, new int[]{R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right});
            put(Anim.present, new int[]{R.anim.push_in_down, R.anim.no_anim, R.anim.no_anim, R.anim.push_out_down});
            put(Anim.present_inverse, new int[]{R.anim.push_in_up, R.anim.no_anim, R.anim.no_anim, R.anim.push_out_up});
            put(Anim.push, new int[]{R.anim.push_in_down, R.anim.push_out_up, R.anim.push_in_up, R.anim.push_out_down});
            put(Anim.push_inverse, new int[]{R.anim.push_in_up, R.anim.push_out_down, R.anim.push_in_down, R.anim.push_out_up});
            put(Anim.slide, new int[]{R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right});
            put(Anim.slide_inverse, new int[]{R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left});
            put(Anim.fade, new int[]{R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in, R.anim.alpha_out});
        }
    };

    public static int[] getAnim(Anim anim) {
        // Returns the array stored in the map, not a copy, so writing into it changes what later
        // callers get; a null argument yields null.
        return animMap.get(anim);
    }

    /**
     * Constant names must match mivevan.android.router.Anim names exactly, because convertAnim
     * maps them by name.
     */
    public enum Anim {
        none,
        present, //底部弹出
        city_guide, //右侧推出
        slide, //右侧推入右侧推出
        fade, //渐显渐隐
        present_inverse, ///底部弹出 逆推
        slide_inverse, ///右侧推出 逆推
        push, //底部弹出底部退出
        push_inverse, ///底部弹出 逆推
    }

    public static final String CLOSE_ANIM_ARG = "_fli_anim_type";

    /**
     * 判断能否使用原⽣生跳转
     *
     * @param pageUrl
     * @return
     */
    public static boolean findPage(String pageUrl) {
        // Delegates to the navigator, which decides whether the URL has a native page.
        return UniApi.getNavigator().findPage(pageUrl);
    }

    /**
     * 原生打开⻚页⾯面
     *
     * @param context
     * @param paramsMap
     * @return
     */
    public static boolean openPage(Context context, String pageUrl, Bundle paramsMap) {
        // Uses city_guide as the default transition.
        return openPage(context, pageUrl, paramsMap, Anim.city_guide);
    }

    public static boolean openPage(Context context, String pageUrl, Bundle paramsMap, Anim animType) {
        // Returns the navigator's result unchanged.
        return UniApi.getNavigator().openPage(context, pageUrl, paramsMap, convertAnim(animType));
    }

    public static boolean openPageForResult(Context context, String pageUrl, Bundle paramsMap, int requestCode) {
        return openPageForResult(context, pageUrl, paramsMap, Anim.city_guide, requestCode);
    }

    public static boolean openPageForResult(Context context, String pageUrl, Bundle paramsMap, Anim animType, int requestCode) {
        return UniApi.getNavigator().openPageForResult(context, pageUrl, paramsMap, convertAnim(animType), requestCode);
    }

    /**
     * 通用⻚页⾯面跳转入⼝口，兼容原⽣生和H5页⾯面
     *
     * @param context
     * @param paramsMap
     * @return
     */
    public static boolean gotoPage(Context context, String pageUrl, Bundle paramsMap) {
        return gotoPage(context, pageUrl, paramsMap, Anim.city_guide);
    }

    public static boolean gotoPage(Context context, String pageUrl, Bundle paramsMap, Anim animType) {
        // Differs from openPage only in which navigator method is called; the animation mapping is
        // the same.
        return UniApi.getNavigator().gotoPage(context, pageUrl, paramsMap, convertAnim(animType));
    }

    public static void popToBack(Context context) {
        // Passes null for the URL and the exit data.
        popToBack(context, null, null);
    }

    public static void popToBack(Context context, String pageUrl, Bundle exitData) {
        // A null animation reaches convertAnim, where anim.name() throws and the catch returns
        // city_guide.
        popToBack(context, pageUrl, exitData, null);
    }

    public static void popToBack(Context context, String pageUrl, Bundle exitData, Anim animType) {
        UniApi.getNavigator().popToBack(context, pageUrl, exitData, convertAnim(animType));
    }

    private static mivevan.android.router.Anim convertAnim(Anim anim) {
        try {
            // Matches by constant name, so a null argument or a name the router's enum lacks falls
            // into the catch; example: null throws NullPointerException at anim.name() and the
            // result is city_guide.
            return mivevan.android.router.Anim.valueOf(anim.name());
        } catch (Exception e) {
            return mivevan.android.router.Anim.city_guide;
        }
    }
}
