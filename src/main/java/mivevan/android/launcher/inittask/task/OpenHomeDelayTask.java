/*
 * Blocks the calling thread for 2500 ms; if the sleep is interrupted, the stack trace is printed
 * and the task ends early.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;

public class OpenHomeDelayTask implements InitTask {

    @Override
    public void execute(Context context) {
        try {
            Thread.sleep(2500L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
