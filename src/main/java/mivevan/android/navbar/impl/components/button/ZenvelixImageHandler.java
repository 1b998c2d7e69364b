/*
 * Keeps a normal and a white image view in step: every setter loads both at once, and
 * onColorChange sets their alphas so that one fades in as the other fades out. The white view
 * starts hidden. The click state set through setClickEnable caps both alphas while the button is
 * disabled.
 */
package mivevan.android.navbar.impl.components.button;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import mivevan.android.uikit.image.ZenvelixImageView;

public class ZenvelixImageHandler {

    private ZenvelixImageView mZenvelixImageView;
    private ZenvelixImageView mWhiteZenvelixImageView;
    private boolean isClickEnable = true;

    public ZenvelixImageHandler(ZenvelixImageView zenvelixImageView, ZenvelixImageView whiteZenvelixImageView) {
        this.mZenvelixImageView = zenvelixImageView;
        this.mWhiteZenvelixImageView = whiteZenvelixImageView;
        // Only the normal image is visible until onColorChange first runs.
        this.mWhiteZenvelixImageView.setAlpha(0f);
    }

    public ZenvelixImageHandler setImageUrl(String url, String whiteUrl) {
        mZenvelixImageView.setImageUrlSkipAutoSize(url);
        mWhiteZenvelixImageView.setImageUrlSkipAutoSize(whiteUrl);
        return this;
    }

    public ZenvelixImageHandler setImageResource(int resourceId, int whiteResourceId) {
        mZenvelixImageView.setImageResource(resourceId);
        mWhiteZenvelixImageView.setImageResource(whiteResourceId);
        return this;
    }

    public ZenvelixImageHandler setImageDrawable(Drawable drawable, Drawable whiteDrawable) {
        mZenvelixImageView.setImageDrawable(drawable);
        mWhiteZenvelixImageView.setImageDrawable(whiteDrawable);
        return this;
    }

    public ZenvelixImageHandler setImageBitmap(Bitmap bitmap, Bitmap whiteBitmap) {
        mZenvelixImageView.setImageBitmap(bitmap);
        mWhiteZenvelixImageView.setImageBitmap(whiteBitmap);
        return this;
    }

    public void setClickEnable(boolean clickEnable) {
        isClickEnable = clickEnable;
    }

    public void onColorChange(float offset, boolean useWhiteIcon) {
        // The rate becomes the white view's alpha and its complement the normal view's;
        // useWhiteIcon pins the white view at 1 and the normal one at 0. Example: rate 0.25 gives
        // the white view 0.25 and the normal view 0.75.
        float floating = useWhiteIcon ? 1f : offset;
        float whiteFloating = useWhiteIcon ? 0f : 1 - offset;
        // 未激活状态下 正常状态设置为100%透明度的60%,浮动设置为100%透明度的60%
        if (!isClickEnable) {
            // The cap does not scale the alphas: with rate 0.25 while disabled, the white view
            // keeps 0.25 and the normal view drops from 0.75 to 0.6.
            floating = Math.min(floating, 0.6f);
            whiteFloating = Math.min(whiteFloating, 0.6f);
        }
        mZenvelixImageView.setAlpha(whiteFloating);
        mWhiteZenvelixImageView.setAlpha(floating);
    }

}
