/*
 * Launch task with no prerequisites that calls Monitor.init without using the context; none of the
 * other tasks here requires it.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anetwork.channel.monitor.Monitor;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitNetworkMonitorTask", require = {})
public class InitNetworkMonitorTask implements InitTask {
    @Override
    public void execute(Context context) {
        Monitor.init();
    }
}
