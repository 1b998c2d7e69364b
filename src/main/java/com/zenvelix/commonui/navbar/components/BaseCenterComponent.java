package com.zenvelix.commonui.navbar.components;

import android.view.View;

import com.zenvelix.commonui.navbar.base.BaseNavBarComponent;

/**
 * Centered navigation bar component whose alpha and colors follow the scroll offset
 */
public abstract class BaseCenterComponent extends BaseNavBarComponent{
    /**
     * When true, the view stays fully opaque even over a transparent title bar.
     */
    protected boolean isLayoutAlwaysShow = false;
    private boolean enableButtonBackground = false;
    /**
     * Set this centered component to always be displayed
     * @param isLayoutAlwaysShow is displayed
     */
    public void setLayoutAlwaysShow(boolean isLayoutAlwaysShow) {
        // Only re-applies the current offset when the value actually changes, so repeated calls
        // cost nothing.
        if(this.isLayoutAlwaysShow != isLayoutAlwaysShow) {
            this.isLayoutAlwaysShow = isLayoutAlwaysShow;
            onRangeChange(getCurOffset());
        }
    }

    /**
     * Sets whether to draw the button background
     * @param enableButtonBackground
     */
    @Override
    public void setEnableButtonBackground(boolean enableButtonBackground) {
        // Re-runs onRangeChange so the new setting takes effect at the current scroll offset
        // without waiting for the next scroll.
        if(this.enableButtonBackground != enableButtonBackground) {
            this.enableButtonBackground = enableButtonBackground;
            onRangeChange(getCurOffset());
        }
    }

    /**
     * Fade in according to the offset
     * @param offset slide offset
     */
    @Override
    public void onRangeChange(float offset) {
        super.onRangeChange(offset);
        //With a transparent title bar and no forced display, the alpha follows the offset
        if(isTitleBarBgTransparent() && !isLayoutAlwaysShow) {
            // The offset is used directly as alpha, so it is expected to lie in 0-1: 0 is fully
            // hidden, 1 fully shown.
            getView().setAlpha(offset);
        }else {
            getView().setAlpha(1);
        }
        // Runs after the alpha is set; subclasses recolor their contents here on every range
        // change.
        onColorChange(offset);
    }

    /**
     * Set the click callback for the entire component
     * @param onClickListener
     */
    public void setLayoutClickListener(View.OnClickListener onClickListener) {
        getView().setOnClickListener(onClickListener);
    }

    /**
     * Called with the same 0-1 offset as onRangeChange; subclasses map it to their text and icon
     * colors.
     */
    protected abstract void onColorChange(float offset);
}
