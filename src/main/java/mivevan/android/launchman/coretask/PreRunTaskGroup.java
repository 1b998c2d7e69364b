/*
 * Gives the fixed whitelist for the pre-run group: ad tracking, config center, location, touch and
 * login tasks, with no conditional additions. The list order sets the order in which the group
 * adds them.
 */
package mivevan.android.launchman.coretask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreRunTaskGroup extends PresetTaskGroup {
    /**
     * 白名单控制
     */
    private static final String[] allowedTasks = new String[]{
        // 数据追踪
        "InitAliMaMaADTrackTask",
        "InitConfigCenterTask",
        /**
         * 初始化LocationService
         */
        "InitLocationTask",
        "InitTouchTask",
        "InitLoginTask",
    };

    @Override
    protected List<String> buildAllowedTasks() {
        List<String> result = new ArrayList<>();
        Collections.addAll(result, allowedTasks);

        return result;
    }
}
