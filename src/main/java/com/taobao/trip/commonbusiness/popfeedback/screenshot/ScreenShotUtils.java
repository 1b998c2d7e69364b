/*
 * Captures the activity window as a bitmap and provides helpers for screen size, navigation-bar
 * height and saving a capture to the cache directory. screenShot uses PixelCopy on Android O and
 * later and the view drawing cache on earlier versions. Both paths report to one wrapping
 * listener. When a ScreenShotMergeProcess is given and finds special views, that wrapper renders
 * them into a layer and merges the capture over it before calling the caller's listener. When the
 * navigation bar is shown, both paths trim its height from the bottom of the capture.
 */
package com.taobao.trip.commonbusiness.popfeedback.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ScreenShotUtils {

    private static final String TAG = "ScreenShotUtils";

    public static void screenShot(final Activity activity, final ScreenShotMergeProcess screenShotMergeProcess, final ScreenShotListener listener){

        // On success the special views are rendered at the capture's size into a layer, and
        // mergeBitmap(layer, capture) paints the capture over that layer, so the layer bitmap
        // becomes the result. Failure is passed straight through.
        ScreenShotListener originListener = new ScreenShotListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if(screenShotMergeProcess != null){
                    List<View> views = screenShotMergeProcess.getSpecialViews(activity);
                    if(views != null && views.size() > 0 ){
                        Bitmap specialBitmap = screenShotMergeProcess.convertSpecialViews2Bitmap(views, bitmap.getWidth(), bitmap.getHeight());
                        bitmap = screenShotMergeProcess.mergeBitmap(specialBitmap, bitmap);
                    }
                }
                listener.onSuccess(bitmap);
            }

            @Override
            public void onFailed() {
                listener.onFailed();
            }
        };

        // From O on, the result arrives later through PixelCopy. Before O the capture runs
        // synchronously on the calling thread, and any exception is logged and reported as
        // failure.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            screenShotAPI26(activity, originListener);
        }else {
            Bitmap bitmap = null;
            try {
                bitmap = screenShotNormal(activity, false);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.getMessage());
            }
            if(bitmap != null){
                originListener.onSuccess(bitmap);
            }else {
                originListener.onFailed();
            }
        }
    }

    public static void screenShotAPI26(Activity activity, final ScreenShotListener listener){
        final View rootView = activity.getWindow().getDecorView();
        // Below O this method does nothing and never calls the listener.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // The bitmap height leaves out the navigation bar: a 1080x2340 decor view with a 130px
            // bar gives a 1080x2210 bitmap, the same size as the copy rectangle.
            final Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight() - getNavigationBarHeight(activity), Bitmap.Config.ARGB_8888, true);
            convertLayoutToBitmap(activity, rootView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {

                @Override
                public void onPixelCopyFinished(int copyResult) {
                    if (copyResult == PixelCopy.SUCCESS) {
                        // Success is handed to GlobalExecutorService rather than run inside the
                        // main-looper callback; failure is reported directly in that callback.
                        GlobalExecutorService.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(bitmap);
                            }
                        });

                    }else {
                        listener.onFailed();
                    }
                }
            });
        }
    }

    /**
     * 将View转换成Bitmap
     */
    private static void convertLayoutToBitmap(Activity activity, View view, Bitmap bitmap,
                                            PixelCopy.OnPixelCopyFinishedListener resultListener) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Window window = activity.getWindow();
            int[] locations = new int[2];
            view.getLocationInWindow(locations);
            // The source rectangle starts at the view's window position and is cut at the bottom
            // by the navigation-bar height, so it fits the target bitmap. The result is delivered
            // through a main-looper Handler.
            PixelCopy.request(window, new Rect(locations[0], locations[1], locations[0] + view.getWidth(),
                    locations[1] + view.getHeight() - getNavigationBarHeight(activity)), bitmap, resultListener,
                    new Handler(Looper.getMainLooper()));
        }
    }

    /**
     * 获取视图的的截图
     */
    public static Bitmap screenShotNormal(Activity activity, boolean removeStatusBar) {
        View view = activity.getWindow().getDecorView();
        // The two caching flags are saved here and restored after the crop.
        boolean drawingCacheEnabled = view.isDrawingCacheEnabled();
        boolean willNotCacheDrawing = view.willNotCacheDrawing();
        view.setDrawingCacheEnabled(true);
        view.setWillNotCacheDrawing(false);
        Bitmap cache = view.getDrawingCache();

        // When no cache is available, the view is measured without constraints, laid out at that
        // size and its cache rebuilt; the rebuilt cache is then copied into a new bitmap.
        if(cache == null){
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();


            view.layout(0, 0, width, height);

            view.buildDrawingCache();
            // 启用了缓存
            cache = Bitmap.createBitmap(view.getDrawingCache());
        }
        if(cache == null){
            return null;
        }


        Bitmap bitmap;
        // The crop height is the real display height minus the navigation bar, for example 2340 -
        // 130 = 2210. A result of exactly zero, as with no default display and no bar, falls back
        // to the display-metrics height.
        int height = getRealHeight(activity) - getNavigationBarHeight(activity);
        int width = getScreenWidth(activity);
        if(height == 0) height = getScreenHeight(activity);
        if (removeStatusBar) {
            Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            //获取statusBar的高度
            int statusBarHeight = 0;

            // With removeStatusBar the crop starts below the status bar and is that much shorter:
            // a 66px bar with height 2210 keeps rows 66 to 2209, which is 2144 rows.
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
            bitmap = Bitmap.createBitmap(cache, 0, statusBarHeight, width, height
                - statusBarHeight);
        } else {
            bitmap = Bitmap.createBitmap(cache, 0, 0, width, height);
        }
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCacheDrawing);
        view.setDrawingCacheEnabled(drawingCacheEnabled);
        return bitmap;
    }

    /**
     * 获取手机屏幕高
     */
    public static int getRealHeight(Activity act) {
        // Returns 0 when there is no default display; otherwise the full physical height reported
        // by getRealMetrics.
        Display defaultDisplay = act.getWindowManager().getDefaultDisplay();
        if (defaultDisplay == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;

        return heightPixels;
    }

    /**
     * 获取屏幕宽度（px）
     *
     * @param context 上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Returns -1 for a null context or null resources.
        if (null == context || null == context.getResources()) {
            return -1;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度（px）
     *
     * @param aContext 上下文
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context aContext) {
        // Uses the same -1 result as getScreenWidth.
        if (null == aContext || null == aContext.getResources()) {
            return -1;
        }
        return aContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 保存图片到缓存目录中
     *
     * @param context aContext
     * @param bmp     bitmap bitmap
     * @return savepath filename
     */
    public static String saveBitmap(Context context, Bitmap bmp) {
        // The file name is stamped with the current milliseconds. An existing file with that name,
        // a storage state other than mounted, or any write error returns null instead of a path.
        String fileName = "/feedback_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        String savePath = null;
        File tempFile = new File(context.getCacheDir().getAbsoluteFile(), fileName);

        if (!tempFile.exists()) {
            boolean ret = true;
            try {
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    // Written as JPEG at quality 100.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                }else {
                    ret = false;
                }
            } catch (Exception e){
                ret = false;
                Log.e(TAG, "Save bitmap Error");
            }
            if(ret){
                savePath = tempFile.getAbsolutePath();
            }
        }
        return savePath;
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationBarHeight(Activity context){
        // Returns 0 when the bar is judged hidden, so callers subtract nothing.
        if (!isNavBarVisible(context)) return 0;

        Resources resources = context.getResources();
        // The height is the system dimension navigation_bar_height, looked up by name.
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * 导航栏是否处于显示状态
     * @param activity 当前Activity
     */
    public static boolean isNavBarVisible(final Activity activity) {

        boolean isVisible = false;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The bar counts as visible only if two checks pass: a visible decor child's id name is
        // navigationBarBackground, and the decor view's flags do not include
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION.
        for (int i = 0, count = decorView.getChildCount(); i < count; i++) {
            final View child = decorView.getChildAt(i);
            final int id = child.getId();
            if (id != View.NO_ID) {
                String resourceEntryName = getResNameById(activity, id);
                if ("navigationBarBackground".equals(resourceEntryName)
                    && child.getVisibility() == View.VISIBLE) {
                    isVisible = true;
                    break;
                }
            }
        }

        if (isVisible) {
            int visibility = decorView.getSystemUiVisibility();
            isVisible = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        }

        return isVisible;
    }

    private static String getResNameById(Activity activity, int id) {
        try {
            return activity.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "";
        }
    }
}
