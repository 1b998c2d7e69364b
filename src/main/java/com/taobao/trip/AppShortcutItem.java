package com.taobao.trip;

/**
 * One app shortcut as the config centre describes it (fields are parsed from JSON by name).
 */
public class AppShortcutItem {
    public String id;
    public String shortLabel;
    public String longLabel;
    public String disabledMessage;
    public String url;
    public String ttid;
    public String iconUrl;
    public String iconResName;
}
