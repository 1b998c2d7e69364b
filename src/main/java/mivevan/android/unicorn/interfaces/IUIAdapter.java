/*
 * UI hooks of a web container: title bar, background view, left-button click, pull-to-refresh
 * switch and text colour, and immersive title bar check.
 */
package mivevan.android.unicorn.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface IUIAdapter {
    ITitleBar getTitleBar();

    ViewGroup getBackgroundView();

    void setLeftClickListener(View.OnClickListener listener);

    void setEnablePullRefresh(boolean enable);

    boolean isImmersedTitlebar();

    /**
     * 下拉刷新文字颜色
     *
     * @param color
     */
    void setPullTextColor(int color);

}
