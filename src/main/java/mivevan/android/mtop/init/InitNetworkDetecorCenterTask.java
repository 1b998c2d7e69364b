/*
 * Launch task with no prerequisites that calls DetectorCenter.init without using the context;
 * InitNetworkCoreTask lists it as a prerequisite.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anet.channel.DetectorCenter;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitNetworkDetecorCenterTask", require = {})
public class InitNetworkDetecorCenterTask implements InitTask {
    @Override
    public void execute(final Context context) {
        DetectorCenter.init();
    }
}
