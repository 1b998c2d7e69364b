/*
 * Serializable plain holder for one navigation entry: icon URL, spmName, page title, page URL and
 * hide flag.
 */
package com.taobao.trip.commonui.widget.NavigationView;

import java.io.Serializable;

public class NavigationPopupBean implements Serializable{
    public String iconUrl;
    public String spmName;
    public String pageTitle;
    public String pageUrl;
    public boolean isHide;
}
