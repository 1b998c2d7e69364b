/*
 * Supplies the whitelist of task names for the blocking startup group, covering logging,
 * networking, downloading and engine setup. It adds InitUcCoreTask only when the Key_IsLaunchH5
 * value is true.
 */
package mivevan.android.launchman.coretask;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.LaunchmanApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlockTaskGroup extends PresetTaskGroup {

    /**
     * 白名单控制
     */
    private static final String[] allowedTasks = new String[]{
        /**
         * 埋点：初始化logger
         */
        "InitLoggerTask",
        "InitTBRestTask",
        "InitAliHardwareTask",
        /**
         * 埋点：arup
         */
        "InitArupTask",
        /**
         * 网络
         */
        "InitStrategyCenterTask",
        "InitXStateTask",
        "InitCookieTask",
        "InitNetworkAwcnConfigTask",
        "InitNetworkMonitorTask",
        "InitNetworkSessionCenterTask",
        "InitNetworkDetecorCenterTask",
        "InitNetworkCoreTask",
        /**
         * 网络的外层绑定
         */
        "InitMTopTask",

        "InitDownloaderTask",
        "InitFRemoterTask",
        /**
         * 初始化引擎
         */
        "InitFlutterTask",

        "InitPhenixTask"
    };

    @Override
    protected List<String> buildAllowedTasks() {
        List<String> result = new ArrayList<>();
        Collections.addAll(result, allowedTasks);

        // 启动 H5
        boolean isLaunchH5 = GetIt.get(LaunchmanApi.class).getValue("Key_IsLaunchH5") != null
            ? (Boolean) GetIt.get(LaunchmanApi.class).getValue("Key_IsLaunchH5") : false;
        // A missing Key_IsLaunchH5 value counts as false. IdleTaskGroup adds InitUcCoreTask in the
        // false case, so for any given value the task lands in exactly one of the two groups.
        if (isLaunchH5) {
            result.add("InitUcCoreTask");
        }

        return result;
    }
}
