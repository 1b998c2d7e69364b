/*
 * Idle task that passes the supplied context straight to AppShortcutSetup.setup, which is its only
 * action.
 */
package mivevan.android.launcher.inittask.task.idle;

import android.content.Context;

import mivevan.android.launcher.btrip.appshortcut.AppShortcutSetup;
import mivevan.android.launchman.inittask.InitTask;

/**
 * 应用快捷方式
 */
public class InitAppShortcutWork implements InitTask {

    @Override
    public void execute(Context context) {
        AppShortcutSetup.setup(context);
    }

}
