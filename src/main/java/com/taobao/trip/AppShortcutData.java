package com.taobao.trip;

import java.util.List;

/**
 * The "shortcutsData" config of the app shortcuts: the list of shortcuts to publish.
 */
public class AppShortcutData {
    public List<AppShortcutItem> shortcuts;
}
