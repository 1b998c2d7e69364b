/*
 * Wraps a themed tab layout as a centered navigation-bar component and keeps its tab and indicator
 * colors in step with the scroll offset, the theme and the forced-white-text flag. Setters and
 * updateTheme store values in fields, then call onRangeChange with the current offset. The base
 * class sets the alpha and calls onColorChange, which resolves each color through getColor, and
 * then the layout receives the offset itself. A parsed theme color that differs from DEFAULT_COLOR
 * takes priority over the colors given to setTabColor and setIndicatorColor.
 */
package com.zenvelix.commonui.navbar.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.tablayout.ZenvelixTabLayout;
import com.zenvelix.commonui.tablayout.ZenvelixTabThemeLayout;
import com.zenvelix.commonui.tablayout.impl.ITabClickListener;
import com.zenvelix.commonui.tablayout.indicators.AnimatedIndicatorInterface;
import com.zenvelix.commonui.utils.ColorUtil;
import com.zenvelix.thememanager.ThemeManager;

import mivevan.android.uikit.style.fd;
import mivevan.android.uniapi.UniApi;

public class ZenvelixTabComponent extends BaseCenterComponent {
    private static final String TAG = ZenvelixTabComponent.class.getSimpleName();
    protected final Context mContext;
    private static final int DEFAULT_COLOR = fd.color_darkgray;
    private static final int DARK_MODEL_COLOR = Color.WHITE;
    private ZenvelixTabThemeLayout mLayout;
    private int mThemeColor = DEFAULT_COLOR;
    private boolean useWhiteIcon = false;
    /**
     * Both caller colors start as DEFAULT_COLOR, so they are used until a setter or a theme
     * replaces them.
     */
    private int mTabColor = mThemeColor;
    private int mIndicatorColor = mThemeColor;

    public ZenvelixTabComponent(Context context) {
        mContext = context;
        mLayout = new ZenvelixTabThemeLayout(mContext);
        // Tab mode 1 is passed straight to ZenvelixTabThemeLayout.
        mLayout.setTabMode(1);
    }

    @Override
    public ZenvelixTabLayout getView() {
        return mLayout;
    }

    public ZenvelixTabComponent setTabClickListener(ITabClickListener clickListener) {
        mLayout.setTabClickListener(clickListener);
        return this;
    }

    /**
     * Set the tab color, ignored when a theme color is set
     *
     * @param color
     * @return
     */
    public ZenvelixTabComponent setTabColor(int color) {
        // Only stored here; the onRangeChange call reapplies the colors at once for the current
        // offset.
        mTabColor = color;
        onRangeChange(getCurOffset());
        return this;
    }

    /**
     * Set the indicator color, ignored when a theme color is set
     *
     * @param color
     * @return
     */
    public ZenvelixTabComponent setIndicatorColor(int color) {
        mIndicatorColor = color;
        onRangeChange(getCurOffset());
        return this;
    }

    public ZenvelixTabComponent setIndicatorHeight(int height) {
        mLayout.setSelectedTabIndicatorHeight(height);
        onRangeChange(getCurOffset());
        return this;
    }

    public ZenvelixTabComponent setViewPager(ViewPager viewPager) {
        mLayout.setViewPager(viewPager);
        onRangeChange(getCurOffset());
        return this;
    }

    public ZenvelixTabComponent setAnimatedIndicator(AnimatedIndicatorInterface animatedIndicatorInterface) {
        mLayout.setAnimatedIndicator(animatedIndicatorInterface);
        return this;
    }

    /**
     * Sets whether to force the display of white text
     * @param enableForceWhiteText
     */
    @Override
    public void setEnableForceWhiteText(boolean enableForceWhiteText) {
        super.setEnableForceWhiteText(enableForceWhiteText);
        onRangeChange(getCurOffset());
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme themeData) {
        int themeColor = DEFAULT_COLOR;
        boolean darkModel = false;
        // The theme color is used only when a network theme with a non-empty text color is
        // present; otherwise the default color and false are applied, which clears any earlier
        // theme.
        if (themeData != null && themeData.hasNetTheme() && !TextUtils.isEmpty(themeData.getTextColor())) {
            try {
                themeColor = Color.parseColor(themeData.getTextColor());
                // If parseColor throws, themeColor keeps DEFAULT_COLOR and darkModel stays false.
                darkModel = themeData.useWhiteIcon();
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
        mThemeColor = themeColor;
        useWhiteIcon = darkModel;
        onRangeChange(getCurOffset());
    }

    /**
     * Proportionally change color, not responsible for node visibility
     *
     * @param offset gradient 0-1
     */
    @Override
    public void onRangeChange(float offset) {
        // Super sets the alpha and calls onColorChange, so colors are resolved before the layout
        // gets the offset.
        super.onRangeChange(offset);
        mLayout.onRangeChange(offset, isEnableForceWhiteText());
    }

    @Override
    protected final void onColorChange(float offset) {
        mLayout.setTabThemeData(getColor(mTabColor, offset), useWhiteIcon);
        //set indicator color
        int color = getColor(mIndicatorColor, offset);
        mLayout.setSelectedTabIndicatorColor(color);
    }

    private int getColor(int defaultColor, float offset) {
        int color = defaultColor;
        // A theme color equal to DEFAULT_COLOR is treated as no theme, so the caller's color is
        // used.
        if (mThemeColor != DEFAULT_COLOR) {
            color = mThemeColor;
        }
        // White skips the ColorUtil call and stays white. Otherwise the fraction is the offset, or
        // 1 - offset when white text is forced; for example, offset 0.3 with forced white gives
        // 0.7.
        if (color != DARK_MODEL_COLOR) {
            color = ColorUtil.getColor(color, DARK_MODEL_COLOR, isEnableForceWhiteText() ? 1 - offset : offset);
        }
        return color;
    }
}
