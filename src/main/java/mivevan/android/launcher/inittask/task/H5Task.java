/*
 * Init task whose execute does nothing with the given context.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;

/**
 * H5初始化任务
 */
public class H5Task implements InitTask {

    @Override
    public void execute(Context context) {

    }
}
