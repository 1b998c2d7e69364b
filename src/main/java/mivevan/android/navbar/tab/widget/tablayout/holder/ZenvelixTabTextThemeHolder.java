/*
 * Text tab holder that follows theme changes. It forwards a text color and a white-mode flag, or a
 * range value with a force flag, to the text view and the dot badge.
 */
package mivevan.android.navbar.tab.widget.tablayout.holder;

import android.content.Context;

import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout;

public class ZenvelixTabTextThemeHolder extends ZenvelixTabTextHolder {
    public ZenvelixTabTextThemeHolder(Context context, BaseTabLayout.Tab tab, int position) {
        super(context, tab, position);
    }

    public void onTextColorChange(int color, boolean forWhite) {
        mContentView.setTextColor(color);
        mRedPointView.switchModel(forWhite);
    }

    public void onRangeChange(float range, boolean force) {
        mRedPointView.setEnableForceWhiteText(force);
        mRedPointView.onColorChange(range);
    }

}
