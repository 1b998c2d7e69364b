/*
 * Provides the fixed whitelist for the core startup group: preferences, environment, tracking,
 * APM, security and crash tasks.
 */
package mivevan.android.launchman.coretask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoreTaskGroup extends PresetTaskGroup {

    /**
     * 白名单控制
     */
    private static final String[] allowedTasks = new String[]{
        "InitPreSPTask",
        "InitPreEnvTask",
        /**
         * 带崩溃打点：prepareUT
         */
        "InitPreUTTask",
        /**
         * 初始化usertracker
         */
        "InitUserTrackerTask",
        /**
         * 带崩溃打点：install APM
         */
        "InitApmTask",
        /**
         * 带崩溃打点：PrepareSecurity
         */
        "InitSecurityTask",
        "InitCrashTask",
    };

    @Override
    protected List<String> buildAllowedTasks() {
        List<String> result = new ArrayList<>();
        // Each call returns a fresh mutable list, so callers cannot change the static array. The
        // array order is the order in which PresetTaskGroup adds the tasks.
        Collections.addAll(result, allowedTasks);
        return result;
    }
}
