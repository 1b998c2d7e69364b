/*
 * Plain data for one entry of the navigation popup list: a title, icon font text, the
 * isShowRedPoint flag and a click handler, all public and mutable.
 */
package mivevan.android.navbar;

import android.view.View;

//下拉弹窗item数据
public class NavigationPopupItem {
    public CharSequence mTitle;
    public String iconFontText;
    public boolean isShowRedPoint;
    public View.OnClickListener onClickListener;

    public NavigationPopupItem(CharSequence title, String itemFont, boolean isShowRedPoint, View.OnClickListener onClickListener){
        this.mTitle = title;
        this.iconFontText = itemFont;
        this.isShowRedPoint = isShowRedPoint;
        this.onClickListener = onClickListener;
    }

    /**
     * Leaves isShowRedPoint at the field default of false.
     */
    public NavigationPopupItem(CharSequence title, String itemFont, View.OnClickListener onClickListener){
        this.mTitle = title;
        this.iconFontText = itemFont;
        this.onClickListener = onClickListener;
    }
}
