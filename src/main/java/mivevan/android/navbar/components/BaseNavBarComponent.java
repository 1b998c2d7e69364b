/*
 * Holds the state every component shares: the owning bar, the transparent-background flag, the
 * forced-white-text flag, the theme suppression flag and the last scroll offset. Subclasses must
 * call super.onRangeChange to keep getCurOffset current, since several setters replay that value.
 */
package mivevan.android.navbar.components;

import android.view.KeyEvent;
import android.view.View;

import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarComponent;

/**
 * NavbarComponent，如果要支持渐变，实现onRangeChange
 *
 */

public abstract class BaseNavBarComponent implements INavBarComponent {

    private INavBar navBar;
    private boolean isTitleBarBgTransparent;
    private boolean enableForceWhiteText;
    /**
     * Package-private and starts at 0; in this class only onRangeChange writes it.
     */
    float curOffset = 0;
    private boolean disableThemeWhenOffsetStart = false;


    @Override
    public void onRangeChange(float curOffset) {
        this.curOffset = curOffset;
    }

    /**
     * Final, so every subclass reads the same value that onRangeChange stored.
     */
    public final float getCurOffset() {
        return curOffset;
    }


    @Override
    public void setEnableForceWhiteText(boolean enableForceWhiteText) {
        this.enableForceWhiteText = enableForceWhiteText;
    }

    public boolean isEnableForceWhiteText() {
        return enableForceWhiteText;
    }

    @Override
    public void setTitleBarBgTransparent(boolean isTitleBarBgTransparent) {
        this.isTitleBarBgTransparent = isTitleBarBgTransparent;
    }

    public boolean isTitleBarBgTransparent() {
        return isTitleBarBgTransparent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
        this.navBar = null;
    }

    @Override
    public abstract View getView();

    @Override
    public INavBar getNavBar() {
        return navBar;
    }

    @Override
    public void setNavBar(INavBar navBar) {
        this.navBar = navBar;
    }


    @Override
    public void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart) {
        this.disableThemeWhenOffsetStart = disableThemeWhenOffsetStart;
    }

    public boolean isDisableThemeWhenOffsetStart() {
        return disableThemeWhenOffsetStart;
    }

}
