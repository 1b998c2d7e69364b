/*
 * Serializable data for one push: its text fields, icon URL, description colour, title spacing
 * flag, navigation params and display time.
 */
package com.zenvelix.apppush;

import java.io.Serializable;

public class ZenvelixCommonPushBean implements Serializable {

    private static final long serialVersionUID = 3173095385713620294L;
    public String title;    // 标题
    public int iconDrawable = -1;   // 图片id
    public String content;  // 内容
    public String desc;     // 描述
    public String icon;     // ICON url
    public String descColor = "FCA500";
    /**
     * When true and both title and desc are present, a space is appended to the title before desc.
     */
    public boolean withSpace = true;
    public String params;   // 跳转参数
    public String time;     // 消失时间（展示时间）
}
