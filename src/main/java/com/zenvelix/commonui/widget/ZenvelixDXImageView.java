/*
 * Extends the URL image view so that loading goes through a ZenvelixImageLoadFeature. The
 * constructor adds that feature and removes the stock ImageLoadFeature, and the load, placeholder,
 * pause, resume and reload overrides forward to it. The shape, corner and stroke setters share one
 * ImageShapeFeature that is created on first use. When an offset is non-zero, drawables are shown
 * through a matrix that scales them to cover the view and shifts them by that offset, and the
 * matrix is rebuilt whenever the frame changes.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zenvelix.commonui.uikit.features.ZenvelixImageLoadFeature;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.features.ImageLoadFeature;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import mivevan.android.uniapi.UniApi;

/**
 * Image view that loads through ZenvelixImageLoadFeature instead of the stock ImageLoadFeature. It
 * can also crop the image to fill the view at an adjustable offset.
 */
public class ZenvelixDXImageView extends TUrlImageView {
    public static final String TAG = "ZenvelixDXImageView";

    /**
     * Created in init. The load-related overrides forward to it instead of to the superclass.
     */
    private ZenvelixImageLoadFeature mImageLoadFeature;
    private ImageShapeFeature mImageShapeFeature;

    /**
     * Offsets are fractions of the scaled image size. While either one is non-zero, setScaleType
     * is ignored and the offset matrix is used instead.
     */
    private double mOffsetX;
    private double mOffsetY;

    public ZenvelixDXImageView(Context context) {
        super(context);
        init();
    }

    public ZenvelixDXImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZenvelixDXImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only stores the values. They apply on the next setImageDrawable or frame change, not to the
     * image already shown.
     */
    public void setOffset(double x, double y) {
        mOffsetX = x;
        mOffsetY = y;
    }

    void init() {
        mImageLoadFeature = new ZenvelixImageLoadFeature();
        addFeature(mImageLoadFeature);
        removeFeature(ImageLoadFeature.class);
    }

    private ImageShapeFeature getImageShapeFeature() {
        // Created and added only once, so a view that never uses shapes has no shape feature.
        if (null == mImageShapeFeature) {
            mImageShapeFeature = new ImageShapeFeature();
            addFeature(mImageShapeFeature);
        }
        return mImageShapeFeature;
    }

    public void setImageCustom(String url, PhenixOptions options) {
        try {
            // GIF URLs turn auto-sizing off. Nothing here turns it back on for later URLs, so that
            // needs setSkipAutoSize(false).
            if (url != null && url.endsWith(".gif")) {
                mImageLoadFeature.skipAutoSize(true);
            }
            mImageLoadFeature.setImageUrl(url, (String) null, false, false, options);
        } catch (Throwable e) {
            // Any Throwable is logged as a warning and swallowed, so callers get no signal that
            // the load did not start.
            UniApi.getLogger().w(TAG, e);
        }
    }

    @Override
    public void setSkipAutoSize(boolean skipAutoSize) {
        mImageLoadFeature.skipAutoSize(skipAutoSize);
    }

    @Override
    public void setAutoRelease(boolean enable) {
        super.setAutoRelease(enable);
    }

    @Override
    public void setPlaceHoldForeground(Drawable foreground) {
        mImageLoadFeature.setPlaceHoldForeground(foreground);
    }

    @Override
    public void setPlaceHoldImageResId(int resId) {
        mImageLoadFeature.setPlaceHoldImageResId(resId);
    }


    public void setShape(int shape) {
        getImageShapeFeature().setShape(shape);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        getImageShapeFeature().setCornerRadius(topLeft, topRight, bottomLeft, bottomRight);
    }

    public void setStrokeColor(int color) {
        // Both stroke setters enable the stroke, so setting either the colour or the width alone
        // turns it on.
        getImageShapeFeature().setStrokeEnable(true);
        getImageShapeFeature().setStrokeColor(color);
    }

    public void setStrokeWidth(float width) {
        getImageShapeFeature().setStrokeEnable(true);
        getImageShapeFeature().setStrokeWidth(width);
    }

    @Override
    public void resume() {
        mImageLoadFeature.resume();
    }

    @Override
    public void pause() {
        mImageLoadFeature.pause();
    }

    @Override
    public ImageLoadFeature succListener(IPhenixListener<SuccPhenixEvent> listener) {
        mImageLoadFeature.succListener(listener);
        return null;
    }

    @Override
    public void setStrategyConfig(Object config) {
        mImageLoadFeature.setStrategyConfig(config);
    }

    @Override
    public void reload() {
        mImageLoadFeature.reload(false);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A null drawable or zero offsets take the normal path. Otherwise the drawable is placed
        // through the offset matrix.
        if (null != drawable && (0 != mOffsetX || 0 != mOffsetY)) {
            setImageByOffset(drawable, mOffsetX, mOffsetY);
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (0 != mOffsetX || 0 != mOffsetY) {
            //如果设置了偏移量，则scaleType不生效。
        } else {
            super.setScaleType(scaleType);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The matrix depends on the view size, so it is rebuilt only when the frame actually
        // changed and both an offset and a drawable exist.
        if (changed && (0 != mOffsetX || 0 != mOffsetY) && null != getDrawable()) {
            setImageByOffset(getDrawable(), mOffsetX, mOffsetY);
        }
        return changed;
    }

    private void setImageByOffset(Drawable drawable, double offsetX, double offsetY) {
        int width = getWidth();
        int height = getHeight();
        int dWidth = drawable.getIntrinsicWidth();
        int dHeight = drawable.getIntrinsicHeight();
        // A drawable with a zero intrinsic size cannot be scaled, so it is shown unchanged.
        if (dWidth == 0 || dHeight == 0) {
            super.setImageDrawable(drawable);
        } else {
            // Centre-crop scale: the larger ratio makes the image cover both dimensions. For a
            // 100x100 view and a 200x100 image, scale is max(0.5, 1.0) = 1.0, newWidth is 200 and
            // left is -50.
            float scale = Math.max(1.0f * width / dWidth, 1.0f * height / dHeight);
            int newWidth = (int) (dWidth * scale);
            int newHeight = (int) (dHeight * scale);
            int left = (width - newWidth) / 2;
            int top = (height - newHeight) / 2;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate(left, top);
            int offsetLeft = (int) (newWidth * offsetX);
            int offsetTop = (int) (newHeight * offsetY);
            // The shift is clamped to half the overflow so no gap opens at an edge. In the example
            // above, offsetX 0.1 gives offsetLeft 20, within the limit of 50. offsetX 0.5 gives
            // 100, which is clamped to 50 and lines the image's right edge up with the view's.
            // With no vertical overflow the limit is 0, so offsetTop becomes 0.
            int _boundaryWidth = (newWidth - width) / 2;
            int _boundaryHeight = (newHeight - height) / 2;
            offsetLeft = offsetLeft >= _boundaryWidth ? _boundaryWidth : offsetLeft;
            offsetLeft = offsetLeft <= -_boundaryWidth ? -_boundaryWidth : offsetLeft;
            offsetTop = offsetTop >= _boundaryHeight ? _boundaryHeight : offsetTop;
            offsetTop = offsetTop <= -_boundaryHeight ? -_boundaryHeight : offsetTop;
            matrix.postTranslate(-offsetLeft, -offsetTop);
            // Calls super.setScaleType directly because the override ignores scale types while an
            // offset is set.
            super.setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
            super.setImageDrawable(drawable);
            postInvalidate();
        }
    }
}
