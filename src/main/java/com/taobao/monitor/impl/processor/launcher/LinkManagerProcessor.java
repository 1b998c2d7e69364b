/*
 * A launcher processor that first runs the normal activity-created handling. It then drops its
 * launcher activity name when the created activity's class name equals the map's "blackPage"
 * entry.
 */
package com.taobao.monitor.impl.processor.launcher;

import android.app.Activity;

import java.util.Map;

public class LinkManagerProcessor extends LauncherProcessor {

    public LinkManagerProcessor(long startNano) {
        super(startNano);
    }

    public LinkManagerProcessor(String launcherActivityName, long startNano) {
        super(launcherActivityName, startNano);
    }

    @Override
    public void onActivityCreated(Activity activity, Map<String, Object> map, long timestamp) {
        super.onActivityCreated(activity, map, timestamp);
        // The map must be non-null; if the key is absent, the launcher name stays as it is.
        Object blackPage = map.get("blackPage");
        if (blackPage != null) {
            String activityName = activity.getClass().getName();
            // Compares fully qualified class names, so a matching blackPage value clears the
            // launcher activity name.
            if (activityName.equals(blackPage.toString())) {
                launcherActivityName = null;
            }
        }
    }
}
