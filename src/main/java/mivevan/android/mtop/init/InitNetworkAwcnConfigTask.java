/*
 * Launch task with no prerequisites that initialises AwcnConfig with the given context, the config
 * class InitStrategyCenterTask queries.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anet.channel.AwcnConfig;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitNetworkAwcnConfigTask", require = {})
public class InitNetworkAwcnConfigTask implements InitTask {
    @Override
    public void execute(Context context) {
        AwcnConfig.init(context);
    }
}
