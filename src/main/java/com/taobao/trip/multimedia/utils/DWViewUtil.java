/*
 * Converts sizes and reads screen geometry for video and view layout. Plain screen width and
 * height come from the default display of DWSystemUtils.sApplication, so those methods need it to
 * be non-null. The real-size methods cast the given Context to Activity and read metrics that
 * include the navigation bar. Design-draft conversions scale a value from a 750-unit-wide draft by
 * the current screen size, and hideNavigationBar returns the previous UI flags so they can be
 * handed back to showNavigationBar.
 */
package com.taobao.trip.multimedia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Method;

import mivevan.android.uniapi.UniApi;

public class DWViewUtil {
    private static final String TAG = "DWViewUtil";
    /** 
     * 获取状态栏高度
     */
    public static int getAppStatusBarHeight(Context context) {
        // Goes through dip2px, so the result scales with density: at density 3.0, 49 gives 147.5,
        // cast to 147.
        int blankHight = 49;
        return dip2px(context, blankHight);
    }

    public static int getScreenWidth() {
        return ((WindowManager) DWSystemUtils.sApplication.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();

    }

    public static int getScreenHeight() {
        return ((WindowManager) DWSystemUtils.sApplication.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
    }


    /** 获取竖屏下的屏幕宽度 */
    public static int getPortraitScreenWidth() {
        // Takes the shorter side, so the result is the same in either orientation: 2340x1080 in
        // landscape gives 1080.
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        return screenWidth >= screenHeight ? screenHeight : screenWidth;
    }

    /** 获取竖屏下的屏幕高度 */
    public static int getPortraitScreenHeight() {
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        return screenWidth <= screenHeight ? screenHeight : screenWidth;
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds halves up for positive values: 301 px at density
        // 2.0 gives 150.5 + 0.5, cast to 151.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name and returns 0 when the resource id is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取初始化横屏后的视频宽度
     */
    public static int getVideoWidthInLandscape(Activity context) {
        int width = 0;
        // API 18 uses the plain display height, below 18 the status bar height is subtracted, and
        // above 18 the real height including the navigation bar is used.
        if(Build.VERSION.SDK_INT == 18){
            width = getScreenHeight();
        }else if (Build.VERSION.SDK_INT < 18) {
            width = getScreenHeight() - getStatusBarHeight(context);
        } else {
            width = getRealHeightInPx(context);
        }
        return width;
    }

    /**
     * 基于设计稿的宽度，获取px
     * @return 实际px
     */
    public static int getRealPxByWidth(float originPx) {
        //如果是NaN的情况，返回0
        if(Float.isNaN(originPx)){
            return 0;
        }
        // With a 1080 px wide screen, 100 gives 144. Positive results between 0.005 and 1 become
        // 1, so a small positive size does not round to 0; everything else goes through Math.rint,
        // which rounds halves to even.
        float calResult = originPx * getScreenWidth() / 750;
        if (calResult > 0.005 && calResult < 1) {
            return 1;
        }
        return (int)Math.rint(calResult);
    }

    /**
     * 获取真实的屏幕宽度（包含虚拟导航栏高度）
     */
    public static int getRealWithInPx(Context targetActivity) {

        // This cast is outside the try, so a non-Activity context throws instead of yielding 0.
        final Display dw = ((Activity) targetActivity).getWindowManager().getDefaultDisplay();

        DisplayMetrics display = new DisplayMetrics();

        int width = 0;

        try {
            // Below API 17 getRealMetrics is called by reflection; on any exception the width
            // stays 0.
            if (Build.VERSION.SDK_INT < 17) {
                final Class<?> c = Class.forName("android.view.Display");

                //此处用到java的反射
                final Method m = c.getMethod("getRealMetrics", DisplayMetrics.class);

                m.invoke(dw, display);
            }else {
                dw.getRealMetrics(display);
            }

            width = display.widthPixels;

        } catch (Exception ignored) {
            //出现异常时，width保持为0
            UniApi.getLogger().w(TAG,ignored);
        }

        return width;
    }


    /**
     * 获取真实的屏幕高度（包含虚拟导航栏高度）
     */
    public static int getRealHeightInPx(Context targetActivity) {

        final Display dw = ((Activity) targetActivity).getWindowManager().getDefaultDisplay();

        DisplayMetrics display = new DisplayMetrics();

        int height = 0;

        try {
            if (Build.VERSION.SDK_INT < 17) {
                final Class<?> c = Class.forName("android.view.Display");

                //此处用到java的反射
                final Method m = c.getMethod("getRealMetrics", DisplayMetrics.class);

                m.invoke(dw, display);
            }else {
                dw.getRealMetrics(display);
            }

            height = display.heightPixels;

        } catch (Exception ignored) {
            //出现异常时，height保持为0
            UniApi.getLogger().w(TAG,ignored);
        }

        return height;
    }

    /**
     * 基于设计稿的高度，获取px
     * @return 实际px
     */
    public static int getRealPxByHeight(float originPx) {
        //如果是NaN的情况，返回0
        if(Float.isNaN(originPx)){
            return 0;
        }
        // Same rules as getRealPxByWidth but scaled by height: 75 on a 2340 px tall screen gives
        // 234.
        float calResult = originPx * getScreenHeight() / 750;
        if (calResult > 0.005 && calResult < 1) {
            return 1;
        }
        return (int)Math.rint(calResult);
    }


    /**
     * 是否为竖屏，非Activity的context视为竖屏
     */
    public static boolean isVerticalScreen(Context context) {

        if (context instanceof Activity) {
            final Activity activity = (Activity)context;

            return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }

        return true;
    }

    /**
     * 将drawable转为bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // RGB_565 is used only for drawables that report OPAQUE; a drawable with no intrinsic size
        // reports -1, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 恢复指定的系统UI标志
     * */
    public static void showNavigationBar(Context context, int flag){
        if(Build.VERSION.SDK_INT > 18){

            final ViewGroup decorViewGroup = (ViewGroup)((Activity) context).getWindow().getDecorView();

            decorViewGroup.setSystemUiVisibility(flag);

        }
    }

    /**
     * 隐藏导航栏和状态栏
     *
     * @return previous visibility 前一个视觉
     * */
    public static int hideNavigationBar(Context context){

        final ViewGroup decorViewGroup = (ViewGroup)((Activity) context).getWindow().getDecorView();

        // The flags are read before any change so the caller can restore them; below API 19
        // nothing is hidden and showNavigationBar likewise does nothing.
        final int preVisib = decorViewGroup.getSystemUiVisibility();
        if(Build.VERSION.SDK_INT > 18) {
            //IMMERSIVE_STICKY : 用户滑动屏幕后系统栏会临时显示，随后自动隐藏
            decorViewGroup.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        return preVisib;
    }


    /**
     * 按750设计稿宽度换算为自适应px
     */
    public static int px2adapterPx(Context context, int pxValue) {
        // Truncates instead of rounding: 101 on a 1080 px wide screen gives 145.44, returned as
        // 145.
        int adapterPx = (int) (getScreenWidth() * (pxValue / 750.0f));
        return adapterPx;
    }



}
