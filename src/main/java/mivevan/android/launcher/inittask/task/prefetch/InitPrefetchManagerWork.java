/*
 * Startup task that only forces the PrefetchManager singleton to be created; the timestamp it
 * reads is thrown away.
 */
package mivevan.android.launcher.inittask.task.prefetch;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.mtop.prefetch.PrefetchManager;

public class InitPrefetchManagerWork implements InitTask {
    @Override
    public void execute(Context application) {
        System.currentTimeMillis();
        PrefetchManager.getInstance();
    }
}
