/*
 * Startup task that calls UniApi.getLogin() and discards the result; the given context is not
 * used.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

public class InitLoginManagerWork implements InitTask {

    @Override
    public void execute(Context context) {
        UniApi.getLogin();
    }

}
