/*
 * Idle task whose execute step returns immediately without using the given context. Scheduling it
 * has no side effects, and the class holds only static final string constants.
 */
package mivevan.android.launcher.inittask.task.idle;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;

public class InitDeviceIdWork implements InitTask {

    private static final String TAG = "InitApp";
    private static final String DEVICEID = "deviceId";
    private static final String DEVICEID_JSONINFO = "deviceId_jsoniInfo";
    private static final String DEVICEID_STORE = "deviceId_store";
    private static final String DEVICEID_CREATED = "deviceId_created";


    @Override
    public void execute(Context context) {
    }

}
