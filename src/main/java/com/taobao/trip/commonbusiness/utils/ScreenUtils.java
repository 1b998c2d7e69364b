/*
 * Reads screen sizes, converts between dp and px, and detects tall full-screen displays. The real
 * display height is cached once for portrait and once for all other orientations. The full-screen
 * check is computed once per process and reused. getFullActivityHeight combines the two, using the
 * real height only on full-screen devices.
 */
package com.taobao.trip.commonbusiness.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import mivevan.android.context.StaticContext;

public class ScreenUtils {

    private static final int PORTRAIT = 0;
    private static final int LANDSCAPE = 1;
    /**
     * Index 0 holds the portrait size and index 1 holds the size for every other orientation. A
     * slot stays null until its first lookup.
     */
    private static volatile Point[] mRealSizes = new Point[2];
    private static volatile boolean mHasCheckAllScreen;
    private static volatile boolean mIsAllScreenDevice;

    public ScreenUtils() {
    }

    public static int getScreenH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenW(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, so 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density + 0.5F;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The framework's status bar dimension is looked up by name, and 0 is returned if it is
        // not found.
        int c = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (c > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(c);
        }

        return statusBarHeight;
    }

    /**
     * Screen height; the real display height on full-screen devices
     * @return screen height
     */
    public static int getFullActivityHeight(Context context) {
        // On other devices the height comes from display metrics, which can be smaller than the
        // real display height.
        if (!isAllScreenDevice()) {
            return getScreenH(context);
        }
        return getScreenRealHeight(context);
    }

    /**
     * Screen height, include the status bar
     * @return screen height include the status bar
     */
    public static int getScreenRealHeight(Context context) {
        if (android.os.Build.VERSION.SDK_INT < 17)
            return getScreenH(context);
        // A null context falls back to the global context for the orientation and the window
        // manager.
        int currentOrientation = context != null ? context.getResources().getConfiguration().orientation : StaticContext.context().getResources().getConfiguration().orientation;
        int orientationIndex;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationIndex = PORTRAIT;
        } else { // ORIENTATION_LANDSCAPE, ORIENTATION_SQUARE
            orientationIndex = LANDSCAPE;
        }
        // The size is read only once per orientation slot, so a later change to the display is not
        // seen.
        if (mRealSizes[orientationIndex] == null) {
            WindowManager windowManager = (WindowManager) (context != null ? context.getSystemService(Context.WINDOW_SERVICE) : StaticContext.context().getSystemService(Context.WINDOW_SERVICE));
            if (windowManager == null)
                return getScreenH(context);
            Display display = windowManager.getDefaultDisplay();

            Point size = new Point();
            display.getRealSize(size);
            mRealSizes[orientationIndex] = size;
        }

        return mRealSizes[orientationIndex].y;
    }

    /**
     * Is full-screen device (long side / short side at least 1.97)
     * @return true if full-screen device, false if not
     */
    public static boolean isAllScreenDevice() {
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        } else {
            // The flag is set before the check runs, so a false result below API 21 or without a
            // window manager is kept for every later call.
            mHasCheckAllScreen = true;
            mIsAllScreenDevice = false;
            if (Build.VERSION.SDK_INT < 21)
                return false;
            WindowManager windowManager = (WindowManager) StaticContext.context().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null)
                return false;
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width, height;
            // Width and height are swapped when needed so the ratio is always the long side over
            // the short side, whatever the orientation.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            // For example, 1080 by 2160 gives a ratio of 2.0 and counts as full-screen, while 1080
            // by 1920 gives about 1.78 and does not.
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
            return mIsAllScreenDevice;
        }

    }

}
