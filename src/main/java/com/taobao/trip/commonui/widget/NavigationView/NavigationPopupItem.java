package com.taobao.trip.commonui.widget.NavigationView;

import android.view.View;

/**
 * An entry of the navigation bar's more-menu, under the name the common UI's navigation bar uses.
 */
public class NavigationPopupItem extends mivevan.android.navbar.NavigationPopupItem {

    /**
     * Both constructors only pass their arguments on; the shorter one leaves isShowRedPoint to the
     * superclass.
     */
    public NavigationPopupItem(CharSequence title, String itemFont, boolean isShowRedPoint, View.OnClickListener onClickListener) {
        super(title, itemFont, isShowRedPoint, onClickListener);
    }

    public NavigationPopupItem(CharSequence title, String itemFont, View.OnClickListener onClickListener) {
        super(title, itemFont, onClickListener);
    }
}
