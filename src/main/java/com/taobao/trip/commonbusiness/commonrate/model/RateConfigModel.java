/*
 * Configuration holder for the rate module, built by chaining setters: every setter except
 * setPageName returns this. The defaults are both show flags false, needHideFoldEntrance false and
 * bizType TYPE_POI. For example, new
 * RateConfigModel().setShowRateEntrance(true).setBizType(TYPE_HOTEL) yields showRateEntrance true,
 * showFilterAndRankWidget false and bizType 2.
 */
package com.taobao.trip.commonbusiness.commonrate.model;

import java.io.Serializable;

public class RateConfigModel implements Serializable {
    public static final int TYPE_POI = 1;
    public static final int TYPE_HOTEL = 2;
    private static final long serialVersionUID = -1351985899477527976L;
    private boolean showRateEntrance = false;
    private boolean showFilterAndRankWidget = false;
    private boolean needHideFoldEntrance;
    private String spmB;
    private String pageName;
    private int bizType = TYPE_POI;

    public boolean isShowRateEntrance() {
        return showRateEntrance;
    }

    public RateConfigModel setShowRateEntrance(boolean showRateEntrance) {
        this.showRateEntrance = showRateEntrance;
        return this;
    }

    public boolean isShowFilterAndRankWidget() {
        return showFilterAndRankWidget;
    }

    public RateConfigModel setShowFilterAndRankWidget(boolean showFilterAndRankWidget) {
        this.showFilterAndRankWidget = showFilterAndRankWidget;
        return this;
    }

    public String getSpmB() {
        return spmB;
    }

    public RateConfigModel setSpmB(String spmB) {
        this.spmB = spmB;
        return this;
    }

    public int getBizType() {
        return bizType;
    }

    /**
     * Stores any int; it is not checked against TYPE_POI or TYPE_HOTEL.
     */
    public RateConfigModel setBizType(int bizType) {
        this.bizType = bizType;
        return this;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Returns void, so it cannot sit inside a setter chain and must be called as a separate
     * statement.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public boolean isNeedHideFoldEntrance() {
        return needHideFoldEntrance;
    }

    public RateConfigModel setNeedHideFoldEntrance(boolean needHideFoldEntrance) {
        this.needHideFoldEntrance = needHideFoldEntrance;
        return this;
    }
}
