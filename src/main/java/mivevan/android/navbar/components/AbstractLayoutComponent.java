/*
 * Shared base for slot components whose content sits in a pressable frame that fills its parent.
 * The frame always holds a hidden badge view placed at the right and centred vertically. It may
 * also gain a 30dp background view, inserted at child index 0 so that it draws beneath the others.
 * onRangeChange stores the scroll offset, fades that background out as the offset rises, and
 * passes the offset to the badge. Setters that change appearance replay the stored offset, so the
 * change shows without waiting for the next scroll.
 */
package mivevan.android.navbar.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.widget.ZenvelixBadgeView;
import mivevan.android.navbar.widget.presslayout.ZenvelixPressFrameLayout;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

/**
 * 抽象出Middle Right Left 的通用实现
 *
 */
public abstract class AbstractLayoutComponent extends BaseNavBarComponent {
    private static final String TAG = "AbstractLayoutComponent";

    protected final Context mContext;
    /**
     * 主要内容区域
     */
    protected final ZenvelixPressFrameLayout mLayout;
    /**
     * Created lazily on the first enable and only hidden afterwards, never removed, so repeated
     * toggles reuse one view.
     */
    private View mBgView = null;
    /**
     * Mirrors the clickable state of mLayout; it starts true.
     */
    private boolean isClickEnable = true;
    protected ZenvelixBadgeView mBadgeView;

    public AbstractLayoutComponent(Context context) {
        mContext = context;
        mLayout = new ZenvelixPressFrameLayout(context);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 默认关闭按压效果，设置点击监听后再开启
        mLayout.setEnablePressAction(false);

        mBadgeView = new ZenvelixBadgeView(context);
        mBadgeView.setVisibility(View.GONE);
        // Used as both minimum width and minimum height, so the badge is never smaller than 6.5dp
        // in either direction.
        int padding = UiUtils.dip2px(context, 6.5f);
        mBadgeView.setMinimumWidth(padding);
        mBadgeView.setMinimumHeight(padding);
        FrameLayout.LayoutParams badgeViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        badgeViewParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        mBadgeView.setNeedAutoOffset(true);
        mLayout.addView(mBadgeView, badgeViewParams);
    }

    /**
     * Press feedback is switched on only here, so a component without a listener never shows a
     * pressed state.
     */
    public void setOnClickListener(OnSingleClickListener listener) {
        mLayout.setEnablePressAction(true);
        mLayout.setOnClickListener(listener);
    }

    @Override
    public void setEnableButtonBackground(boolean isEnableButtonBackground) {
        mBadgeView.setEnableButtonBackgroundState(isEnableButtonBackground);
        if (isEnableButtonBackground) {
            if (mBgView == null) {
                mBgView = new View(mContext);
                mBgView.setBackgroundResource(R.drawable.navbar_icon_dark_bg);
                int size = UiUtils.dip2px(mContext, 30);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                layoutParams.gravity = Gravity.CENTER;
                // Index 0 puts it below the badge and any existing children, so it acts as a
                // backdrop.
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
    public void setEnableForceWhiteText(boolean isEnableForceWhiteText) {
        // Replays the stored offset so the badge and background at once reflect the new text mode.
        super.setEnableForceWhiteText(isEnableForceWhiteText);
        mBadgeView.setEnableForceWhiteText(isEnableForceWhiteText);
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
            mBgView.setAlpha(1 - offset);
        }
        mBadgeView.onColorChange(offset);
    }

    @Override
    public void updateTheme(IZenvelixTheme theme) {
        boolean useWhiteIcon = false;
        if (theme != null && theme.hasNetTheme()) {
            try {
                useWhiteIcon = theme.useWhiteIcon();
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
        mBadgeView.switchModel(useWhiteIcon);
    }

    public void showRedPointWithoutNum() {
        mBadgeView.showRedPointWithoutNum();
    }

    public void setBadgeCount(int badgeCount) {
        mBadgeView.setBadgeCount(badgeCount);
    }

    /**
     * Only hides the view; the badge count set earlier is left as it was.
     */
    public void hideRedPoint() {
        mBadgeView.setVisibility(View.GONE);
    }

    /**
     * Updates the flag and clickability, then replays the stored offset so onRangeChange overrides
     * can restyle for the new state.
     */
    public void setClickEnable(boolean clickEnable) {
        isClickEnable = clickEnable;
        mLayout.setClickable(clickEnable);
        onRangeChange(getCurOffset());
    }

    public boolean isClickEnable() {
        return isClickEnable;
    }
}
