/*
 * Screen-geometry helpers: the on-screen position of a view, and a status bar height computed once
 * and cached.
 */
package com.zenvelix.commonui.photobrowser.utils;

import android.content.Context;
import android.view.View;

import com.taobao.trip.common.util.Utils;

import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;

public class ZenvelixPhotoBrowserUtils {
    private static int statusBarHeight = -1;

    /**
     * 获取自己View位置所对应的坐标
     *
     * @param view
     * @param context
     * @return
     */
    public static int[] getLeftAndTop(View view, Context context) {
        // These defaults are returned when view or context is null; otherwise getLocationOnScreen
        // overwrites both entries.
        int[] location = {400, 1400};
        if (view == null || context == null) {
            return location;
        }
        view.getLocationOnScreen(location);
        location[0] = location[0];
        location[1] = location[1];
        return location;
    }

    // 通过反射读取系统状态栏高度，失败时使用默认的24dp
    private static int getStatusBarHeight(Context context){
        // -1 marks the value as not yet computed. The 24dp fallback is set before the lookup and
        // kept if reflection fails, and later calls reuse whatever the first context produced.
        if (statusBarHeight < 0){
            statusBarHeight = Utils.dip2px(context,24);
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object dimen = c.newInstance();
                Field field = c.getField("status_bar_height");
                int resourceId = Integer.parseInt(field.get(dimen).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            } catch(Exception e) {
                UniApi.getLogger().e("zenvelixPhotoBrowserUtils", e.toString());
            }
        }
        return statusBarHeight;
    }
}
