/*
 * Startup task, declared in @TaskInfo with an empty require list, that passes the given context to
 * BtripTokenHelper.updateBtripToken and does nothing else.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import mivevan.android.launcher.home.utils.BtripTokenHelper;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(
        name = "UpdateBtripTokenTask",
        require = {}
)
public class UpdateBtripTokenTask implements InitTask {
    @Override
    public void execute(Context context) {
        BtripTokenHelper.updateBtripToken(context);
    }
}
