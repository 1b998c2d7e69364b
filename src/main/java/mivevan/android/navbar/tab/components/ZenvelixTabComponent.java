/*
 * Wraps a ZenvelixTabThemeLayout as a tab component and drives the colours of its tabs and
 * selection indicator from a scroll percentage and an optional theme. Each colour, indicator,
 * pager or force-white setter stores its value and then replays onRangeChange with the current
 * offset, so the change shows at once instead of on the next scroll. onColorChange turns the
 * stored tab and indicator colours into colours for the given percentage through getColor and
 * pushes them into the layout.
 */
package mivevan.android.navbar.tab.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import mivevan.android.navbar.base.AnimatedIndicatorInterface;
import mivevan.android.navbar.base.tab.ITabClickListener;
import mivevan.android.navbar.components.BaseCenterComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;
import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabThemeLayout;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uniapi.UniApi;

/**
 * 技术同学可仿照此类自行进行扩展自定义组件
 */
public class ZenvelixTabComponent extends BaseCenterComponent implements IZenvelixTabComponent {
    private static final String TAG = ZenvelixTabComponent.class.getSimpleName();
    private static final int DEFAULT_COLOR = Color.parseColor("#333333");
    private static final int DARK_MODEL_COLOR = Color.WHITE;
    /**
     * A theme colour equal to DEFAULT_COLOR counts as no theme colour, so getColor then falls back
     * to the tab or indicator colour it is given.
     */
    private int mThemeColor = DEFAULT_COLOR;
    private boolean useWhiteIcon = false;
    private int mTabColor;
    private int mIndicatorColor;
    protected final Context mContext;
    private ZenvelixTabThemeLayout mLayout;

    public ZenvelixTabComponent(Context context) {
        mContext = context;
        // Tab and indicator colours both start as the default text colour until their setters run.
        mIndicatorColor = mTabColor = DEFAULT_COLOR;
        mLayout = new ZenvelixTabThemeLayout(mContext);
        // Tab mode 1 makes the layout measure indicator edges against each tab's inner custom view
        // instead of its whole custom view.
        mLayout.setTabMode(1);
    }

    @Override
    public ZenvelixTabLayout getView() {
        return mLayout;
    }

    @Override
    public ZenvelixTabComponent setTabClickListener(ITabClickListener iTabClickListener) {
        mLayout.setTabClickListener(iTabClickListener);
        return this;
    }

    @Override
    public ZenvelixTabComponent setTabColor(int tabColor) {
        this.mTabColor = tabColor;
        onRangeChange(getCurOffset());
        return this;
    }

    @Override
    public ZenvelixTabComponent setIndicatorColor(int indicatorColor) {
        this.mIndicatorColor = indicatorColor;
        onRangeChange(getCurOffset());
        return this;
    }

    @Override
    public ZenvelixTabComponent setIndicatorHeight(int indicatorHeight) {
        mLayout.setSelectedTabIndicatorHeight(indicatorHeight);
        onRangeChange(getCurOffset());
        return this;
    }

    @Override
    public ZenvelixTabComponent setViewPager(ViewPager viewPager) {
        this.mLayout.setViewPager(viewPager);
        onRangeChange(getCurOffset());
        return this;
    }

    @Override
    public ZenvelixTabComponent setAnimatedIndicator(AnimatedIndicatorInterface indicatorInterface) {
        mLayout.setAnimatedIndicator(indicatorInterface);
        return this;
    }

    @Override
    public void setEnableForceWhiteText(boolean forceWhiteText) {
        super.setEnableForceWhiteText(forceWhiteText);
        onRangeChange(getCurOffset());
    }

    @Override
    public void updateTheme(IZenvelixTheme iTheme) {
        int textColor = DEFAULT_COLOR;
        boolean useWhiteIcon = false;
        // A theme is applied only when it reports a network theme with a non-empty text colour; in
        // every other case both fields go back to their defaults.
        if (iTheme != null && iTheme.hasNetTheme() && !TextUtils.isEmpty(iTheme.getTextColor())) {
            try {
                textColor = Color.parseColor(iTheme.getTextColor());
                useWhiteIcon = iTheme.useWhiteIcon();
            } catch (Throwable e) {
                // If parsing fails, textColor and useWhiteIcon both keep their defaults, because
                // useWhiteIcon is read only after the parse succeeds.
                UniApi.getLogger().w(TAG, e);
            }
        }
        this.mThemeColor = textColor;
        this.useWhiteIcon = useWhiteIcon;
        onRangeChange(getCurOffset());
    }

    /**
     * 范围变化监听
     */
    @Override
    public void onRangeChange(float newPercent) {
        super.onRangeChange(newPercent);
        // The layout gets the raw percentage plus the force-white flag, so themed tab holders can
        // react on their own.
        mLayout.onRangeChange(newPercent, isEnableForceWhiteText());
    }

    @Override
    protected final void onColorChange(float newPercent) {
        // The tab colour goes to every themed tab holder together with the white-icon flag, while
        // the indicator colour is blended separately from mIndicatorColor.
        mLayout.setTabThemeData(getColor(mTabColor, newPercent), useWhiteIcon);
        mLayout.setSelectedTabIndicatorColor(getColor(mIndicatorColor, newPercent));
    }

    /**
     * 主题色处理
     */
    private int getColor(int colorVal, float newPercent) {
        //业务的主题色
        int themeColor = mThemeColor != DEFAULT_COLOR ? mThemeColor : colorVal;
        // Pure white is returned unchanged at every percentage; any other colour goes to
        // ColorUtil.getColor with white as the second colour. With forced white text the fraction
        // is inverted, so a newPercent of 0.25 is passed as 0.75.
        if (themeColor != DARK_MODEL_COLOR) {
            themeColor = ColorUtil.getColor(themeColor, DARK_MODEL_COLOR, isEnableForceWhiteText() ? 1 - newPercent : newPercent);
        }
        return themeColor;
    }

    public static class ZenvelixTabComponentBuilder implements Builder {

        @Override
        public IZenvelixTabComponent build(Context context) {
            // Each call creates a new component with its own layout.
            return new ZenvelixTabComponent(context);
        }
    }
}
