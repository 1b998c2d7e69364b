/*
 * Base for middle-slot components whose whole view fades with the scroll offset when the bar
 * background is transparent, unless layoutAlwaysShow is set. Setters replay the stored offset only
 * when the value actually changes.
 */
package mivevan.android.navbar.components;

import android.view.View;

/**
 * Middle组件基类，
 * 用于类似 标题+副标题 标题+搜索框 形态的组件
 */
public abstract class BaseCenterComponent extends BaseNavBarComponent {

    protected boolean isLayoutAlwaysShow = false;
    private boolean enableButtonBackground = false;

    public void setLayoutAlwaysShow(boolean layoutAlwaysShow) {
        if (isLayoutAlwaysShow != layoutAlwaysShow) {
            isLayoutAlwaysShow = layoutAlwaysShow;
            onRangeChange(getCurOffset());
        }
    }

    @Override
    public void setEnableButtonBackground(boolean isEnableButtonBackground) {
        if (enableButtonBackground != isEnableButtonBackground) {
            enableButtonBackground = isEnableButtonBackground;
            onRangeChange(getCurOffset());
        }
    }

    @Override
    public void onRangeChange(float curOffset) {
        super.onRangeChange(curOffset);
        if (isTitleBarBgTransparent() && !isLayoutAlwaysShow) {
            getView().setAlpha(curOffset);
        } else {
            getView().setAlpha(1.0f);
        }
        onColorChange(curOffset);
    }

    public void setLayoutClickListener(View.OnClickListener onClickListener) {
        getView().setOnClickListener(onClickListener);
    }

    protected abstract void onColorChange(float offset);
}
