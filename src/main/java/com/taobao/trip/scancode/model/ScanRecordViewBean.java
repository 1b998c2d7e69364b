package com.taobao.trip.scancode.model;

import com.taobao.trip.scancode.helper.listviewhelper.base.BaseViewItemBean;

/**
 * A row of the scan history: its icon, short description, scanned content, time and display
 * type. Rows sort newest first.
 */
public class ScanRecordViewBean extends BaseViewItemBean implements Comparable<ScanRecordViewBean> {
    private String iconPath;
    private String desCribeTxt;
    private String scanResultContent;
    private long recordTime;
    private int displayType;

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getDesCribeTxt() {
        return desCribeTxt;
    }

    public void setDesCribeTxt(String desCribeTxt) {
        this.desCribeTxt = desCribeTxt;
    }

    public String getScanResultContent() {
        return scanResultContent;
    }

    public void setScanResultContent(String scanResultContent) {
        this.scanResultContent = scanResultContent;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * Rows with the same record time compare as 0, so their order is left to the sort that uses
     * this.
     */
    @Override
    public int compareTo(ScanRecordViewBean other) {
        // The arguments are swapped so the larger, newer time sorts first; e.g. 200 comes before
        // 100. Long.compare also avoids the overflow that subtracting two longs can cause.
        return Long.compare(other.recordTime, recordTime);
    }
}
