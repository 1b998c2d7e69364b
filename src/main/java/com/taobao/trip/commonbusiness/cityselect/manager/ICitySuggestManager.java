package com.taobao.trip.commonbusiness.cityselect.manager;

import android.app.Activity;

import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;

/**
 * The search part of the city selection page: its views, its proxy, and showing and hiding it.
 */
public interface ICitySuggestManager {
    /**
     * Views and data come through separate calls: initUI takes the activity, and initData takes
     * the page's proxy.
     */
    void initUI(Activity activity);

    void initData(BaseCSProxy citySelect);

    void show(android.view.View fromView);

    boolean hideAnim();

    void setSearchBarHint(String hint);

    void addTextChangeListener();

    void removeTextChangeListener();
}
