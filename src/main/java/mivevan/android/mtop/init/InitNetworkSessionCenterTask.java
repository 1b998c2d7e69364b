/*
 * Launch task with no prerequisites that initialises SessionCenter with the given context;
 * InitNetworkCoreTask lists it as a prerequisite.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anet.channel.SessionCenter;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitNetworkSessionCenterTask", require = {})
public class InitNetworkSessionCenterTask implements InitTask {
    @Override
    public void execute(Context context) {
        SessionCenter.init(context);
    }
}
