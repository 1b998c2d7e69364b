/*
 * Launch task, run after InitSecurityTask, that initialises the StrategyCenter singleton unless
 * AwcnConfig reports isTbNextLaunch.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anet.channel.AwcnConfig;
import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.strategy.StrategyCenter;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitStrategyCenterTask", require = {"InitSecurityTask"})
public class InitStrategyCenterTask implements InitTask {
    @Override
    public void execute(Context context) {
        // The context is stored in GlobalAppRuntimeInfo and read back from there, so the strategy
        // center gets the stored instance; when isTbNextLaunch is true neither call runs.
        if (!AwcnConfig.isTbNextLaunch()) {
            GlobalAppRuntimeInfo.setContext(context);
            StrategyCenter.getInstance().initialize(GlobalAppRuntimeInfo.getContext());
        }
    }
}
