/*
 * Finds the name of the current process by trying four sources in turn and caching the first
 * non-empty answer in a static field. It then uses that name to tell whether the code runs in the
 * main process, whose name equals the package name. Only the last source and the main-process
 * check need a context.
 */
package mivevan.android.launchman;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

public class Utils {

    private static final String TAG = "Launchman.Utils";

    /**
     * getProcessName treats empty or null as unset, so a lookup where every source failed is
     * retried on the next call.
     */
    private static String sProcessName = "";

    static String getProcessName(Context context) {
        if (TextUtils.isEmpty(sProcessName)) {
            sProcessName = getProcessNameFromApplication();
            if (TextUtils.isEmpty(sProcessName)) {
                sProcessName = getProcessNameFromActivityThread();
            }
            if (TextUtils.isEmpty(sProcessName)) {
                sProcessName = getProcessNameFromFile();
            }
            if (TextUtils.isEmpty(sProcessName)) {
                sProcessName = getProcessNameFromActivityManager(context);
            }
        }
        return sProcessName;
    }

    /**
     * 28 的时候可以直接获取进程名
     */
    private static String getProcessNameFromApplication() {
        String processName = null;
        // Below API level 28 this returns null, so getProcessName falls through to the reflection
        // lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        return processName;
    }

    /**
     * ActivityThread#currentProcessName
     */
    private static String getProcessNameFromActivityThread() {
        String processName = null;
        try {
            // Any failure here, from a missing class or method to a refused access, is caught and
            // gives null.
            Class<?> clazz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = clazz.getDeclaredMethod("currentProcessName", new Class<?>[0]);
            method.setAccessible(true);
            Object object = method.invoke(null, new Object[0]);
            if (object instanceof String) {
                processName = (String) object;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    private static String getProcessNameFromFile() {
        String processName = null;
        /**
         * 通过/proc/pid/cmdline读取进程名称
         */
        int pid = android.os.Process.myPid();
        File file = new File("/proc/" + pid + "/" + "cmdline");
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            // trim strips every char at or below a space, which removes trailing NUL padding. An
            // empty file makes readLine return null, so the trim throws and the result stays null.
            processName = line.trim();
            reader.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    private static String getProcessNameFromActivityManager(Context context) {
        if (context != null) {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Matches by pid, and returns null when no listed process has this pid or when the
            // context is null.
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        if (context != null && TextUtils.equals(processName, context.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }
}
