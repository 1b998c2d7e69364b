/*
 * Holds the data for one row of the action sheet: the id returned on click, the label text, an
 * optional text color, and flags for the info icon and the bottom divider. BtnsBottomDialogAdapter
 * reads these getters when it binds each row.
 */
package com.taobao.trip.multimedia.shortvideoactionsheet;

/**
 * description 对应actionSheet的条目数据
 */

public class BottomSheetBtnBean {

    //条目id，点击时回传
    private int id;

    //标签文字内容
    private String title;

    //按钮字体颜色
    private int btnTextColor = 0;     //为0时使用默认字体颜色，入参为颜色值

    //显示说明icon
    private boolean showIcInfo = false; //默认不显示说明icon

    //显示分割线
    private boolean showDivider = true;

    /**
     * Leaves id at 0 and title null, and the adapter skips rows whose title is null or empty, so
     * set a title before the row is shown.
     */
    public BottomSheetBtnBean() {}

    /**
     * Keeps the default text color, a hidden info icon and a shown divider.
     */
    public BottomSheetBtnBean(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public BottomSheetBtnBean(int id, String title, int btnTextColor, boolean showIcInfo, boolean showDivider) {
        this.id = id;
        this.title = title;
        this.btnTextColor = btnTextColor;
        this.showIcInfo = showIcInfo;
        this.showDivider = showDivider;
    }

    public boolean getShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean getShowIcInfo() {
        return showIcInfo;
    }

    public void setShowIcInfo(boolean showIcInfo) {
        this.showIcInfo = showIcInfo;
    }

    public int getBtnTextColor() {
        return btnTextColor;
    }

    public void setBtnTextColor(int btnTextColor) {
        this.btnTextColor = btnTextColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
