/*
 * Wraps a TCrashManager, passing listener registration, crash-header queries and enable/disable
 * straight to it. After enabling or disabling, it may also switch the Dalvik JIT on or off through
 * VMRuntimeUtils. That switch happens only when the "Configuration.disableJitCompilation" setting
 * is true (the default) and the device runs below Lollipop.
 */
package com.taobao.android.tcrash;

import android.os.Build;

import com.taobao.android.tcrash.config.Configuration;
import com.taobao.android.tcrash.core.Catcher;
import com.taobao.android.tcrash.core.TCrashManager;
import com.taobao.android.tcrash.log.Logger;

import java.lang.reflect.Method;

class TCrashWithJitManager implements UncaughtCrashManager, Catcher {
    private final TCrashManager mManager;
    /**
     * Read once when the object is built; enable and disable both check it after the wrapped
     * manager has already changed state.
     */
    private final Configuration mConfiguration = Configuration.instance();

    public TCrashWithJitManager(final TCrashManager manager) {
        this.mManager = manager;
    }

    @Override
    public void addJvmUncaughtCrashListener(JvmUncaughtCrashListener listener) {
        this.mManager.addJvmUncaughtCrashListener(listener);
    }

    @Override
    public void removeJvmUncaughtCrashListener(JvmUncaughtCrashListener listener) {
        this.mManager.removeJvmUncaughtCrashListener(listener);
    }

    @Override
    public void addAnrUncaughtListener(AnrUncaughtListener listener) {
        this.mManager.addAnrUncaughtListener(listener);
    }

    @Override
    public void removeAnrUncaughtListener(AnrUncaughtListener listener) {
        this.mManager.removeAnrUncaughtListener(listener);
    }

    @Override
    public UncaughtCrashHeader getUncaughtCrashHeader() {
        return this.mManager.getUncaughtCrashHeader();
    }

    @Override
    public UncaughtCrashHeader getUncaughtCrashHeaderByType(UncaughtCrashType uncaughtCrashType) {
        return this.mManager.getUncaughtCrashHeaderByType(uncaughtCrashType);
    }

    @Override
    public void enable() {
        this.mManager.enable();

        // With the setting true on an older-than-Lollipop device, enabling ends by calling
        // startJitCompilation. On Lollipop and above nothing beyond mManager.enable() runs.
        if (this.mConfiguration.getBoolean("Configuration.disableJitCompilation", true)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                VMRuntimeUtils.startJitCompilation();
            }
        }
    }

    @Override
    public void disable() {
        this.mManager.disable();

        // Mirrors enable: the same setting and SDK check decide whether disableJitCompilation runs
        // after the wrapped manager is disabled.
        if (this.mConfiguration.getBoolean("Configuration.disableJitCompilation", true)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                VMRuntimeUtils.disableJitCompilation();
            }
        }

    }

    /**
     * Reaches the hidden VMRuntime API by reflection, because it is not part of the public SDK.
     */
    public static class VMRuntimeUtils {
        /**
         * dalvik.system.VMRuntime
         */
        private static Class<?> mVMRuntimeClazz;
        private static Object mRuntime;
        private static Method mVMRuntimeClazz_IsDebuggerActiveMethod;
        private static Method mVMRuntimeClazz_StartJitCompilationMethod;
        private static Method mVMRuntimeClazz_DisableJitCompilationMethod;

        /**
         * Stays false if any lookup in the static block throws; both public methods then skip the
         * call and return false.
         */
        private static boolean initSuccess = false;

        static {
            try {
                mVMRuntimeClazz = Class.forName("dalvik.system.VMRuntime");

                // getRuntime is static, so the object passed as receiver is ignored. The result is
                // the singleton instance that later invocations target.
                mRuntime = mVMRuntimeClazz.getMethod("getRuntime").invoke(mVMRuntimeClazz);

                mVMRuntimeClazz_IsDebuggerActiveMethod = mVMRuntimeClazz.getMethod("isDebuggerActive");
                mVMRuntimeClazz_StartJitCompilationMethod = mVMRuntimeClazz.getMethod("startJitCompilation");
                mVMRuntimeClazz_DisableJitCompilationMethod = mVMRuntimeClazz.getMethod("disableJitCompilation");

                initSuccess = true;
            } catch (Exception e) {
                Logger.printThrowable(e);
            }

        }

        /**
         * Returns true only when the reflective call completed. Lookup or invocation failures are
         * logged, not rethrown.
         */
        public static boolean startJitCompilation() {
            if (initSuccess) {

                try {
                    mVMRuntimeClazz_StartJitCompilationMethod.invoke(mRuntime);
                    return true;
                } catch (Exception e) {
                    Logger.e("startJitCompilation", e);
                }
            }
            return false;
        }

        public static boolean disableJitCompilation() {
            if (initSuccess) {

                try {
                    mVMRuntimeClazz_DisableJitCompilationMethod.invoke(mRuntime);
                    return true;
                } catch (Exception e) {
                    Logger.e("disableJitCompilation", e);
                }
            }
            return false;
        }
    }

}
