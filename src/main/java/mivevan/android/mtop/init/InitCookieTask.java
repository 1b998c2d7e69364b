/*
 * Launch task with no prerequisites that sets up the network library's CookieManager with the
 * given context; InitNetworkCoreTask lists it as a prerequisite.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anetwork.channel.cookie.CookieManager;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name="InitCookieTask", require = {})
public class InitCookieTask implements InitTask {

    private static final String TAG = "InitCookieTask";
    @Override
    public void execute(Context context) {
        CookieManager.setup(context);
    }

}
