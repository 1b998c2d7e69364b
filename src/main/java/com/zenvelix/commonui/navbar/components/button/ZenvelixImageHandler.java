/*
 * Cross-fades a pair of image views, one normal and one white, by giving them complementary
 * alphas. Each setImage call fills both views of the pair. onColorChange works out both alphas
 * from a single white alpha. setClickEnable must be called before onColorChange for the dimming
 * cap to apply.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zenvelix.commonui.widget.ZenvelixImageView;

@SuppressWarnings("unused")
public class ZenvelixImageHandler {

    private ZenvelixImageView mZenvelixImageView;
    private ZenvelixImageView mWhiteZenvelixImageView;

    private boolean isClickEnable = true;

    public ZenvelixImageHandler(ZenvelixImageView zenvelixImageView, ZenvelixImageView whiteZenvelixImageView) {
        mZenvelixImageView = zenvelixImageView;
        mWhiteZenvelixImageView = whiteZenvelixImageView;
        // The white view starts hidden until the first onColorChange sets its alpha.
        mWhiteZenvelixImageView.setAlpha(0);
    }

    public ZenvelixImageHandler setImageUrl(String url, String whiteUrl) {
        mZenvelixImageView.setImageUrlSkipAutoSize(url);
        mWhiteZenvelixImageView.setImageUrlSkipAutoSize(whiteUrl);
        return this;
    }

    public ZenvelixImageHandler setImageResource(int resId, int whiteResId) {
        mZenvelixImageView.setImageResource(resId);
        mWhiteZenvelixImageView.setImageResource(whiteResId);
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

    /**
     * The normal alpha is 1 - whiteAlpha. useWhiteIcon overrides this with white 1 and normal 0.
     * When clicks are disabled, each alpha is capped at 0.6. Example: whiteAlpha 0.3 while
     * disabled gives normal 0.7, capped to 0.6, and white stays at 0.3.
     */
    public void onColorChange(float whiteAlpha, boolean useWhiteIcon) {
        float blackAlpha = 1 - whiteAlpha;
        if (useWhiteIcon) {
            whiteAlpha = 1;
            blackAlpha = 0;
        }
        if (!isClickEnable) {
            if (blackAlpha > 0.6f) {
                blackAlpha = 0.6f;
            }
            if (whiteAlpha > 0.6f) {
                whiteAlpha = 0.6f;
            }
        }
        mZenvelixImageView.setAlpha(blackAlpha);
        mWhiteZenvelixImageView.setAlpha(whiteAlpha);
    }
}
