/*
 * Serializable description of one launcher shortcut. AppShortcutsManager reads each public string
 * field to build the system shortcut, its icon and its launch intent.
 */
package mivevan.android.launcher.btrip.appshortcut;

import java.io.Serializable;

public class AppShortcutItem implements Serializable {
    /**
     * 意图
     */
    public String url;
    /**
     * 图标本地资源名称
     */
    public String iconResName;
    /**
     * 图标云端url
     */
    public String iconUrl;
    /**
     * 快捷方式唯一标识
     */
    public String id;
    /**
     * 快捷方式名称（长）
     */
    public String longLabel;
    /**
     * 快捷方式名称（短）
     */
    public String shortLabel;
    /**
     * 快捷方式失效提示语
     */
    public String disabledMessage;
    /**
     * ttid
     */
    public String ttid;

}
