/*
 * Static helpers for density conversion, screen metrics, showing and hiding the soft keyboard,
 * reflective resource-id lookup and lenient colour parsing. Failures are absorbed rather than
 * thrown: the metric getters return -1, and the resource lookup and colour parsing return 0.
 */
package mivevan.android.appcompat.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

import mivevan.android.context.StaticContext;

public class UiUtils {

    public static int dip2px(float dpValue) {
        // Same conversion against the context returned by StaticContext.context().
        return dip2px(StaticContext.context(), dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getScreenWidth(Context context) {
        try {
            // Pixel counts returned as float; -1 marks a failure, as in the other metric getters.
            return context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static float getScreenHeight(Context context) {
        try {
            return context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static float getDensity(Context context) {
        try {
            return context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static float getScaledDensity(Context context) {
        try {
            return context.getResources().getDisplayMetrics().scaledDensity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static void hideInputMethod(Activity activity) {
        if (activity != null) {
            // Uses the currently focused view's window token; with no focused view, nothing is
            // hidden.
            hideInputMethod(activity, activity.getCurrentFocus());
        }
    }

    /**
     * Hides the keyboard for the window holding view, with flags 0; null arguments or a missing
     * service skip the call.
     */
    public static void hideInputMethod(Context context, View view) {
        if (context != null && view != null) {
            try {
                InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the service to show the keyboard for view with flags 0; null arguments skip the call.
     */
    public static void showInputMethod(Context context, View view) {
        if (context != null && view != null) {
            try {
                InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.showSoftInput(view, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the nested class name packageName.R$className, e.g. ("a.b", "drawable", "icon") loads
     * a.b.R$drawable and reads its static field icon. Any listed failure is logged and returns 0.
     */
    public static int getResourceIdByName(String packageName, String className, String name) {
        Class r = null;
        int id = 0;
        try {
            r = Class.forName(packageName + ".R$" + className);
            if (r != null) {
                Field field = r.getField(name);
                id = field.getInt(r);
            }
        } catch (ClassNotFoundException e) {
            Log.w("StackTrace", e);
        } catch (IllegalArgumentException e) {
            Log.w("StackTrace", e);
        } catch (SecurityException e) {
            Log.w("StackTrace", e);
        } catch (IllegalAccessException e) {
            Log.w("StackTrace", e);
        } catch (NoSuchFieldException e) {
            Log.w("StackTrace", e);
        }
        return id;
    }

    /**
     * Null or empty input and any string Color.parseColor rejects all return 0, which is also
     * fully transparent black, so callers cannot tell a parse failure from a real 0.
     */
    public static int parseColor(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return 0;
        } else {
            try {
                return Color.parseColor(colorString);
            } catch (Exception e) {
                Log.w("ColorUtils", colorString + " color illegal");
                return 0;
            }
        }
    }

    
}
