package mivevan.android.launchman;

import android.app.Activity;

/**
 * True only when the jumper itself navigated; false leaves the intent unhandled.
 */
public interface LaunchJumper {

    /**
     * @param activity {@link LauncherActivity}
     * @return 已如应用内，如果not in，则再进入首页
     */
    boolean jump(Activity activity);

}
