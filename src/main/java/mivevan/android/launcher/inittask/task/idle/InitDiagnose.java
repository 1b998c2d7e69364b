/*
 * Idle task with an empty execute step; running it does nothing.
 */
package mivevan.android.launcher.inittask.task.idle;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;

public class InitDiagnose implements InitTask {

    @Override
    public void execute(Context context) {
    }
}
