/*
 * Toggles status bar and navigation bar appearance for a Window or Dialog: layout-fullscreen
 * flags, bar colours and light or dark status bar icons. A static initializer probes the runtime
 * once through reflection and records the results in OS_MIUI and OS_FLYME, which later choose the
 * dark-mode path and the pre-21 translucent-flag branch. Flags meant for the decor view go through
 * DecorViewFinder, which polls peekDecorView on a Handler until the view exists, so they can land
 * after the calling method has returned. The show, hide, colour and dark-mode entry points return
 * early unless immersiveEnable reports API 21 or later.
 */
package mivevan.android.appcompat.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    private static final String TAG = "StatusBarUtils";

    /**
     * Translucent black parsed from an ARGB string; setDarkMode paints it below API 23 when
     * neither OS flag is set. It is public and non-final, so callers can change it before that
     * point.
     */
    public static int DEFAUT_STATUS_BAR_COLOR = Color.parseColor("#20000000");

    /**
     * Sticky immersive plus hidden navigation bar; hideStatusBar(Dialog) adds these bits both to
     * the window attributes and to the decor view.
     */
    private static final int DIALOG_IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    /**
     * Lets content lay out behind the status bar with stable insets; hideStatusBar(Window) adds
     * these bits and showStatusBar removes the same bits again.
     */
    private static final int DEFAULT_IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    /**
     * Translucent-status window flag, used only on API 19 to 20 and only when one of the OS flags
     * is set.
     */
    private static final int KITKAT_IMMERSIVE_FLAGS = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    /**
     * Mask added to the decor view when dark mode is turned on at API 23 or later; turning it off
     * removes only View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, not this whole mask.
     */
    private static final int DEFAULT_DARK_MODE_FLAGS = 0x2400;
    /**
     * Number of posted retries after the first check: with 3, peekDecorView is tried up to four
     * times (one synchronous, three posted) before the request is dropped without notice.
     */
    private static final int PEEK_DECOR_VIEW_RETRIES = 3;
    /**
     * Written only by checkOs; OS_FLYME is probed only when this stays false, so the two flags are
     * never both true.
     */
    private static boolean OS_MIUI = false;
    private static boolean OS_FLYME = false;

    static {
        // Runs once at class load, so both OS flags are settled before any static method can read
        // them.
        checkOs();
    }

    public static boolean isOsFlyme() {
        return OS_FLYME;
    }

    public static boolean isOsMiui() {
        return OS_MIUI;
    }

    /**
     * show status bar
     */

    public static void showStatusBar(Window window, Context context) {
        // Below API 21 nothing changes; both the window and the context must be non-null, the
        // context being used to read the theme's default bar colours.
        if (!immersiveEnable()) {
            return;
        }
        if (window == null || context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Clears the layout-fullscreen bits on the decor view, possibly after this method
            // returns, then restores the theme colours; a theme missing either attribute yields 0,
            // a fully transparent bar.
            removeImmersiveFlagsFromDecorView(window, DEFAULT_IMMERSIVE_FLAGS);
            if (context != null) {
                TypedArray localTypedArray = context.obtainStyledAttributes(new int[]{
                        android.R.attr.statusBarColor,
                        android.R.attr.navigationBarColor});
                int statusBarColor = localTypedArray.getColor(0, 0);
                int navigationBarColor = localTypedArray.getColor(1, 0);

                window.setStatusBarColor(statusBarColor);
                window.setNavigationBarColor(navigationBarColor);
                // Recycle only after both colours are read, since the TypedArray must not be used
                // after recycle.
                localTypedArray.recycle();
            }

        }
        else if (Build.VERSION.SDK_INT >= 19 && (isOsMiui() || isOsFlyme())) {
            removeFlag(window, KITKAT_IMMERSIVE_FLAGS);
        }
    }

    /**
     * Defers the bit clear until DecorViewFinder finds the decor view; if it never appears within
     * the retries nothing is cleared.
     */
    private static void removeImmersiveFlagsFromDecorView(Window window, final int vis) {
        getDecorView(window, new OnDecorViewInstalledListener() {
            @Override
            public void onDecorViewInstalled(View decorView) {
                removeVisibilityFlag(decorView, vis);
            }
        });
    }

    /**
     * for Dialog ,hide status bar
     */
    public static void hideStatusBar(Dialog dialog) {
        // The dialog must not be null and must already have a window, as getWindow is used without
        // a check. Focus is disabled first, then the flags go to both the attributes and the decor
        // view, then the status bar is made transparent.
        if (!immersiveEnable()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = dialog.getWindow();
            // The window is non-focusable while the immersive flags are applied; the flag is
            // cleared again on a later turn of the Handler.
            temporarilyDisableDialogFocus(window);
            addVisibilityFlag(window, DIALOG_IMMERSIVE_FLAGS);
            addImmersiveFlagsToDecorView(window, DIALOG_IMMERSIVE_FLAGS);
            window.setStatusBarColor(0);
        }
    }

    /**
     * ORs the bits into LayoutParams.systemUiVisibility, keeping existing bits, and re-applies the
     * attributes so the window manager sees the change.
     */
    public static void addVisibilityFlag(final Window window, final int flags) {
        if (Build.VERSION.SDK_INT >= 11) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.systemUiVisibility = attributes.systemUiVisibility | flags;
            window.setAttributes(attributes);
        }
    }


    /**
     * Must run on a thread with a Looper, since new Handler() binds to the calling thread's
     * Looper; the posted clear runs after the messages already queued there.
     */
    private static void temporarilyDisableDialogFocus(final Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        window.setSoftInputMode(256);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        });
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets the window draw its own status bar colour,
     * here transparent. Every path past the early returns ends with setDarkMode(window, true),
     * after the layout change.
     */
    public static void hideStatusBar(Window window) {
        if (!immersiveEnable()) {
            return;
        }
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            addImmersiveFlagsToDecorView(window, DEFAULT_IMMERSIVE_FLAGS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }
        else if (Build.VERSION.SDK_INT >= 19 && (isOsFlyme() || isOsMiui())) {
            addFlag(window, KITKAT_IMMERSIVE_FLAGS);
        }
        setDarkMode(window,true);
    }

    /**
     * A null window or an API below 21 is a silent no-op; color is a packed ARGB int.
     */
    public static void setStatusBarColor(Window window, int color) {
        if (!immersiveEnable()) {
            return;
        }
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(color);
        }

    }

    /**
     * ORs the bits into the decor view's systemUiVisibility once DecorViewFinder reports it;
     * nothing happens if it never appears.
     */
    private static void addImmersiveFlagsToDecorView(Window window, final int vis) {
        getDecorView(window, new OnDecorViewInstalledListener() {
            @Override
            public void onDecorViewInstalled(View decorView) {
                addVisibilityFlag(decorView, vis);
            }
        });
    }

    /**
     * Receives the decor view once it exists; it may be called synchronously inside getDecorView
     * or later from a posted retry.
     */
    private interface OnDecorViewInstalledListener {
        void onDecorViewInstalled(View decorView);
    }

    /**
     * Polls Window.peekDecorView, which returns null rather than creating the decor view, so
     * polling never forces the window to build it. The first check runs synchronously, and if the
     * view is there the callback fires before getDecorView returns; otherwise each retry is posted
     * to mHandler.
     */
    private static class DecorViewFinder {
        /**
         * Created on the thread that builds the finder, so retries and the callback run on that
         * thread's Looper.
         */
        private final Handler mHandler = new Handler();
        private Window mWindow;
        private int mRetries;
        private Runnable mCheckDecorViewRunnable = new Runnable() {
            @Override
            public void run() {
                View decorView = mWindow.peekDecorView();
                if (decorView != null) {
                    mCallback.onDecorViewInstalled(decorView);
                } else {
                    // Decrement before the test: with 3 retries the counts go 2, 1, 0, each
                    // posting again, and the check that drops it to -1 stops without calling back.
                    mRetries--;
                    if (mRetries >= 0) {
                        mHandler.post(mCheckDecorViewRunnable);
                    }
                }
            }
        };
        private OnDecorViewInstalledListener mCallback;

        /**
         * The fields are set before the first run because the runnable reads all three of them.
         */
        public void getDecorView(Window window, OnDecorViewInstalledListener listener, int retries) {
            mWindow = window;
            mRetries = retries;
            mCallback = listener;
            mCheckDecorViewRunnable.run();
        }
    }

    public static void addVisibilityFlag(View v, int flags) {
        if (Build.VERSION.SDK_INT >= 11) {
            v.setSystemUiVisibility(v.getSystemUiVisibility() | flags);
        }
    }

    /**
     * Clears only the given bits and keeps the rest, e.g. 0b0110 & ~0b0100 leaves 0b0010.
     */
    public static void removeVisibilityFlag(View v, int flags) {
        if (Build.VERSION.SDK_INT >= 11) {
            v.setSystemUiVisibility(v.getSystemUiVisibility() & ~flags);
        }
    }

    public static void removeVisibilityFlag(final Window window, final int flags) {
        if (Build.VERSION.SDK_INT >= 11) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.systemUiVisibility = attributes.systemUiVisibility & ~flags;
            window.setAttributes(attributes);
        }
    }

    /**
     * Clears bits in LayoutParams.flags, not in systemUiVisibility, then re-applies the
     * attributes.
     */
    public static void removeFlag(final Window window, final int flags) {
        if (Build.VERSION.SDK_INT >= 11) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags &= ~flags;
            window.setAttributes(attributes);
        }
    }

    public static void addFlag(final Window window, final int flags) {
        if (Build.VERSION.SDK_INT >= 11) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags = attributes.flags | flags;
            window.setAttributes(attributes);
        }
    }

    /**
     * A new finder per request, so overlapping requests never share window, retry count or
     * callback.
     */
    private static void getDecorView(Window window, OnDecorViewInstalledListener listener) {
        new DecorViewFinder().getDecorView(window, listener,
                PEEK_DECOR_VIEW_RETRIES);
    }

    /**
     * The OS_MIUI probe succeeds only if the named class loads; the OS_FLYME probe needs both
     * named fields on WindowManager.LayoutParams. Any Throwable, including linkage errors, leaves
     * the flag false.
     */
    private static void checkOs() {
        // Miui
        try {
            Class<?> miuiLayoutClass = Class
                    .forName("android.view.MiuiWindowManager$LayoutParams");
            if (miuiLayoutClass != null) {
                OS_MIUI = true;
            } else {
                OS_MIUI = false;
            }
        } catch (Throwable e) {
            OS_MIUI = false;
        }
        // Flyme
        if (!OS_MIUI) {
            try {
                WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                OS_FLYME = true;
            } catch (Throwable e) {
                OS_FLYME = false;
            }
        }
    }

    /**
     * @return the SDK supports immersive mode
     */
    public static boolean immersiveEnable() {
        // API 21 is where Window.setStatusBarColor and setNavigationBarColor exist.
        return (Build.VERSION.SDK_INT >= 21);
    }

    /**
     * Get status bar height
     *
     * @param c Context
     * @return status bar height in pixels, or 0 if unknown
     */
    public static int getStatusBarHeight(Context c) {
        int result = 0;
        // Looks the dimen up by name in the framework package; getIdentifier gives 0 when it is
        // absent, so the result stays 0.
        int resourceId = c.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = c.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns true only when OS_MIUI is set and setMiuiDarkMode succeeds, or when neither OS flag
     * is set and the API is 23 or later. The OS_FLYME branch and the API 21 to 22 fallback return
     * false, and the fallback paints DEFAUT_STATUS_BAR_COLOR whatever darkMode is.
     */
    public static boolean setDarkMode(Window window, boolean darkMode) {
        if (!immersiveEnable()) {
            return false;
        }
        if (window == null) {
            return false;

        }

        if (Build.VERSION.SDK_INT < 19) {
            return false;
        }


        boolean ret = false;
        // The OS flags are checked before the API level, so on those devices their own routine
        // decides the icon colour.
        if (OS_MIUI) {
            ret = setMiuiDarkMode(window, darkMode);
        } else if (OS_FLYME) {
            setFlymeDarkMode(window, darkMode);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                if (darkMode) {
                    addImmersiveFlagsToDecorView(window, DEFAULT_DARK_MODE_FLAGS);
                } else {
                    removeImmersiveFlagsFromDecorView(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                ret = true;
            } else {
                setStatusBarColor(window, DEFAUT_STATUS_BAR_COLOR);
            }
        }
        return ret;
    }


    /**
     * At API 23 or later it uses the standard decor-view flags and returns true. Below that it
     * reads EXTRA_FLAG_STATUS_BAR_DARK_MODE by reflection and calls setExtraFlags(value, mask):
     * the flag as both arguments sets it, while 0 with the flag as mask clears it. Any reflection
     * failure returns false.
     */
    private static boolean setMiuiDarkMode(Window window, boolean darkMode) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (darkMode) {
                addImmersiveFlagsToDecorView(window, DEFAULT_DARK_MODE_FLAGS);
            } else {
                removeImmersiveFlagsFromDecorView(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            try {
                Class<?> clazz = window.getClass();
                Class<?> layoutParams = Class
                        .forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField(
                        "EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags",
                        int.class, int.class);
                if (darkMode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Toggles one bit of a reflected int field in the window attributes and re-applies them;
     * setAccessible allows reading the two fields even if they are not public. The decor-view
     * flags at API 23 or later are applied whether or not reflection failed, and the return value
     * reports only the reflection step.
     */
    private static boolean setFlymeDarkMode(Window window, boolean darkMode) {
        boolean ret = true;
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit field is read as a static, hence null; the flags field is read from this
            // window's attributes. E.g. value 0b0001 with bit 0b0100 becomes 0b0101 when set, and
            // stays 0b0001 when cleared.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkMode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Throwable e) {
            ret = false;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            if (darkMode) {
                addImmersiveFlagsToDecorView(window, DEFAULT_DARK_MODE_FLAGS);
            } else {
                removeImmersiveFlagsFromDecorView(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        return ret;
    }

}
