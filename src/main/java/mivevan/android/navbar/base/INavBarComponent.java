/*
 * Declares what every bar component must offer: it reacts to a 0 to 1 scroll offset, can take key
 * events, gives up its references on destroy, exposes its view and holds a link back to its owning
 * INavBar.
 */
package mivevan.android.navbar.base;

import android.view.KeyEvent;
import android.view.View;

import mivevan.android.navbar.thememanager.IThemeImpl;

/**
 * 各个组件的接口，所有组件都应该在这里面添加对应的方法
 *
 */
public interface INavBarComponent extends IThemeImpl {

    /**
     * 滑动范围变化 0-1
     *
     * @param offset 0-1
     */
    void onRangeChange(float offset);

    /**
     * 事件分发隔离，处理按键问题
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * 清理相关引用
     */
    void onDestroy();

    View getView();

    /**
     * 开启/关闭按钮按下的效果，
     *
     * @param isEnableButtonBackground
     */
    void setEnableButtonBackground(boolean isEnableButtonBackground);

    void setEnableForceWhiteText(boolean isEnableForceWhiteText);

    /**
     * The getter and setter pair holds the owning bar, so a component can reach its bar after it
     * is attached.
     */
    INavBar getNavBar();

    void setNavBar(INavBar navBar);

    /**
     * 在TitleBar中的透明背景
     *
     * @param value
     */
    void setTitleBarBgTransparent(boolean value);

    /**
     * 下拉的时候不会自动换肤了，需要用户手动调用换肤接口
     *
     * @param disableThemeWhenOffsetStart
     */
    void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart);
}
