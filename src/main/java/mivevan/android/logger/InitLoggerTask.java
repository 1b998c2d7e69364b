/*
 * Startup task, run after InitArupTask, that resolves Logger through GetIt and discards the
 * result, so the logger is constructed at this point.
 */
package mivevan.android.logger;

import android.content.Context;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitLoggerTask", require = {"InitArupTask"})
public class InitLoggerTask implements InitTask {
    @Override
    public void execute(Context context) {
        GetIt.get(Logger.class);
    }
}
