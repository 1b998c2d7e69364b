/*
 * A plain text button for the title bar. Unlike its parent, setText shows the whole text at 14dip
 * and does not split it. Empty updateTheme and onRangeChange overrides stop the parent's theme and
 * scroll color logic, so color, bold, background and size change only when a caller asks. Width
 * starts at the title bar button width dimension and can be replaced by setTextLayoutParams;
 * height stays at the title bar height dimension.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.zenvelix.thememanager.ThemeManager;
import com.taobao.btrip.R;

public class ZenvelixTextButtonComponent extends ZenvelixTextComponent {
    private static final String TAG = ZenvelixTextButtonComponent.class.getSimpleName();

    /**
     * These are separate from the parent's private fields with the same names, and the getters
     * below return these values.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    public ZenvelixTextButtonComponent(Context context) {
        super(context);
        initViewWidthAndHeight();
    }

    private void initViewWidthAndHeight() {
        mViewWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_button_width);
        mViewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_height);
    }

    @Override
    public ZenvelixTextButtonComponent setText(String text) {
        // For example, "Confirm" shows in full at 14dip, where the parent would show "Co\nnf" at
        // 10dip.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTextView.setText(text);
        return this;
    }

    @Override
    public CharSequence getText() {
        return mTextView.getText();
    }

    /**
     * Left empty so a theme change never recolors this button. Because super is not called, the
     * parent's theme handling is skipped as well.
     */
    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {

    }

    /**
     * Left empty so scrolling never blends the text color and the parent's range handling is
     * skipped too.
     */
    @Override
    public void onRangeChange(float offset) {

    }

    @Override
    public int getViewWidth() {
        return mViewWidth;
    }

    @Override
    public int getViewHeight() {
        return mViewHeight;
    }

    public void setTextColor(String textColor) {
        // A null or empty string leaves the current color unchanged.
        if (TextUtils.isEmpty(textColor)) {
            return;
        }
        // Color.parseColor throws for strings it cannot parse, such as "#GG0000". The error is
        // logged and the old color is kept.
        try {
            int color = Color.parseColor(textColor);
            mTextView.setTextColor(color);
        } catch (Throwable e) {
            mivevan.android.uniapi.UniApi.getLogger().w(TAG, e);
        }
    }

    public void setTextBold(boolean isBold) {
        try {
            mTextView.getPaint().setFakeBoldText(isBold);
        } catch (Throwable e) {
            mivevan.android.uniapi.UniApi.getLogger().w(TAG, e);
        }
    }

    /**
     * 设置文字布局参数
     * @param width 楼层宽
     * @param height 楼层高
     */
    public void setTextLayoutParams(int width, int height) {
        // Only FrameLayout params are edited. The parent constructor installs that type, so this
        // check passes unless the params were replaced.
        if (mTextView.getLayoutParams() instanceof FrameLayout.LayoutParams == false) {
            return;
        }
        // After this, getViewWidth reports the new width; getViewHeight keeps returning the
        // dimension value.
        mViewWidth = width;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTextView.getLayoutParams();
        // The existing params object is changed in place rather than replaced.
        params.width = width;
        params.height = height;
    }

    /**
     * 设置文字背景图
     * @param backgroundRes 控件背景图
     */
    public void setBackgroundResource(int backgroundRes) {
        // A positive resource id is applied; 0 or a negative value removes the background.
        if (backgroundRes > 0){
            mTextView.setBackgroundResource(backgroundRes);
        } else {
            mTextView.setBackground(null);
        }
    }

}
