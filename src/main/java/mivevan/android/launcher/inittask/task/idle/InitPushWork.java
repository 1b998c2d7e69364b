/*
 * Idle task that calls PushService.getInstance() to obtain the push service instance, ignoring the
 * context argument.
 */
package mivevan.android.launcher.inittask.task.idle;

import android.content.Context;

import com.taobao.trip.commonservice.evolved.push.PushService;

import mivevan.android.launchman.inittask.InitTask;

public class InitPushWork implements InitTask {


    @Override
    public void execute(Context context) {
        //init push service
        PushService.getInstance();
    }

}
