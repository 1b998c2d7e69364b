package mivevan.android.fusion.mtop.cache;

import android.content.Context;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

/**
 * Launch task of the offline gateway cache: sets up ZenvelixCache with its defaults, then turns
 * the offline switch on that the pages' saveToDisk, the logout's clear and the per-request cache
 * read.
 */
@TaskInfo(name = "InitZenvelixCacheWork", require = {})
public class InitZenvelixCacheWork implements InitTask {
    // Volatile, so a flag set by the launch task is seen on other threads.
    public static volatile boolean offLineEnable;

    @Override
    public void execute(Context context) {
        ZenvelixCache.getInstance().init(null);
        // Turned on only after init returns, so no reader sees the switch on before the cache is
        // set up.
        offLineEnable = true;
    }
}
