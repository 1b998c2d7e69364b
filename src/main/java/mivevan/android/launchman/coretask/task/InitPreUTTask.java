/*
 * Startup task with no requirements that readies the analytics stack. It reads the ttid from
 * Environment, initialises the client config and AnalyticsMgr, creates the TrackerManager and
 * fetches the device utdid, ignoring each result.
 */
package mivevan.android.launchman.coretask.task;

import android.app.Application;
import android.content.Context;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.analytics.core.config.UTClientConfigMgr;
import com.ta.utdid2.device.UTDevice;
import com.ut.mini.exposure.TrackerManager;

import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitPreUTTask", require = {})
public class InitPreUTTask implements InitTask {

    @Override
    public void execute(final Context context) {
        GetIt.get(Environment.class).getTtid();

        UTClientConfigMgr.getInstance().init();

        // The cast requires the context passed to execute to be the Application itself.
        AnalyticsMgr.init((Application) context);

        /**
         * 预解析
         */
        TrackerManager.getInstance();

        UTDevice.getUtdid(context);
    }
}
