/*
 * Builds a nav bar button as a frame layout with press feedback, holding a hidden badge view at
 * its right edge; subclasses add their own icon views to it. The scroll offset given to
 * onRangeChange fades an optional round background and is passed on to the badge so it can change
 * color. setEnableForceWhiteText and setClickEnable both re-run onRangeChange with the current
 * offset, so a change shows at once instead of on the next scroll. A theme update only switches
 * the badge between its two models.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvelix.commonui.navbar.base.BaseNavBarComponent;
import com.zenvelix.commonui.presslayout.ZenvelixPressFrameLayout;
import com.zenvelix.commonui.utils.UIDataTools;
import com.zenvelix.commonui.widget.ZenvelixBadgeView;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.UIUtils;

import mivevan.android.uniapi.UniApi;

public abstract class AbstractLayoutComponent extends BaseNavBarComponent {

    private static final String TAG = AbstractLayoutComponent.class.getSimpleName();
    /**
     * 红点
     */
    protected ZenvelixBadgeView mBadgeView;

    /**
     * 自定义的 Layout
     */
    protected final ZenvelixPressFrameLayout mLayout;
    protected final Context mContext;
    /**
     * 背景的 View
     */
    private View mBgView = null;

    /**
     * Kept apart from the layout's clickable flag so that subclasses can read it in onRangeChange
     * and dim their icons.
     */
    private boolean isClickEnable = true;

    public AbstractLayoutComponent(Context context) {
        mContext = context;
        final int mBadgeWidthHeight;

        mLayout = new ZenvelixPressFrameLayout(mContext);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Press feedback stays off until setOnClickListener supplies a listener, so a button that
        // cannot be tapped shows no press effect.
        mLayout.setEnablePressAction(false);

        mBadgeView = new ZenvelixBadgeView(mContext);
        mBadgeView.setVisibility(View.GONE);

        // The badge's minimum width and height are both 6.5 dp converted to pixels, so an empty
        // badge is still a small square dot.
        final int top = UIDataTools.dip2px(mContext, 6.5f);
        mBadgeWidthHeight = top;
        mBadgeView.setMinimumWidth(mBadgeWidthHeight);
        mBadgeView.setMinimumHeight(mBadgeWidthHeight);

        // -2 means WRAP_CONTENT for both sides, and the gravity centers the badge vertically
        // against the right edge.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        mBadgeView.setNeedAutoOffset(true);
        mLayout.addView(mBadgeView, params);
    }

    public void setOnClickListener(OnSingleClickListener onClickListener) {
        mLayout.setEnablePressAction(true);
        mLayout.setOnClickListener(onClickListener);
    }

    @Override
    public void setEnableButtonBackground(boolean enableButtonBackground) {
        mBadgeView.setEnableButtonBackgroundState(enableButtonBackground);
        if (enableButtonBackground) {
            // The background view is created only on the first enable. It is inserted at index 0,
            // behind the icon and the badge. Later calls only toggle its visibility, so enabling
            // it again never adds a second view.
            if (mBgView == null) {
                mBgView = new View(mContext);
                mBgView.setBackgroundResource(R.drawable.commonui_navbar_icon_dark_bg);
                int width = UIUtils.dip2px(mContext, 30);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
                layoutParams.gravity = Gravity.CENTER;
                mLayout.addView(mBgView, 0, layoutParams);
            }
            mBgView.setVisibility(View.VISIBLE);
        } else {
            if (mBgView != null) {
                mBgView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setEnableForceWhiteText(boolean enableForceWhiteText) {
        super.setEnableForceWhiteText(enableForceWhiteText);
        mBadgeView.setEnableForceWhiteText(enableForceWhiteText);
        // Re-applies the current offset so the badge and the background pick up the new text mode
        // right away.
        onRangeChange(getCurOffset());
    }

    @Override
    public View getView() {
        return mLayout;
    }

    @Override
    public void onRangeChange(float offset) {
        super.onRangeChange(offset);
        if (mBgView != null) {
            // The alpha is 1 - offset: at offset 0 the background is fully shown, at 0.5 it is
            // half transparent, and at 1 it is hidden.
            mBgView.setAlpha(1 - offset);
        }
        mBadgeView.onColorChange(offset);
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        boolean useWhiteIcon = false;
        // With no network theme, or when reading the theme throws, the badge falls back to the
        // non-white model. The failure is only logged.
        if (theme != null && theme.hasNetTheme()) {
            try {
                useWhiteIcon = theme.useWhiteIcon();
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG,e);
            }
        }
        mBadgeView.switchModel(useWhiteIcon);
    }

    public void showRedPointWithoutNum() {
        mBadgeView.showRedPointWithoutNum();
    }

    public void setBadgeCount(int count) {
        mBadgeView.setBadgeCount(count);
    }

    public void hideRedPoint() {
        // Only hides the badge view. It does not reset a count set earlier through setBadgeCount.
        mBadgeView.setVisibility(View.GONE);
    }

    public void setClickEnable(boolean clickEnable) {
        isClickEnable = clickEnable;
        // The layout's clickable flag stops taps, and the onRangeChange call lets subclasses
        // redraw in their dimmed or normal look.
        mLayout.setClickable(clickEnable);
        onRangeChange(getCurOffset());
    }

    public boolean isClickEnable() {
        return isClickEnable;
    }
}
