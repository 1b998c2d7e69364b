/*
 * Contract for one piece placed in a navigation bar slot, extending IThemeImpl for theming. The
 * bar hands itself over through setNavBar and pushes scroll offsets and display flags. onDestroy
 * releases the component, and onKeyDown lets it consume key events. BaseNavBarComponent stores
 * most of these values by default.
 */
package com.zenvelix.commonui.navbar.base;

import android.view.KeyEvent;
import android.view.View;

import com.zenvelix.thememanager.IThemeImpl;

public interface INavBarComponent extends IThemeImpl {
    View getView();

    int getViewHeight();

    int getViewWidth();


    void setNavBar(INavBar navBar);

    /**
     * Can be null before setNavBar, and in BaseNavBarComponent after onDestroy.
     */
    INavBar getNavBar();

    void onDestroy();

    /**
     * 用来处理component内部的监听事件
     */
    boolean onKeyDown(int keyCode, KeyEvent event);


    /**
     * 偏移量回调
     */
    void onRangeChange(float curOffset);

    /**
     * 强制文字变白色
     */
    void setEnableForceWhiteText(boolean enableForceWhiteText);

    /** 背景透明 */
    void setTitleBarBgTransparent(boolean isTranparent);

    /**
     * 开始滑动时，关闭皮肤功能。
     */
    void setDisableThemeWhenOffsetStart(boolean disable);

    /**
     * 按钮背景
     */
    void setEnableButtonBackground(boolean disable);
}
