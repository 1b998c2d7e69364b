/*
 * Chooses which WindVane startup path to run from a launch flag stored in LaunchmanApi. A true
 * flag runs the parallel quick initialisation. A false or missing flag runs the sequential one,
 * and a missing flag also logs a warning first.
 */
package mivevan.android.windvane;

import android.content.Context;
import android.util.Log;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.LaunchmanApi;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

/**
 * 根据首个落地页是否为 H5，选择快速初始化或常规初始化 Windvane
 */
@TaskInfo(name = "InitUcCoreTask", require = {})
public class InitUcCoreTask implements InitTask {

    private static final String TAG = "InitUcCoreTask";

    @Override
    public void execute(Context context) {
        LaunchmanApi launchmanApi = GetIt.get(LaunchmanApi.class);
        // The value must be a Boolean set before launch; any other non-null type makes the cast
        // below throw ClassCastException.
        Object o = launchmanApi.getValue("Key_IsLaunchH5");
        if (o == null) {
            Log.e(TAG, "【Warning】", new IllegalStateException(
                "依赖 [InitUcCoreWork] 需要在启动前调用 `LaunchmanApi.setValue(LaunchmanApi.Key_IsLaunchH5, isH5)`"
                    + " 设置首个目标落地页是否是 H5 页面!"));
        }
        if (o != null && (boolean)o) {
            new InitWindvaneQuickTask().execute(context);
        } else {
            new InitWindvaneTask().execute(context);
        }
    }
}
