package com.taobao.trip.commonui.tabhost.views;

/**
 * Answers a TabButton's clicks: checked decides whether the tab may become checked, reClicked
 * hears a click on the tab that is already checked, unChecked hears setChecked(false).
 */
public interface OnCheckedListener {
    /**
     * Returning false leaves the tab unchecked.
     */
    boolean checked(TabButton button);

    void reClicked(TabButton button);

    void unChecked(TabButton button);
}
