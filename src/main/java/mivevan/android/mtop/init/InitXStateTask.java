/*
 * Launch task with no prerequisites that initialises the mtop SDK's XState with the given context.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

import mtopsdk.xstate.XState;

@TaskInfo(name="InitXStateTask", require = {})
public class InitXStateTask implements InitTask {

    private static final String TAG = "InitXState";

    @Override
    public void execute(Context context) {
        XState.init(context);
    }
}
