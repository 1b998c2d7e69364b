/*
 * A title bar text label: a centered TextView is placed in the inherited layout. Its color is
 * worked out from a normal color, a theme text color and a forced-white start color.
 * setDefaultColor, updateTheme and onRangeChange all lead to onColorChange. That method picks a
 * start and end color, blends them by scroll offset while the title bar is transparent, and dims
 * the text when clicking is disabled. setText folds labels longer than two characters into two
 * short lines.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvelix.commonui.utils.ColorUtil;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.btrip.R;

import mivevan.android.uikit.style.fd;

public class ZenvelixTextComponent extends AbstractLayoutComponent {

    private static final String TAG = ZenvelixTextComponent.class.getSimpleName();

    protected TextView mTextView;

    private final int mDarkModelColor = Color.WHITE;

    /**
     * DEFAULT_COLOR also acts as the marker for "no theme color" in onColorChange, so a theme
     * color equal to it counts as unset.
     */
    private static final int DEFAULT_COLOR = fd.color_darkgray;
    private int mNormalModelColor = DEFAULT_COLOR;

    private int mThemeColor = DEFAULT_COLOR;

    private int mViewWidth = 0;
    private int mViewHeight = 0;


    public ZenvelixTextComponent(Context context) {
        super(context);
        mTextView = new TextView(context);
        mTextView.setTextColor(mNormalModelColor);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
        mTextView.setMaxLines(2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mTextView.setLayoutParams(params);
        // Index 0 puts the text first among mLayout's children, so it draws beneath any others.
        mLayout.addView(mTextView, 0);
        initViewWidthAndHeight();
    }

    private void initViewWidthAndHeight() {
        mViewWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_button_width);
        mViewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_height);
    }

    public ZenvelixTextComponent setDefaultColor(int color) {
        // The color is recomputed only when the value actually changes.
        if (mNormalModelColor != color) {
            mNormalModelColor = color;
            onColorChange(getCurOffset());
        }
        return this;
    }

    public ZenvelixTextComponent setText(String text) {
        // Null or empty text has length 0 and takes the 14dip branch.
        int textLen = TextUtils.isEmpty(text) ? 0 : text.length();
        // For example, "ABCDEF" is cut to "ABCD" and shown as "AB\nCD" at 10dip, and "ABC" becomes
        // "AB\nC". Texts of one or two characters are left as they are, at 14dip.
        if (textLen > 2) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            StringBuilder sb = new StringBuilder(text);
            if (textLen > 4) {
                sb.delete(4, textLen);
            }
            sb.insert(2, "\n");
            mTextView.setText(sb.toString());
        } else {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTextView.setText(text);
        }
        return this;
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        super.updateTheme(theme);
        int iconColor = DEFAULT_COLOR;
        // The theme color is used only when there is a net theme with a non-empty text color; a
        // parse failure is logged and DEFAULT_COLOR is used.
        if (theme != null && theme.hasNetTheme() && !TextUtils.isEmpty(theme.getTextColor())) {
            try {
                iconColor = Color.parseColor(theme.getTextColor());
            } catch (Throwable e) {
                mivevan.android.uniapi.UniApi.getLogger().w(TAG, e);
            }
        }
        // This always overwrites, so a null theme resets the field to the unset marker.
        mThemeColor = iconColor;
        onColorChange(getCurOffset());
    }

    @Override
    public void onRangeChange(float offset) {
        super.onRangeChange(offset);
        onColorChange(offset);
    }

    private void onColorChange(float offset) {
        // Example: with no theme, disableTheme false and forceWhite true, the end color is
        // mNormalModelColor and the start is white. On a transparent bar, the result is
        // ColorUtil.getColor(white, normal, offset).
        int newColor = mThemeColor;
        //主题色未初始化
        if (mThemeColor == DEFAULT_COLOR) {
            //如果透明时需要不受更换主题色的影响
            if (isDisableThemeWhenOffsetStart()) {
                newColor = DEFAULT_COLOR;
            } else {
                newColor = mNormalModelColor;
            }
        }

        int startColor;
        //开始颜色是默认当前颜色
        if (isDisableThemeWhenOffsetStart()) {
            startColor = mNormalModelColor;
        } else if (isEnableForceWhiteText()) {
            //强制白字的时候，开始颜色是白色
            startColor = mDarkModelColor;
        } else {
            startColor = newColor;
        }
        //标题栏透明时按偏移渐变
        if (startColor != newColor && isTitleBarBgTransparent()) {
            newColor = ColorUtil.getColor(startColor, newColor, offset);
        }

        mTextView.setTextColor(newColor);
        // Alpha is set again on every color change: 1.0 when clickable, 0.6 when not.
        mTextView.setAlpha(isClickEnable() ? 1.0f : 0.6f);
    }


    @Override
    public int getViewWidth() {
        // The fixed dimension values read once in the constructor.
        return mViewWidth;
    }

    @Override
    public int getViewHeight() {
        return mViewHeight;
    }
}
