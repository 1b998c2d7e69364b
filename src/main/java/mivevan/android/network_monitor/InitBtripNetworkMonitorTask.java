/*
 * Startup task that creates the network monitor singleton and calls init, which registers the
 * config listener that later enables monitoring.
 */
package mivevan.android.network_monitor;

import android.content.Context;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitBtripNetworkMonitorTask", require = {})
public class InitBtripNetworkMonitorTask implements InitTask {
    @Override
    public void execute(Context application) {
        BtripNetworkMonitor.getInstance().init();
    }
}
