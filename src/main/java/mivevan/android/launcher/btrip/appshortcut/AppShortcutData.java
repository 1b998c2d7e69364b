/*
 * Serializable holder whose shortcuts list matches the JSON shape that the shortcut config is
 * parsed into.
 */
package mivevan.android.launcher.btrip.appshortcut;

import java.io.Serializable;
import java.util.List;

public class AppShortcutData implements Serializable {
    public List<AppShortcutItem> shortcuts;
}
