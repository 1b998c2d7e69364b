/*
 * Helpers for a virtual-layout list: they map a view or an spm string to an adapter position, add
 * a position to a component's spm, and pick the item below a clicked one. Position lookups scan
 * only the range from the first to the last visible position, so items off screen are never found
 * and the result is -1.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.utils;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.container.DXCRootView;
import com.taobao.android.container.model.DXCModel;
import com.taobao.android.container.vlayout.VirtualLayoutManager;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class JimGuessItemPositionUtils {

    /**
     * Views are compared by identity, so the argument must be the exact item root the manager
     * holds at that position, not a descendant of it; returns -1 on a null argument or no match.
     */
    public static int findPositionByView(View view, VirtualLayoutManager manager) {
        if (view == null || manager == null) {
            return -1;
        }
        int firstVisiblePosition = manager.findFirstVisibleItemPosition();
        int lastVisiblePosition = manager.findLastVisibleItemPosition();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            if (manager.findViewByPosition(i) == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The first visible item whose spm equals logKey wins; items whose spm cannot be read yield
     * null and never match.
     */
    public static int findPositionBySpm(String logKey, VirtualLayoutManager manager) {
        int firstVisiblePosition = manager.findFirstVisibleItemPosition();
        int lastVisiblePosition = manager.findLastVisibleItemPosition();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            View currentItem = manager.findViewByPosition(i);
            String spm = findSpmByView(currentItem);
            UniApi.getLogger().d("compass", "spm：" + spm + " currentPosition = " + i);
            if (logKey.equals(spm)) {
                UniApi.getLogger().d("compass", "find_spm：" + spm + " currentPosition = " + i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the container root, then its first child only if that is a DX root view, then that
     * view's first child; any missing level or absent map returns null instead of failing.
     */
    private static String findSpmByView(View view) {
        if (view == null) {
            return null;
        }
        if (!(view instanceof DXCRootView)) {
            return null;
        }

        DXCRootView dxcRootView = (DXCRootView) view;
        if (dxcRootView.getChildCount() > 0) {
            View childAt = dxcRootView.getChildAt(0);
            if (childAt instanceof DXRootView) {
                DXRootView dxRootView = (DXRootView) childAt;
                if (dxRootView.getChildCount() < 1) {
                    return null;
                }
                View child = dxRootView.getChildAt(0);
                if (child == null) {
                    return null;
                }
                // tag key under which the exposure arguments are stored on the view
                Map<?, ?> extendMap = (Map<?, ?>) child.getTag(-17001);
                if (extendMap != null) {
                    Map<String, String> args = (Map<String, String>) extendMap.get("UT_EXPROSURE_ARGS");
                    if (args != null) {
                        return args.get("spm");
                    }
                }
            }
        }
        return null;
    }

    /**
     * Appends an underscore and the position to the stored spm, e.g. "a.b.c.d" with 3 becomes
     * "a.b.c.d_3"; an empty or null spm is written back as it was, and each call appends to
     * whatever spm is stored then.
     */
    public static void insertCompassSpmSuffix(DXCModel dxcModel, int itemPositionIntegral) {
        if (dxcModel == null) {
            return;
        }
        String originalSPM = dxcModel.getDMComponent().getFields().getString("spm");
        String newSPM = originalSPM;
        if (!TextUtils.isEmpty(originalSPM)) {
            newSPM = originalSPM + "_" + itemPositionIntegral;
        }
        dxcModel.getDMComponent().getFields().put("spm", newSPM);
    }

    /**
     * Scratch rectangle shared by every findNextPosition call and filled with a candidate's
     * visible bounds, so calls belong on one thread.
     */
    private static Rect sRect = new Rect();

    public static int findNextPosition(int position, VirtualLayoutManager manager) {
        if (manager == null) {
            return -1;
        }
        View clickView = manager.findViewByPosition(position);
        if (clickView != null) {
            int clickViewLeft = clickView.getLeft();
            UniApi.getLogger().d("compass", "click view view.getLeft()=" + clickViewLeft);
            // Tries at most three following positions for a view whose left edge equals the
            // clicked view's, meaning the same column; for position 5 it checks 6, 7 and 8.
            for (int i = 1; i < 4; i++) {
                View nextView = manager.findViewByPosition(position + i);
                if (nextView != null) {
                    int nextViewLeft = nextView.getLeft();
                    UniApi.getLogger().d("compass", (position + i) + " view.getLeft()=" + nextViewLeft);
                    // The first same-column view ends the search: its position is returned only if
                    // its visible on-screen height exceeds 60 ap in pixels, otherwise -1.
                    if (clickViewLeft == nextViewLeft) {
                        if (nextView.getGlobalVisibleRect(sRect)) {
                            int px = DXScreenTool.ap2px(nextView.getContext(), 60.0F);
                            if (px < sRect.height()) {
                                UniApi.getLogger().d("compass", "show bigger then 60ap height,next position:" + (position + i));
                                return position + i;
                            }
                            UniApi.getLogger().d("compass", "no compass, no space to show");
                        }
                        UniApi.getLogger().d("compass", "no compass, the view below click view getGlobalVisibleRect error");
                        return -1;
                    }
                }
            }
        }
        return -1;
    }
}
