package com.zenvelix.commonui.searchbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenvelix.thememanager.ThemeManager;
import com.zenvelix.thememanager.IThemeImpl;
import mivevan.android.uniapi.UniApi;

/**
 * The themed search bar of the commonui nav bar: the navbar copy of it, taking the commonui
 * theme (ThemeManager.ZenvelixTheme) that this nav bar hands its components.
 */
public class ZenvelixThemeSearchBar extends ZenvelixSearchBar implements IThemeImpl {
    private static final String TAG = "ZenvelixThemeSearchBar";

    public ZenvelixThemeSearchBar(Context context) {
        super(context);
    }

    public ZenvelixThemeSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixThemeSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The delete icon, as the commonui icon-font view that the layout declares it. */
    @Override
    public com.taobao.trip.commonui.widget.IconFontTextView getDeleteIcon() {
        return (com.taobao.trip.commonui.widget.IconFontTextView) super.getDeleteIcon();
    }

    /** The right (voice) icon, as the commonui icon-font view that the layout declares it. */
    @Override
    public com.taobao.trip.commonui.widget.IconFontTextView getRightIcon() {
        return (com.taobao.trip.commonui.widget.IconFontTextView) super.getRightIcon();
    }

    private String mForegroundColor = "#F8F8F8";//Search
    private String mHintColor = "#666666";//Edit
    private String mSearchTextColor = "#333333";
    private String mForegroundIconColor = "#666666";

    private String mSelectCityColor = "#666666";
    private String mSelectCityIconColor = "#666666";

    /**
     * 选择城市文字颜色
     */
    public ZenvelixThemeSearchBar setSelectCityColor(String selectCityColor) {
        // Re-renders only when the value really changes; every color setter and updateTheme follow
        // the same rule, so repeating a call costs nothing.
        if (!TextUtils.equals(mSelectCityColor, selectCityColor)) {
            this.mSelectCityColor = selectCityColor;
            notifyAllData();
        }
        return this;
    }

    /**
     * 选择城市箭头颜色
     */
    public ZenvelixThemeSearchBar setSelectCityIconColor(String selectCityIconColor) {
        if (!TextUtils.equals(mSelectCityIconColor, selectCityIconColor)) {
            this.mSelectCityIconColor = selectCityIconColor;
            notifyAllData();
        }
        return this;
    }

    /**
     * SearchBar背景
     */
    public ZenvelixThemeSearchBar setForegroundColor(String foregroundColor) {
        if (!TextUtils.equals(mForegroundColor, foregroundColor)) {
            this.mForegroundColor = foregroundColor;
            notifyAllData();
        }
        return this;
    }

    /**
     * EditText 提示文字颜色
     */
    public ZenvelixThemeSearchBar setHintColor(String hintColor) {
        if (!TextUtils.equals(mHintColor, hintColor)) {
            this.mHintColor = hintColor;
            notifyAllData();
        }
        return this;
    }

    /**
     * EditText Text
     */
    public ZenvelixThemeSearchBar setSearchTextColor(String searchTextColor) {
        if (!TextUtils.equals(mSearchTextColor, searchTextColor)) {
            this.mSearchTextColor = searchTextColor;
            notifyAllData();
        }
        return this;
    }

    /**
     * 设置SearchBar图标
     */
    public ZenvelixThemeSearchBar setForegroundIconColor(String foregroundIconColor) {
        if (!TextUtils.equals(mForegroundIconColor, foregroundIconColor)) {
            this.mForegroundIconColor = foregroundIconColor;
            notifyAllData();
        }
        return this;
    }

    private ThemeManager.ZenvelixTheme mTheme = null;

    /**
     * 更新主题
     */
    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme zenvelixTheme) {
        // Compares by reference, so a different theme object carrying the same colors still
        // triggers a refresh.
        if (mTheme != zenvelixTheme) {
            this.mTheme = zenvelixTheme;
            notifyAllData();
        }
    }

    /**
     * 刷新主题显示
     * 处理优先级：
     * 1.有网络主题并且有网络配置颜色，优先使用网络下发的配置颜色
     * 2.有网络主题并且没有网络配置颜色，使用本地配置颜色
     * 3.无网络主题使用本地配置颜色
     */
    private void notifyAllData() {
        try {
            boolean hasNetTheme = false;
            if (mTheme != null && mTheme.hasNetTheme()) {
                hasNetTheme = true;
            }
            // With no theme an empty net color is passed, which getColor always turns into the
            // local default.
            setSearchBarBgColor(getColor(mTheme == null ? "" : mTheme.getForegroundColor(), mForegroundColor, hasNetTheme));

            String hintColorValue = getColor(mTheme == null ? "" : mTheme.getHintColor(), mHintColor, hasNetTheme);
            String textColorValue = getColor(mTheme == null ? "" : mTheme.getSearchTextColor(), mSearchTextColor, hasNetTheme);
            int hintColor, textColor;
            // Hint and text share one try: if either string fails Color.parseColor, neither color
            // is applied, and the icons below are still colored.
            try {
                hintColor = Color.parseColor(hintColorValue);
                textColor = Color.parseColor(textColorValue);
                final TextView mEditText = getInputEditText();
                mEditText.setHintTextColor(hintColor);
                mEditText.setTextColor(textColor);
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }
            String iconColorValue = getColor(
                    mTheme == null ? "" : mTheme.getForegroundIconColor(), mForegroundIconColor, hasNetTheme);
            int iconColor;
            // An unparsable icon color leaves all three icons unchanged rather than coloring some
            // of them.
            try {
                iconColor = Color.parseColor(iconColorValue);
                getDeleteIcon().setTextColor(iconColor);
                getSearchIcon().setTextColor(iconColor);
                getRightIcon().setTextColor(iconColor);
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }
            getSelectCityTitleView().setTextColor(Color.parseColor(mSelectCityColor));
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    /**
     * The net color wins only when a net theme exists and the color is non-empty; for example,
     * hasNetTheme true with "" gives defaultColor, and false with "#FF0000" also gives
     * defaultColor.
     */
    private String getColor(String netColor, String defaultColor, boolean hasNetTheme) {
        return hasNetTheme && !TextUtils.isEmpty(netColor) ? netColor : defaultColor;
    }
}
