/*
 * Converts between dp, sp and pixels, reads screen and status bar sizes, and scales values from a
 * 750 by 1334 design onto the current screen. The real physical height is cached once per
 * orientation. The check for a tall "all screen" display runs once per process.
 * getFullActivityHeight combines the two, using the real height only on such tall devices.
 */
package com.zenvelix.commonui.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import mivevan.android.context.StaticContext;

public class ScreenSizeUtils {
    /**
     * Reference design width and height that the pxToIosUipx methods scale from.
     */
    private static final float WIDTH_REFER = 750;
    private static final float HEIGHT_REFER = 1334;
    private static final int PORTRAIT = 0;
    private static final int LANDSCAPE = 1;

    /**
     * Slot 0 holds the portrait size and slot 1 the landscape size. Each is filled on first use
     * and never refreshed.
     */
    private volatile static Point[] mRealSizes = new Point[2];
    private volatile static boolean mHasCheckAllScreen;
    private volatile static boolean mIsAllScreenDevice;

    public static int getScreenH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenW(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }


    /**
     * Rounds half up, so 10 dp at density 2.75 becomes 27.5 + 0.5, which truncates to 28.
     */
    public static int dpToPx(Context context, float dpValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dpValue * dm.density + 0.5f);
    }

    public static float pxToDp(Context context, float pxValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The float result is returned unrounded, so 100 px at density 2 gives 50.
        return pxValue / dm.density;
    }

    /**
     * Uses scaledDensity so the user's font size setting is applied. It rounds the same way as
     * dpToPx.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // Returns 0 when the system has no such dimension resource.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getFullActivityHeight(Context context) {
        if (!isAllScreenDevice()) {
            return getScreenH(context);
        }
        return getScreenRealHeight(context);
    }

    /**
     * Below API 17 it falls back to DisplayMetrics height, which can leave out system bars. A null
     * context falls back to StaticContext for both orientation and window manager.
     */
    public static int getScreenRealHeight(Context context) {
        if (Build.VERSION.SDK_INT < 17) {
            return getScreenH(context);
        }
        WindowManager windowManager;
        int orientation = context != null ? context.getResources().getConfiguration().orientation
                : StaticContext.context().getResources().getConfiguration().orientation;
        int index = orientation == Configuration.ORIENTATION_PORTRAIT ? PORTRAIT : LANDSCAPE;
        if (mRealSizes[index] == null) {
            if (context != null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            } else {
                windowManager = (WindowManager) StaticContext.context().getSystemService
                        (Context.WINDOW_SERVICE);
            }
            if (windowManager == null) {
                return getScreenH(context);
            }
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            // Cached per orientation slot, so later calls return this size without asking the
            // display again.
            mRealSizes[index] = point;
        }
        return mRealSizes[index].y;
    }

    public static boolean isAllScreenDevice() {
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        // The flag is set before the check, so the result is computed at most once per process,
        // and API levels below 21 stay false.
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }

        WindowManager windowManager = (WindowManager) StaticContext.context()
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            // 屏幕真实的分辨率
            float shortSide;
            int longSide;
            if (point.x < point.y) {
                shortSide = point.x;
                longSide = point.y;
            } else {
                shortSide = point.y;
                longSide = point.x;
            }
            // shortSide is a float, so the ratio is not truncated. 1080 by 2340 gives 2.17, which
            // is a tall device, while 1080 by 1920 gives 1.78, which is not.
            if (longSide / shortSide >= 1.97f) {
                // 全面屏设备
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }

    /**
     * 计算ui输出的px数值在当前手机 uipx的实际px数值
     *
     * @param pxValue uipx数值
     * @return 在当前手机 uipx 的实际px数值
     */
    public static int pxToIosUipxHeight(Context context, int pxValue) {
        // With a real height of 2340, 100 design px becomes 2340 × 100 / 1334 ≈ 175.4, truncated
        // to 175.
        return (int) (ScreenSizeUtils.getScreenRealHeight(context) * (pxValue / HEIGHT_REFER));
    }

    /**
     * 计算ui输出的px数值在当前手机 uipx的实际px数值
     *
     * @param pxValue uipx数值
     * @return 在当前手机 uipx 的实际px数值
     */
    public static int pxToIosUipxWidth(Context context, int pxValue) {
        // With a screen width of 1080, 375 design px becomes 1080 × 0.5 = 540.
        return (int) (ScreenSizeUtils.getScreenW(context) * (pxValue / WIDTH_REFER));
    }

}
