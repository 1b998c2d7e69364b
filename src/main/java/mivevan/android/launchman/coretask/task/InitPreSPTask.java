/*
 * Startup task with no requirements that warms both the platform default SharedPreferences and the
 * FSharedPreferences default instance. Each result is discarded, so only the loading work happens
 * ahead of use.
 */
package mivevan.android.launchman.coretask.task;

import android.content.Context;
import android.preference.PreferenceManager;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitPreSPTask", require = {})
public class InitPreSPTask implements InitTask {

    /**
     * 预加载DefaultPreference相关信息
     */
    @Override
    public void execute(Context application) {
        PreferenceManager.getDefaultSharedPreferences(application);
        /**
         * 预读取
         * @see mivevan.android.appcompat.FSharedPreferences
         */
        FSharedPreferences.getDefaultSharedPreferences();
    }
}
