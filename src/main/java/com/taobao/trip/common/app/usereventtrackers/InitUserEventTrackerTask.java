/*
 * Startup task that obtains the tracker manager singleton, whose construction registers and starts
 * the default trackers.
 */
package com.taobao.trip.common.app.usereventtrackers;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;

public class InitUserEventTrackerTask implements InitTask {
    @Override
    public void execute(Context context) {
        UserEventTrackerManager.getInstance().init();
    }
}
