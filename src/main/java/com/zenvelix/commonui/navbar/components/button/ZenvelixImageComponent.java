/*
 * Shows a nav bar button as two stacked 24 dp images, a normal one and a white one, both centered
 * and handed to ZenvelixImageHandler. Each setImage method passes a normal and white pair straight
 * to the handler. On every onRangeChange, the white image's alpha is 1 minus the offset when
 * force-white text is on, and 0 otherwise. A network theme that asks for white icons makes the
 * handler show only the white image. The current click state is passed first so the handler can
 * dim both images.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

@SuppressWarnings("unused")
public class ZenvelixImageComponent extends AbstractLayoutComponent {

    private static final String TAG = ZenvelixImageComponent.class.getSimpleName();
    /**
     * 当前状态是否支持白色 Icon
     */
    private boolean mUseWhiteIcon = false;
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    private ZenvelixImageHandler mZenvelixImageHandler;

    public ZenvelixImageComponent(Context context) {
        super(context);

        final int width = UIUtils.dip2px(24);

        final ZenvelixImageView normalImageView = new ZenvelixImageView(context);
        normalImageView.setPlaceHoldImageResId(R.drawable.transparent);
        normalImageView.setAdjustViewBounds(true);
        normalImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        final ZenvelixImageView whiteZenvelixImageView = new ZenvelixImageView(context);
        whiteZenvelixImageView.setPlaceHoldImageResId(R.drawable.transparent);
        whiteZenvelixImageView.setAdjustViewBounds(true);
        normalImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);


        mZenvelixImageHandler = new ZenvelixImageHandler(normalImageView, whiteZenvelixImageView);

        // Both views share one set of params: a 24 dp square centered in the button.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
        layoutParams.gravity = Gravity.CENTER;
        // Both views are inserted at index 0, so they sit below the badge. The view inserted
        // second becomes child 0.
        mLayout.addView(normalImageView, 0, layoutParams);
        mLayout.addView(whiteZenvelixImageView, 0, layoutParams);

        initViewWidthAndHeight();
    }

    private void initViewWidthAndHeight() {
        mViewWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_button_width);
        mViewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_height);
    }

    public ZenvelixImageComponent setImageUrl(String url, String whiteUrl) {
        mZenvelixImageHandler.setImageUrl(url, whiteUrl);
        return this;
    }

    public ZenvelixImageComponent setImageResource(int resId, int whiteResId) {
        mZenvelixImageHandler.setImageResource(resId, whiteResId);
        return this;
    }

    public ZenvelixImageComponent setImageDrawable(Drawable drawable, Drawable whiteDrawable) {
        mZenvelixImageHandler.setImageDrawable(drawable, whiteDrawable);
        return this;
    }

    public ZenvelixImageComponent setImageBitmap(Bitmap bitmap, Bitmap whiteBitmap) {
        mZenvelixImageHandler.setImageBitmap(bitmap, whiteBitmap);
        return this;
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        super.updateTheme(theme);

        // Reads the white-icon flag the same way the parent does, but stores it here for
        // onRangeChange. A failure to read it is logged and the flag stays false.
        boolean useWhiteIcon = false;
        // 当前主题
        if (theme != null && theme.hasNetTheme()) {
            try {
                useWhiteIcon = theme.useWhiteIcon();
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG,e);
            }
        }
        mUseWhiteIcon = useWhiteIcon;
        // Re-applies the current offset so the chosen icon shows without waiting for a scroll.
        onRangeChange(getCurOffset());
    }

    @Override
    public void onRangeChange(float offset) {
        super.onRangeChange(offset);

        // Example: with force-white text on and offset 0.25, the white alpha is 0.75, and the
        // handler gives the normal image 0.25. With force-white text off, the white image is
        // hidden and the normal image is fully shown.
        final float whiteAlpha;
        if (isEnableForceWhiteText()) {
            whiteAlpha = 1 - offset;
        } else {
            whiteAlpha = 0;
        }
        // Set before onColorChange, because the handler caps both alphas based on this flag.
        mZenvelixImageHandler.setClickEnable(isClickEnable());
        mZenvelixImageHandler.onColorChange(whiteAlpha, mUseWhiteIcon);
    }

    @Override
    public int getViewWidth() {
        return this.mViewWidth;
    }

    @Override
    public int getViewHeight() {
        return this.mViewHeight;
    }
}
