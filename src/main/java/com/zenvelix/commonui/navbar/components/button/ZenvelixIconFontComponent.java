/*
 * Draws a nav bar button as one icon-font glyph that fills the layout, and colors it from the
 * theme and the scroll offset. updateTheme parses the theme's text color into mThemeColor.
 * updateTheme, onRangeChange and setDefaultColor all end in onColorChange, which picks a start
 * color and a target color. It blends from one to the other by the offset only while the title bar
 * background is transparent. Click state is shown as alpha, 1 when enabled and 0.6 when disabled.
 * The setters return this so calls can be chained.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.zenvelix.commonui.utils.ColorUtil;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uikit.style.fd;
import mivevan.android.uniapi.UniApi;

/**
 * 基于 IconFont 的按钮
 */
public class ZenvelixIconFontComponent extends AbstractLayoutComponent {

    private static final String TAG = ZenvelixIconFontComponent.class.getSimpleName();
    /**
     * DEFAULT_COLOR also works as a marker: a theme color equal to it means the theme gave no
     * color, and onColorChange then uses a fallback.
     */
    private static final int DEFAULT_COLOR = fd.color_darkgray;
    /**
     * 夜间模式颜色
     */
    private int mDarkModelColor = Color.WHITE;
    /**
     * 默认颜色
     */
    private int mNormalModelColor = DEFAULT_COLOR;
    /**
     * 主题颜色
     */
    private int mThemeColor = DEFAULT_COLOR;
    /**
     * Icon 字体
     */
    private IconFontTextView mIconFontTextView;
    /**
     * Filled from the title bar dimension resources in the constructor and returned by
     * getViewWidth and getViewHeight.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    private boolean mEnableColorChange = true;

    public ZenvelixIconFontComponent(Context context) {
        super(context);

        mIconFontTextView = new IconFontTextView(context);
        // 字体颜色
        mIconFontTextView.setTextColor(mNormalModelColor);
        mIconFontTextView.setGravity(Gravity.CENTER);
        // 字体大小
        mIconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        // Inserting at index 0 puts the glyph below the badge that the parent constructor added.
        mLayout.addView(mIconFontTextView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initViewWidthAndHeight();
    }

    private void initViewWidthAndHeight() {
        mViewWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_button_width);
        mViewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_height);
    }

    public ZenvelixIconFontComponent setDefaultColor(int normalModelColor) {
        // Does nothing when the color is unchanged. Otherwise it recolors at the current offset so
        // the change shows at once.
        if (!(mNormalModelColor == normalModelColor)) {
            mNormalModelColor = normalModelColor;
            onColorChange(getCurOffset());
        }
        return this;
    }

    public ZenvelixIconFontComponent setText(int resId) {
        setText(mContext.getResources().getString(resId));
        return this;
    }

    public ZenvelixIconFontComponent setText(String unicode) {
        // A string that starts with "&#x" is passed through UIUtils.convertUnicode before display.
        // Any other value, including null or empty, is set as it is.
        if (!TextUtils.isEmpty(unicode) && unicode.startsWith("&#x")) {
            mIconFontTextView.setText(UIUtils.convertUnicode(unicode));
        } else {
            mIconFontTextView.setText(unicode);
        }
        return this;
    }

    /**
     * 返回箭头
     */
    public ZenvelixIconFontComponent setBackBtn() {
        mIconFontTextView.setText(R.string.icon_fanhuijiantouxiangqingye);
        return this;
    }

    /**
     * 更多
     */
    public ZenvelixIconFontComponent setNavBtn() {
        mIconFontTextView.setText(R.string.icon_gengduo);
        return this;
    }

    /**
     * 获取文本内容
     */
    public CharSequence getIconFontText() {
        return mIconFontTextView.getText();
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        super.updateTheme(theme);
        // 主题颜色
        int color = DEFAULT_COLOR;
        // A missing or empty text color, or one that Color.parseColor rejects, leaves
        // DEFAULT_COLOR. onColorChange later swaps that for a fallback. Parse failures are logged
        // and not rethrown.
        if (theme != null && theme.hasNetTheme() && !TextUtils.isEmpty(theme.getTextColor())) {
            try {
                color = Color.parseColor(theme.getTextColor());
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG,e);
            }
        }
        mThemeColor = color;
        onColorChange(getCurOffset());
    }

    @Override
    public void onRangeChange(float offset) {
        super.onRangeChange(offset);
        onColorChange(offset);
    }

    /**
     * Chooses a target color and a start color, then mixes them by the offset. Example: with no
     * theme color, theme not disabled at the start, and force-white text on, the target is
     * mNormalModelColor and the start is white. On a transparent title bar, start, target and
     * offset go to ColorUtil.getColor.
     */
    private void onColorChange(float offset) {
        // 当前主题颜色
        int currentThemeColor = mThemeColor;
        // When the theme gave no color, the target is DEFAULT_COLOR if the theme is disabled at
        // the offset start, and otherwise the caller's normal color.
        if (currentThemeColor == DEFAULT_COLOR) {
            // 默认颜色
            if (isDisableThemeWhenOffsetStart()) {
                currentThemeColor = DEFAULT_COLOR;
            } else {
                currentThemeColor = mNormalModelColor;
            }
        }

        // 起始颜色
        final int start;
        // The start color is chosen in this order: the normal color when the theme is disabled at
        // the start, then white when force-white text is on. Otherwise it is the target itself,
        // which means no blending takes place.
        if (isDisableThemeWhenOffsetStart()) {
            start = mNormalModelColor;
        } else if (isEnableForceWhiteText()){
            start = mDarkModelColor;
        } else {
            start = currentThemeColor;
        }

        int color = currentThemeColor;
        // The blend needs all three conditions: color change is enabled, the two colors differ,
        // and the title bar background is transparent. Otherwise the target color is applied flat.
        if (mEnableColorChange && start != currentThemeColor && isTitleBarBgTransparent()) {
            color = ColorUtil.getColor(start, currentThemeColor, offset);
        }

        mIconFontTextView.setTextColor(color);
        // A disabled button is drawn at 0.6 alpha. This is refreshed on every color pass,
        // including the one setClickEnable starts.
        mIconFontTextView.setAlpha(isClickEnable()? 1 : 0.6f);
    }

    @Override
    public int getViewWidth() {
        return this.mViewWidth;
    }

    @Override
    public int getViewHeight() {
        return this.mViewHeight;
    }

    public boolean isEnableColorChange() {
        return mEnableColorChange;
    }

    /**
     * Only stores the flag. It takes effect the next time onColorChange runs.
     */
    public void setEnableColorChange(boolean enableColorChange) {
        mEnableColorChange = enableColorChange;
    }
}
