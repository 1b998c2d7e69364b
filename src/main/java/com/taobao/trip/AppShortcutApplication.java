/*
 * Calls AppShortcutSetup with the application context from StaticContext when onCreate runs.
 */
package com.taobao.trip;

import mivevan.android.context.StaticContext;

/**
 * Description: appshortcut
 */
public class AppShortcutApplication {
    public void onCreate() {
        AppShortcutSetup.setup(StaticContext.application());
    }
}
