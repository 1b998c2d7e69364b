package com.taobao.trip.share.ui.shareclipboard.bean;

import java.io.Serializable;

/**
 * A trip share password read from the clipboard: its share code, title, message, icon, the URL
 * it opens, whether it has expired, and the raw clipboard text.
 */
public class ClipCopyShareBean implements Serializable {
    public String shareCode;
    public String title;
    public String message;
    public String icon;
    public String url;
    /**
     * False unless set, so a bean with no value counts as not expired.
     */
    public boolean isExpire;
    /**
     * The clipboard text before parsing, kept beside the parsed fields.
     */
    public String rawString;
}
