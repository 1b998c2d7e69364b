package com.zenvelix.commonui.tablayout.impl;

import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout;

/**
 * Hears a tap on a tab, under the name the commonui callers import (the navbar listener). The
 * commonui callers take the tapped tab as a BaseTabLayout.Tab; the tab layout hands it on as the
 * navbar listener's value.
 */
public interface ITabClickListener extends mivevan.android.navbar.base.tab.ITabClickListener {
    /**
     * 如果拦截消息不分发事件返回true,否则false
     */
    boolean onTabItemClick(int position, BaseTabLayout.Tab tab);

    @Override
    default boolean onTabItemClick(int position, Object value) {
        // Any value that is not a BaseTabLayout.Tab, null included, returns false without calling
        // the typed method, so the tap is not intercepted.
        return value instanceof BaseTabLayout.Tab && onTabItemClick(position, (BaseTabLayout.Tab) value);
    }
}
