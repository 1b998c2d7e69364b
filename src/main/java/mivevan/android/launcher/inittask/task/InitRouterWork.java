/*
 * Startup task that asks GetIt for the ZenvelixNavigator instance and discards it; the supplied
 * context is not used.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.router.ZenvelixNavigator;

public class InitRouterWork implements InitTask {

    @Override
    public void execute(Context context) {
        GetIt.get(ZenvelixNavigator.class);
    }

}
