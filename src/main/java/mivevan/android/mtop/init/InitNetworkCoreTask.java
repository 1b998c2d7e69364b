/*
 * Initialises the network SDK settings with the context. The security, session center, detector
 * center and cookie tasks are listed as its prerequisites, and InitMTopTask requires this task in
 * turn.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anetwork.channel.http.NetworkSdkSetting;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

/**
 * Initializer of network core library.
 */
@TaskInfo(name = "InitNetworkCoreTask", require = {"InitSecurityTask", "InitNetworkSessionCenterTask", "InitNetworkDetecorCenterTask", "InitCookieTask"})
public class InitNetworkCoreTask implements InitTask {

    @Override
    public void execute(final Context context) {
        NetworkSdkSetting.init(context);
    }
}
