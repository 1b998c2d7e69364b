/*
 * Defines the listener and header operations for JVM crashes and ANRs that TCrashWithJitManager
 * passes on unchanged.
 */
package com.taobao.android.tcrash;

public interface UncaughtCrashManager {

    void addJvmUncaughtCrashListener(JvmUncaughtCrashListener listener);

    void removeJvmUncaughtCrashListener(JvmUncaughtCrashListener listener);


    void addAnrUncaughtListener(AnrUncaughtListener listener);

    void removeAnrUncaughtListener(AnrUncaughtListener listener);


    UncaughtCrashHeader getUncaughtCrashHeader();

    UncaughtCrashHeader getUncaughtCrashHeaderByType(UncaughtCrashType uncaughtCrashType);

}
