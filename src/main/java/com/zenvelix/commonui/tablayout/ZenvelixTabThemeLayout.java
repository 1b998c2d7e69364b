package com.zenvelix.commonui.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import mivevan.android.navbar.base.tab.ITabBase;
import mivevan.android.navbar.base.tab.ITabTextTheme;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixBaseTabHolder;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixTabTextHolder;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixTabTextThemeHolder;
import mivevan.android.uniapi.UniApi;

/**
 * The tab row that follows the theme colours (the navbar one, as the commonui nav bar imports it).
 */
public class ZenvelixTabThemeLayout extends ZenvelixTabLayout {
    private static final String TAG = ZenvelixTabThemeLayout.class.getSimpleName();

    public ZenvelixTabThemeLayout(Context context) {
        this(context, null);
    }

    public ZenvelixTabThemeLayout(Context context, AttributeSet attrs) {
        // Passes -1 rather than 0 as defStyleAttr.
        this(context, attrs, -1);
    }

    public ZenvelixTabThemeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every theme layout starts with the #FFCC00 indicator, which replaces the black default
        // set by the base attributes.
        setThemeIndicatorColor("#FFCC00");
    }


    @Override
    protected ZenvelixBaseTabHolder createHolder(ITabBase tabBase, Tab tab, int index) {

        // Text-theme adapters get holders that react to color changes. Other adapters fall back to
        // the base holder choice.
        if (tabBase != null && tabBase instanceof ITabTextTheme) {
            // The binder is set before the holder is returned, so the holder has its ITabTextTheme
            // from the start.
            ZenvelixTabTextHolder tabHolder = new ZenvelixTabTextThemeHolder(getContext(), tab, index);
            tabHolder.setTabTextBinder((ITabTextTheme) tabBase);
            return tabHolder;
        }
        return super.createHolder(tabBase, tab, index);
    }

    /**
     * Only ZenvelixTabTextThemeHolder tabs take the color. Tabs added after this call are not
     * updated by it.
     */
    public final void setTabThemeData(int tabColor, boolean useWhiteIcon) {
        int count = getTabCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // A tab with no holder in its tag yields null and is skipped.
                ZenvelixBaseTabHolder holder = ZenvelixBaseTabHolder.getDataFromTag(getTabAt(i));
                if (holder != null && holder instanceof ZenvelixTabTextThemeHolder) {
                    ((ZenvelixTabTextThemeHolder) holder).onTextColorChange(tabColor, useWhiteIcon);
                }
            }
        }
    }

    public final void setThemeIndicatorColor(String nativeIndicatorColor) {
        try {
            //为空或为默认文字色时使用默认指示器颜色
            if (TextUtils.isEmpty(nativeIndicatorColor) || TextUtils.equals(nativeIndicatorColor, "#333333")) {
                nativeIndicatorColor = "#FFCC00";
            }
            // An unparsable string throws here. It is logged, and the indicator keeps its previous
            // color.
            int indicatorColor = Color.parseColor(nativeIndicatorColor);
            setSelectedTabIndicatorColor(indicatorColor);
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    /**
     * Only text holders are touched. Other tab kinds keep their typeface.
     */
    public final void setSelectTabTextBold(int position) {
        // A position outside 0..count-1 sets every text tab to the regular typeface, leaving none
        // bold.
        int count = getTabCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                ZenvelixBaseTabHolder holder = ZenvelixBaseTabHolder.getDataFromTag(getTabAt(i));
                if (holder != null && holder instanceof ZenvelixTabTextHolder) {
                    TextView textView = ((ZenvelixTabTextHolder) holder).getContentView();
                    if (i == position) {
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        textView.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        }
    }

    /**
     * Only theme holders follow the range change. Plain text or custom tabs are skipped.
     */
    public void onRangeChange(float newPercent, boolean isForceWhite) {
        int count = getTabCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                ZenvelixBaseTabHolder holder = ZenvelixBaseTabHolder.getDataFromTag(getTabAt(i));
                if (holder != null && holder instanceof ZenvelixTabTextThemeHolder) {
                    ((ZenvelixTabTextThemeHolder) holder).onRangeChange(newPercent, isForceWhite);
                }
            }
        }
    }
}
