/*
 * Declares a launch task that requires InitSecurityTask; its execute method has an empty body and
 * changes no state.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitMTopInnerSignImplTask", require = "InitSecurityTask")
public class InitMTopInnerSignImplTask implements InitTask {

    @Override
    public void execute(Context context) {

    }
}
