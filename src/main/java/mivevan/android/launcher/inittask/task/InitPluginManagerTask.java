/*
 * Startup task that calls PluginManager.getInstance() and drops the result, ignoring the context
 * it is given.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import mivevan.android.jsbridge.PluginManager;
import mivevan.android.launchman.inittask.InitTask;

public class InitPluginManagerTask implements InitTask {

    @Override
    public void execute(Context context) {
        PluginManager.getInstance();
    }

}
