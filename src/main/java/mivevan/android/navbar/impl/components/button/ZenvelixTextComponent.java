/*
 * Shows a short text label as a navigation bar button and recolors it with scroll offset and
 * theme, using the same color rules as the icon-font button. setText reshapes the label to fit: up
 * to two characters stay on one line, and longer text is cut to four characters and split over two
 * lines at a smaller size. updateTheme, onRangeChange and setDefaultColor all end in
 * onColorChange. onColorChange picks the text color and dims it when the button cannot be clicked.
 */
package mivevan.android.navbar.impl.components.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.IZenvelixTextComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uniapi.UniApi;

public class ZenvelixTextComponent extends AbstractLayoutComponent implements IZenvelixTextComponent {

    private static final String TAG = ZenvelixTextComponent.class.getSimpleName();
    private static final int DEFAULT_COLOR = Color.parseColor("#333333");

    private int mNormalModelColor;
    /**
     * Color parsed from the network theme, or DEFAULT_COLOR when absent or unparsable;
     * onColorChange treats DEFAULT_COLOR as "no theme".
     */
    private int mThemeColor;
    /**
     * Start color of the scroll transition when the base class forces white text.
     */
    private final int mDarkModelColor = Color.WHITE;
    private TextView mTextView;

    public ZenvelixTextComponent(Context context) {
        super(context);
        // 默认颜色
        mNormalModelColor = DEFAULT_COLOR;
        mThemeColor = DEFAULT_COLOR;
        // 赋值TextView，设置文字大小、颜色和对其方法
        mTextView = new TextView(context);
        mTextView.setTextColor(DEFAULT_COLOR);
        mTextView.setGravity(Gravity.CENTER);
        // Initial size only; every setText call replaces it with 10dp or 14dp.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
        // Two lines fit the split form that setText produces.
        mTextView.setMaxLines(2);
        mLayout.addView(mTextView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置默认的颜色
     */
    @Override
    public ZenvelixTextComponent setDefaultColor(int normalModelColor) {
        if (this.mNormalModelColor != normalModelColor) {
            this.mNormalModelColor = normalModelColor;
            // Only a changed color triggers a recolor, applied at the current offset.
            onColorChange(getCurOffset());
        }
        return this;
    }

    @Override
    public ZenvelixTextComponent setText(String text) {
        // 默认字数超过2的时候换行
        int length = TextUtils.isEmpty(text) ? 0 : text.length();
        if (length > 2) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
            StringBuilder stringBuilder = new StringBuilder(text);
            if (length > 4) {
                stringBuilder.delete(4, length);
            }
            stringBuilder.insert(2, "\n");
            mTextView.setText(stringBuilder.toString());
        } else {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            mTextView.setText(text);
        }
        return this;
    }

    @Override
    public CharSequence getText() {
        return mTextView.getText();
    }

    @Override
    public void updateTheme(IZenvelixTheme zenvelixTheme) {
        super.updateTheme(zenvelixTheme);
        // Falls back to DEFAULT_COLOR when the theme is null, has no network theme, has an empty
        // color, or has a string Color.parseColor rejects; in the last case the exception is
        // logged.
        int textColor = DEFAULT_COLOR;
        if (zenvelixTheme != null && zenvelixTheme.hasNetTheme() &&
                !TextUtils.isEmpty(zenvelixTheme.getTextColor())) {
            try {
                textColor = Color.parseColor(zenvelixTheme.getTextColor());
            } catch (Throwable tr) {
                UniApi.getLogger().w(TAG, tr);
            }
        }
        mThemeColor = textColor;
        // Reapplies colors at the current offset so a theme change shows at once.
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
        int fromColor;
        // Force-white takes effect only while the disable-at-start flag is off; with that flag on,
        // the transition starts from the default color instead.
        if (isDisableThemeWhenOffsetStart()) {
            fromColor = mNormalModelColor;
        } else if (isEnableForceWhiteText()) {
            fromColor = mDarkModelColor;
        } else {
            fromColor = color;
        }
        // 目标颜色
        int toColor = color;
        // The color comes from ColorUtil.getColor only when the bar background is transparent and
        // the two colors differ. Otherwise the target color is set directly, whatever the offset.
        if (fromColor != toColor && isTitleBarBgTransparent()) {
            realColor = ColorUtil.getColor(fromColor, toColor, offset);
        } else {
            realColor = color;
        }
        mTextView.setTextColor(realColor);
        // Non-clickable labels are dimmed to 60% opacity on every recolor.
        mTextView.setAlpha(isClickEnable() ? 1.f : 0.6f);
    }

    /**
     * {@link ZenvelixTextComponent} 默认实现的构造方法
     */
    public static class ZenvelixTextComponentBuilder implements IZenvelixTextComponent.Builder {
        @Override
        public IZenvelixTextComponent build(Context context) {
            return new ZenvelixTextComponent(context);
        }
    }
}
