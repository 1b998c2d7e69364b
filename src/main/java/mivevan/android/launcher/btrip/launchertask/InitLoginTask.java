/*
 * Registers a launcher task named InitLoginTask with no prerequisite tasks; its execute step does
 * no work.
 */
package mivevan.android.launcher.btrip.launchertask;

import android.content.Context;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitLoginTask",require = {})
public class InitLoginTask implements InitTask {
    @Override
    public void execute(Context context) {
    }
}
