/*
 * Lists the tasks for the idle startup group. It adds InitUcCoreTask here when Key_IsLaunchH5 is
 * false or unset, the opposite case to BlockTaskGroup.
 */
package mivevan.android.launchman.coretask;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.LaunchmanApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IdleTaskGroup extends PresetTaskGroup {

    /**
     * 白名单控制
     */
    private static final String[] allowedTasks = new String[]{
        "InitAccsTask",
        "InitAccsMessageSenderTask",
        "InitPatronsTask",
        "InitDownloadRemoterTask",
        "InitShopInterceptTask",
        /**
         * 接管tb得fcache
         */
        "InitFCacheTask",
    };

    @Override
    protected List<String> buildAllowedTasks() {
        List<String> result = new ArrayList<>();
        Collections.addAll(result, allowedTasks);

        // 未启动 H5 时在空闲阶段初始化
        boolean isLaunchH5 = GetIt.get(LaunchmanApi.class).getValue("Key_IsLaunchH5") != null
            ? (Boolean) GetIt.get(LaunchmanApi.class).getValue("Key_IsLaunchH5") : false;
        // When the value is null the ternary yields false, so an unset key puts InitUcCoreTask in
        // this idle group rather than the blocking one.
        if (!isLaunchH5) {
            result.add("InitUcCoreTask");
        }
        return result;
    }
}
