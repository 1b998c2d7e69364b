/*
 * Startup task with no requirements that looks up the Environment through GetIt and discards it,
 * so its only effect is whatever that lookup does.
 */
package mivevan.android.launchman.coretask.task;

import android.content.Context;

import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitPreEnvTask", require = {})
public class InitPreEnvTask implements InitTask {

    @Override
    public void execute(Context context) {
        GetIt.get(Environment.class);
    }
}
