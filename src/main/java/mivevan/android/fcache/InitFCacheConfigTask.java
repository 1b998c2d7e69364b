/*
 * Startup task that, in the main process only, creates the FCache instance, requests a config
 * update with (true, false) and fetches the PatchManager; other processes only log.
 */
package mivevan.android.fcache;

import android.content.Context;
import android.util.Log;

import com.taobao.orange.util.AndroidUtil;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitFCacheConfigTask", require = {})
public class InitFCacheConfigTask implements InitTask {

    @Override
    public void execute(Context application) {
        Log.d("Mivevan.FCacheConfig", "init start");
        if (AndroidUtil.isMainProcess(application)) {

            FCache.newInstance();
            FCache.getGlobalConfigManager().updateConfig(true, false);
            PatchManager.getInstance();
        }
    }
}
