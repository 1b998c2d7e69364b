/*
 * Reports an exposure event for a view once, the first time any part of it is seen on screen.
 * bindRealTrack parses the item's trackArgs JSON into properties up front, then registers a layout
 * listener and a scroll listener on the view's tree. Whichever listener finds the view visible
 * removes itself and checks UTViewTrackSpec for the raw trackArgs string. If the string is absent,
 * the listener records it and commits the event under uvTrackName. The listener that fires later
 * finds the key already recorded and returns, so items with identical trackArgs are reported once
 * while the key stays cached.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.realtrack;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class RealTrackUtils {

    /**
     * The display-sized rect is overwritten by getLocalVisibleRect, so only that call's boolean
     * decides the result; true means some part of the view is visible, not necessarily all of it.
     */
    private static boolean isShownOnScreen(Context context, View container) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Rect rect = new Rect(0, 0, width, height);
        int[] location = new int[2];
        container.getLocationInWindow(location);

        if (container.getLocalVisibleRect(rect)) {
            return true;
        }
        return false;
    }

    /**
     * 检测View曝光
     *
     * @param context
     * @param view    实际view
     * @param item    相关数据对象
     */
    public static void bindRealTrack(final Context context, final View view, final TrackData item) {
        // Null or empty trackArgs registers no listeners, so such an item is never reported.
        if (!TextUtils.isEmpty(item.trackArgs)) {
            try {
                // Malformed JSON throws here, before any listener is added, and only a warning is
                // logged.
                final HashMap<String, String> trackProperties = JSON.parseObject(item.trackArgs, HashMap.class);
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (isShownOnScreen(context, view)) {
                            // The listener is removed before the duplicate check, so an
                            // already-reported view stops being tested on every layout pass.
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (UTViewTrackSpec.containsKey(item.trackArgs)) {
                                return;
                            }
                            UTViewTrackSpec.putKey(item.trackArgs);

                            UniApi.getUserTracker().trackCommitEvent(item.uvTrackName, null, trackProperties);
                        }
                    }
                });

                // This covers views that become visible only through scrolling, which need not
                // trigger a new layout pass.
                view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        if (isShownOnScreen(context, view)) {
                            view.getViewTreeObserver().removeOnScrollChangedListener(this);
                            if (UTViewTrackSpec.containsKey(item.trackArgs)) {
                                return;
                            }
                            UTViewTrackSpec.putKey(item.trackArgs);

                            UniApi.getUserTracker().trackCommitEvent(item.uvTrackName, null, trackProperties);
                        }
                    }
                });
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
    }

}
