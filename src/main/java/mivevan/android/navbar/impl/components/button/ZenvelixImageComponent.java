/*
 * Shows a navigation bar button as two stacked 24dp images, a normal one and a white variant, and
 * crossfades between them. Each setter passes the normal and white source together to
 * ZenvelixImageHandler, which owns both views. updateTheme reads whether the network theme asks
 * for the white icon. onRangeChange then turns the base class's force-white flag and the scroll
 * offset into a rate and hands it, with the click state, to the handler to set both alphas.
 */
package mivevan.android.navbar.impl.components.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.IZenvelixImageComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.uikit.image.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

public class ZenvelixImageComponent extends AbstractLayoutComponent implements IZenvelixImageComponent {

    private static final String TAG = ZenvelixImageComponent.class.getSimpleName();
    /**
     * True only while a network theme asks for white icons; every updateTheme call resets it
     * first.
     */
    private boolean mUseWhiteIcon = false;
    private ZenvelixImageHandler mZenvelixImageHandler;

    public ZenvelixImageComponent(Context context) {
        super(context);
        // Both images share this square 24dp size, converted to pixels.
        int width = UiUtils.dip2px(context, 24f);
        ZenvelixImageView zenvelixImageView = new ZenvelixImageView(context);
        zenvelixImageView.setPlaceHoldImageResId(R.drawable.transparent);
        zenvelixImageView.setAdjustViewBounds(true);
        zenvelixImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ZenvelixImageView whiteZenvelixImageView = new ZenvelixImageView(context);
        whiteZenvelixImageView.setPlaceHoldImageResId(R.drawable.transparent);
        whiteZenvelixImageView.setAdjustViewBounds(true);
        zenvelixImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mZenvelixImageHandler = new ZenvelixImageHandler(zenvelixImageView, whiteZenvelixImageView);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width, width);
        frameLayoutParams.gravity = Gravity.CENTER;
        mLayout.addView(zenvelixImageView, 0, frameLayoutParams);
        // Inserting the white view at index 0 after the normal one places it beneath the normal
        // view in drawing order. Both are centered in the same frame, so only their alphas decide
        // which one shows.
        mLayout.addView(whiteZenvelixImageView, 0, frameLayoutParams);
    }

    @Override
    public ZenvelixImageComponent setImageUrl(String url, String whiteUrl) {
        mZenvelixImageHandler.setImageUrl(url, whiteUrl);
        return this;
    }

    @Override
    public ZenvelixImageComponent setImageResource(int resourceId, int whiteResourceId) {
        mZenvelixImageHandler.setImageResource(resourceId, whiteResourceId);
        return this;
    }

    @Override
    public ZenvelixImageComponent setImageDrawable(Drawable drawable, Drawable whiteDrawable) {
        mZenvelixImageHandler.setImageDrawable(drawable, whiteDrawable);
        return this;
    }

    @Override
    public ZenvelixImageComponent setImageBitmap(Bitmap bitmap, Bitmap whiteBitmap) {
        mZenvelixImageHandler.setImageBitmap(bitmap, whiteBitmap);
        return this;
    }

    @Override
    public void updateTheme(IZenvelixTheme zenvelixTheme) {
        super.updateTheme(zenvelixTheme);
        // A null theme, no network theme, or a failure reading the flag leaves the normal icon in
        // use; failures are logged.
        boolean useWhiteIcon = false;
        if (zenvelixTheme != null && zenvelixTheme.hasNetTheme()) {
            try {
                useWhiteIcon = zenvelixTheme.useWhiteIcon();
            } catch (Throwable tr) {
                UniApi.getLogger().w(TAG, tr);
            }
        }
        mUseWhiteIcon = useWhiteIcon;
        // Reapplies the alphas at the current offset so the new icon choice shows at once.
        onRangeChange(getCurOffset());
    }

    @Override
    public void onRangeChange(float offset) {
        super.onRangeChange(offset);
        // 强制使用白色文字true, 则需要切换成白色
        float rate = isEnableForceWhiteText() ? 1 - offset : 0;
        // The click state must be set before onColorChange, which reads it to cap the alphas.
        mZenvelixImageHandler.setClickEnable(isClickEnable());
        mZenvelixImageHandler.onColorChange(rate, mUseWhiteIcon);
    }

    /**
     * {@link ZenvelixImageComponent} 默认实现的构造方法
     */
    public static class ZenvelixImageComponentBuilder implements IZenvelixImageComponent.Builder {
        @Override
        public IZenvelixImageComponent build(Context context) {
            return new ZenvelixImageComponent(context);
        }
    }
}
