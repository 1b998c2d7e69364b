/*
 * Renders one icon-font glyph as a navigation bar button and recolors it as the bar's scroll
 * offset and theme change. The constructor fills the layout with a single IconFontTextView, and
 * setText accepts either plain glyph text or an "&#x" hex escape. updateTheme, onRangeChange and
 * setDefaultColor all end in onColorChange. onColorChange combines the theme color, the externally
 * set default color and the base class's mode flags to pick the final text color and alpha.
 */
package mivevan.android.navbar.impl.components.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.taobao.btrip.R;

import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.IZenvelixIconFontComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uikit.iconfont.IconFontUtils;

public class ZenvelixIconFontComponent extends AbstractLayoutComponent implements IZenvelixIconFontComponent {

    private static final String TAG = ZenvelixIconFontComponent.class.getSimpleName();

    private IconFontTextView mIconFontTextView;
    /**
     * Color set through setDefaultColor; it is used in place of the theme color whenever no theme
     * color is in effect.
     */
    private int mNormalModelColor;
    /**
     * Color parsed from the network theme, or DEFAULT_COLOR when there is none or parsing fails;
     * onColorChange treats DEFAULT_COLOR as "no theme".
     */
    private int mThemeColor;
    /**
     * Start color of the scroll transition when the base class forces white text.
     */
    private int mDarkModelColor = Color.WHITE;
    private static final int DEFAULT_COLOR = Color.parseColor("#333333");

    public ZenvelixIconFontComponent(Context context) {
        super(context);
        // 默认颜色
        mNormalModelColor = DEFAULT_COLOR;
        mThemeColor = DEFAULT_COLOR;
        // 图标
        mIconFontTextView = new IconFontTextView(context);
        mIconFontTextView.setTextColor(DEFAULT_COLOR);
        mIconFontTextView.setGravity(Gravity.CENTER);
        mIconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        // MATCH_PARENT together with center gravity keeps the glyph centered in the whole button
        // area; index 0 makes it the first child of the layout.
        mLayout.addView(mIconFontTextView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置默认的颜色
     */
    @Override
    public ZenvelixIconFontComponent setDefaultColor(int normalModelColor) {
        // An unchanged color does nothing; a new one is applied at the current offset, so the
        // scroll position is kept.
        if (this.mNormalModelColor != normalModelColor) {
            this.mNormalModelColor = normalModelColor;
            onColorChange(getCurOffset());
        }

        return this;
    }

    @Override
    public ZenvelixIconFontComponent setText(int textId) {
        String text = mContext.getResources().getString(textId);
        return setText(text);
    }

    @Override
    public ZenvelixIconFontComponent setText(String text) {
        // Text starting with "&#x" is turned into the glyph by IconFontUtils.convertUnicode; null,
        // empty or any other text is shown as given.
        if (!TextUtils.isEmpty(text) && text.startsWith("&#x")) {
            mIconFontTextView.setText(IconFontUtils.convertUnicode(text));
        } else {
            mIconFontTextView.setText(text);
        }
        return this;
    }

    @Override
    public ZenvelixIconFontComponent setBackBtn() {
        mIconFontTextView.setText(R.string.icon_fanhuijiantouxiangqingye);
        return this;
    }

    @Override
    public ZenvelixIconFontComponent setNavBtn() {
        mIconFontTextView.setText(R.string.icon_gengduo);
        return this;
    }

    @Override
    public CharSequence getIconFontText() {
        return mIconFontTextView.getText();
    }

    @Override
    public void updateTheme(IZenvelixTheme zenvelixTheme) {
        super.updateTheme(zenvelixTheme);
        // Falls back to DEFAULT_COLOR when the theme is null, has no network theme, has an empty
        // text color, or has a color string Color.parseColor rejects; in the last case the
        // exception is logged and the default kept.
        int textColor = DEFAULT_COLOR;
        if (zenvelixTheme != null && zenvelixTheme.hasNetTheme() &&
                !TextUtils.isEmpty(zenvelixTheme.getTextColor())) {
            try {
                textColor = Color.parseColor(zenvelixTheme.getTextColor());
            } catch (Throwable tr) {
                Log.w(TAG, tr);
            }
        }
        mThemeColor = textColor;
        // Reapplies colors at the current offset so a theme change shows without waiting for the
        // next scroll.
        onColorChange(getCurOffset());
    }

    @Override
    public void onRangeChange(float offset) {
        super.onRangeChange(offset);
        onColorChange(offset);
    }

    private void onColorChange(float offset) {
        int realColor;
        int color = mThemeColor;
        // 默认取用户外部设置的颜色
        if (mThemeColor == DEFAULT_COLOR) {
            color = isDisableThemeWhenOffsetStart() ? DEFAULT_COLOR : mNormalModelColor;
        }
        // 起始颜色
        int fromColor = isDisableThemeWhenOffsetStart() ? mNormalModelColor : (isEnableForceWhiteText() ? mDarkModelColor : color);
        // 目标颜色
        int toColor = color;
        if (fromColor != toColor && isTitleBarBgTransparent()) {
            realColor = ColorUtil.getColor(fromColor, toColor, offset);
        } else {
            realColor = color;
        }
        mIconFontTextView.setTextColor(realColor);
        // Non-clickable buttons are dimmed to 60% opacity on every recolor.
        mIconFontTextView.setAlpha(isClickEnable() ? 1.f : 0.6f);
    }

    /**
     * {@link ZenvelixIconFontComponent} 默认实现的构造方法
     */
    public static class ZenvelixIconFontComponentBuilder implements IZenvelixIconFontComponent.Builder {
        @Override
        public IZenvelixIconFontComponent build(Context context) {
            return new ZenvelixIconFontComponent(context);
        }
    }
}
