/*
 * Decides whether the device is a foldable or large-screen device, and separately whether its
 * screen is currently unfolded. isFoldDevice lower-cases Build.MANUFACTURER and dispatches to one
 * brand-specific probe. The probes are hidden system properties read by reflection, exact
 * Build.MODEL or Build.DEVICE lists, model regexes, PackageManager system features, or a reflected
 * device-info class; any other manufacturer falls back to a large-screen feature check.
 * isScreenSpreaded picks its strategy by brand and API level: a reflected Configuration field plus
 * window bounds, window metrics on API 30+, or the display aspect ratio. All methods are static
 * and share only the constant lists, so nothing is cached and every call probes again.
 */
package mivevan.android.appcompat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 可折叠屏设备判断工具。
 */
public class FoldDeviceUtils {
    private static final String TAG = "TBDeviceUtils";
    private static final String XIAOMI_BRAND = "xiaomi";
    private static final String SAMSUNG_BRAND = "samsung";
    private static final String HUAWEI_BRAND = "huawei";
    private static final String HONOR_BRAND = "honor";
    private static final String VIVO_BRAND = "vivo";
    // 华为折叠屏设备 Build.DEVICE
    private static final List<String> HUAWEI_FOLD_DEVICES = new ArrayList<String>() {
        {
            // Compared exactly and case-sensitively against Build.DEVICE by List.contains; a hit
            // short-circuits the system-feature probe.
            add("unknownRLI");
            add("HWTAH");
            add("MRX-AL09");
            add("HWMRX");
            add("TAH-AN00m");
            add("HWTAH-C");
            add("RHA-AN00m");
            add("unknownRHA");
        }
    };
    // 三星折叠屏设备 Build.MODEL
    private static final List<String> SM_FOLD_DEVICES = new ArrayList<String>() {
        {
            // Exact Build.MODEL matches; the regex list below is consulted only when none of these
            // match.
            add("SM-F9000");
            add("SM-W2020");
            add("SM-F9160");
            add("SM-W2021");
        }
    };

    // 三星折叠屏型号正则
    private static final List<String> SM_12_FOLD_DEVICES = new ArrayList<String>() {
        {
            // Each pattern goes to StringUtils.patternCheck together with Build.MODEL; \\d is one
            // digit, so "SM-W202\\d" allows exactly one digit after SM-W202.
            add("SM-F9\\d{3}");
            add("SM-W202\\d");
            add("SM-W90\\d{2}");
        }
    };

    /**
     * Never throws: any Throwable from a probe is logged and leaves the result false, and the
     * final value is logged on every call.
     */
    public static boolean isFoldDevice(Context context) {
        boolean isFoldDevice = false;
        try {
            String manufacturer = Build.MANUFACTURER;
            manufacturer = TextUtils.isEmpty(manufacturer) ? "" : manufacturer;
            // Locale.ROOT keeps the lower-casing independent of the device language, so the switch
            // cases match on every locale; a null or empty manufacturer becomes "" and falls to
            // the default branch.
            manufacturer = manufacturer.toLowerCase(Locale.ROOT);
            switch (manufacturer) {
                case XIAOMI_BRAND:
                    // Either the display-type property or the tablet characteristic is enough.
                    isFoldDevice = isXiaomiFold() || isXiaomiTablet();
                    break;
                case SAMSUNG_BRAND:
                    isFoldDevice = SM_FOLD_DEVICES.contains(Build.MODEL) || isAndroid12SamSungFold();
                    break;
                case HUAWEI_BRAND:
                    isFoldDevice = HUAWEI_FOLD_DEVICES.contains(Build.DEVICE) || isHwFoldableDevice(context);
                    break;
                case HONOR_BRAND:
                    isFoldDevice = isHonorFold(context);
                    break;
                case VIVO_BRAND:
                    isFoldDevice = isVivoFoldDevice(context);
                    break;
                default:
                    // Reached for every manufacturer not listed above, including an empty one.
                    isFoldDevice = isOppoLargeScreen(context);
                    break;

            }
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable);
        }
        UniApi.getLogger().d(TAG, "is fold device = " + isFoldDevice);
        return isFoldDevice;
    }

    // 判断是否为MIX折叠屏设备  true 是
    public static boolean isXiaomiFold() {
        boolean isFold = false;
        try {
            // Reads an int system property through reflection, defaulting to 0 when unset; only
            // the value 2 yields true, and any reflection failure yields false.
            Class cls = Class.forName("android.os.SystemProperties");
            Method getInt = cls.getDeclaredMethod("getInt", new Class[]{String.class, int.class});
            getInt.setAccessible(true);
            int returnValue = (int) getInt.invoke(null, new Object[]{"persist.sys.muiltdisplay_type", Integer.valueOf(0)});
            if (returnValue == 2) {
                isFold = true;
            }
        } catch (Exception ignore) {
        }
        return isFold;
    }

    // Xiaomi pad
    public static boolean isXiaomiTablet() {
        boolean isXiaomiTablet = false;
        try {
            // Reads the string property with default ""; true whenever it contains the substring
            // "tablet" anywhere, and false on any reflection failure.
            Class cls = Class.forName("android.os.SystemProperties");
            Method getInt = cls.getDeclaredMethod("get", new Class[]{String.class, String.class});
            getInt.setAccessible(true);
            String returnValue = (String) getInt.invoke(null, new Object[]{"ro.build.characteristics", ""});
            isXiaomiTablet = returnValue.contains("tablet");
        } catch (Exception ignore) {
        }
        return isXiaomiTablet;
    }

    /**
     * Stops at the first pattern that matches; false when none match.
     */
    public static boolean isAndroid12SamSungFold() {
        boolean isSamSung12MatchFold = false;
        for (String s : SM_12_FOLD_DEVICES) {
            if (StringUtils.patternCheck(Build.MODEL, s)) {
                isSamSung12MatchFold = true;
                break;
            }
        }
        return isSamSung12MatchFold;
    }

    public static boolean isNewStrategyFold() {
        // True for any device on API 33 (TIRAMISU) or later, even when no model pattern matches.
        return isAndroid12SamSungFold() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    // 判断是否为Honor折叠屏设备  true 是
    static boolean isHonorFold(Context context) {
        // A null context returns false before PackageManager is touched; otherwise the result is
        // just whether the posture-sensor feature is declared.
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        boolean isSupport = pm.hasSystemFeature("com.hihonor.hardware.sensor.posture");
        return isSupport;
    }

    // 判断华为折叠屏设备 true 是
    static boolean isHwFoldableDevice(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        boolean hasHuaweiFlodFeature = pm.hasSystemFeature("com.huawei.hardware.sensor.posture");
        return hasHuaweiFlodFeature;
    }

    // 判断oppo折叠屏设备 true 是
    static boolean isOppoLargeScreen(Context context) {
        if (context == null) {
            return false;
        }
        // Any manufacturer reaching the default branch is judged only by this declared feature.
        String feature = "oplus.feature.largescreen";
        return context.getPackageManager().hasSystemFeature(feature);
    }

    // 判断vivo折叠屏设备 true 是
    static boolean isVivoFoldDevice(Context context) {

        try {
            // Absent class or method lands in the catch, prints the stack trace and returns false;
            // a non-String result is also false, and only the exact string "foldable" gives true.
            Class<?> ftDeviceInfoClass = Class.forName("android.util.FtDeviceInfo");

            if (ftDeviceInfoClass == null) {
                return false;
            }

            Method getDeviceType = ftDeviceInfoClass.getMethod("getDeviceType");

            if (getDeviceType == null) {
                return false;
            }

            Object invokeObject = getDeviceType.invoke(null);

            if (!(invokeObject instanceof String)) {
                return false;
            }
            return TextUtils.equals((String) invokeObject, "foldable");
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断屏幕是否处于展开状态。
     *
     * @param activity
     * @return
     */
    public static boolean isScreenSpreaded(Activity activity) {
        // equalsIgnoreCase accepts any capitalisation of the manufacturer string; this brand
        // ignores API level entirely.
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            // 三星折叠屏手机, 通过反射读取三星特有的配置字段
            return getSamsungFoldDisplayType() == 0 && !isSamsungInMultiWindowMode(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // R - 30
            // API 30+: only widths are compared. For example, max 2200 and current 1100 returns
            // true, while equal widths return false.
            final WindowManager windowManager = activity.getWindowManager();

            final Rect maxBounds = windowManager.getMaximumWindowMetrics().getBounds();
            final int maxWidth = maxBounds.right - maxBounds.left;

            final Rect currentBounds = windowManager.getCurrentWindowMetrics().getBounds();
            final int currentWidth = currentBounds.right - currentBounds.left;
            return maxWidth > currentWidth;
        } else {
            // A null WindowManager skips the ratio check and returns true.
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                // Longer side divided by shorter side, e.g. 2400 / 1080 ≈ 2.22 gives false, while
                // 1800 / 1600 = 1.125 is under 1.2 and gives true.
                float layoutScreenRatio = (float) Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels) / Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
                // The threshold is inclusive: a ratio of exactly 1.2 already returns false.
                if (layoutScreenRatio >= 1.2) {
                    return false;
                }
            }
            return true;
        }
    }

    public static int getSamsungFoldDisplayType() {
        // Reads the application-wide Configuration from StaticContext, not from any particular
        // activity.
        final Configuration displayInfo = StaticContext.context().getResources().getConfiguration();
        try {
            final Field mField = displayInfo.getClass().getDeclaredField("semDisplayDeviceType");
            mField.setAccessible(true);
            return (int) mField.get(displayInfo);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
        // A missing or inaccessible field gives -1, which is never 0, so the brand branch of
        // isScreenSpreaded then returns false.
        return -1;
    }

    /**
     * Below API 30 this always returns false. Otherwise every activity in the running page stack
     * must share the first one's left and right edges; an empty stack keeps the flag true.
     * Example: two activities both spanning 0–1080 with a 2200-wide maximum return true.
     */
    private static boolean isSamsungInMultiWindowMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean waterFall = true;
            Rect lastRect = null;
            for (Activity activityItem : RunningPageStack.getActivityStack()) {
                final Rect currentRect = activityItem.getWindowManager().getCurrentWindowMetrics().getBounds();
                if (lastRect == null) {
                    lastRect = currentRect;
                } else {
                    if (lastRect.left != currentRect.left || lastRect.right != currentRect.right) {
                        waterFall = false;
                        break;
                    }
                }
            }
            final WindowManager windowManager = activity.getWindowManager();
            final Rect maxBounds = windowManager.getMaximumWindowMetrics().getBounds();
            final int maxWidth = maxBounds.right - maxBounds.left;
            final Rect currentBounds = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
            final int currentWidth = currentBounds.right - currentBounds.left;
            return currentWidth < maxWidth && waterFall;
        }
        return false;
    }


}
