/*
 * Serializable bean for one tab entry. Each of its eight String fields is read and written through
 * a matching getter and setter, with no validation or conversion, so a null or empty value is
 * stored and returned as is.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

public class TabInfoItem implements Serializable {
    /**
     * An explicit serialVersionUID, so Java serialization does not derive one from the class
     * shape.
     */
    private static final long serialVersionUID=-5437010648115749712L;
    private String tabId;
    private String tabName;
    private String tabDetail;
    private String tabCode;
    private String type;
    /**
     * Held as a String, not a boolean, so getIsClick returns whatever text was stored and callers
     * must compare strings.
     */
    private String isClick;
    private String attitude;
    private String tabTrack;

    public String getTabTrack() {
        return tabTrack;
    }

    public void setTabTrack(String tabTrack) {
        this.tabTrack = tabTrack;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabDetail() {
        return tabDetail;
    }

    public void setTabDetail(String tabDetail) {
        this.tabDetail = tabDetail;
    }

    public String getTabCode() {
        return tabCode;
    }

    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsClick() {
        return isClick;
    }

    public void setIsClick(String isClick) {
        this.isClick = isClick;
    }

    public String getAttitude() {
        return attitude;
    }

    public void setAttitude(String attitude) {
        this.attitude = attitude;
    }
}
