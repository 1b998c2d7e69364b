/*
 * Abstract base for navigation bar components that holds the state a bar pushes to them: scroll
 * offset, host bar, and flags for forced white text, transparent background, and disabling the
 * theme when scrolling starts. Setters only store values, and subclasses read them through the
 * getters. onDestroy drops the bar reference, so getNavBar returns null afterwards.
 */
package com.zenvelix.commonui.navbar.base;

import android.view.KeyEvent;
import android.view.View;

public abstract class BaseNavBarComponent implements INavBarComponent {

    /** 当前title bar 偏移量 */
    float curOffset = 0;
    /** 开始滚动时，是否自动禁用皮肤。 */
    private boolean disableThemeWhenOffsetStart = false;
    /** 容器引用 */
    private INavBar navBar;
    /** 强制文字变白色 */
    private boolean enableForceWhiteText;

    /** title bar 背景透明 */
    private boolean isTitleBarBgTransparent;

    @Override
    public abstract View getView();

    @Override
    public int getViewHeight(){
        // Both size queries default to 0; components that report a real size override them.
        return 0;
    }

    @Override
    public int getViewWidth(){
        return 0;
    }

    @Override
    public void onRangeChange(float curOffset) {
        //添加默认实现
        this.curOffset = curOffset;
    }

    @Override
    public void setEnableForceWhiteText(boolean enableForceWhiteText) {
        this.enableForceWhiteText = enableForceWhiteText;
    }

    @Override
    public void setTitleBarBgTransparent(boolean isTitleBarBgTransparent) {
        this.isTitleBarBgTransparent = isTitleBarBgTransparent;
    }

    public final float getCurOffset(){
        return this.curOffset;
    }

    public boolean isEnableForceWhiteText() {
        return enableForceWhiteText;
    }

    public boolean isTitleBarBgTransparent() {
        return isTitleBarBgTransparent;
    }

    @Override
    public void onDestroy() {
        // Clears only the bar reference. The offset and the flags keep their values.
        navBar = null;
    }

    @Override
    public INavBar getNavBar() {
        return navBar;
    }

    @Override
    public void setNavBar(INavBar navBar) {
        this.navBar = navBar;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, so the key event is not consumed by default.
        return false;
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disable) {
        this.disableThemeWhenOffsetStart = disable;
    }

    public boolean isDisableThemeWhenOffsetStart() {
        return disableThemeWhenOffsetStart;
    }

}
