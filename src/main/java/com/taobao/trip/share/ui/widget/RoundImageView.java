/*
 * Renders the image drawable clipped to a circle or a rounded rectangle. onDraw paints the
 * drawable into an offscreen ARGB bitmap, positioned by the scale type through configureBounds. It
 * then composites a black shape mask from getBitmap using DST_IN, so only pixels inside the shape
 * survive, and draws the result to the view. The composited bitmap (held weakly) and the mask are
 * both cached; invalidate and onSizeChanged drop them so the next draw rebuilds. Shape, radius and
 * corner type come from XML attributes in init or from the setters.
 */
package com.taobao.trip.share.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.taobao.btrip.R;

import java.lang.ref.WeakReference;

public class RoundImageView extends ImageView {
    public static final int TYPE_CIRCLE = 0; // 画圆形
    public static final int TYPE_ROUND = 1; // 画圆角矩形

    /**
     * Default radius in dp; init converts it to pixels.
     */
    private static final int BODER_RADIUS_DEFAULT = 10; // 图片的圆角大小

    private Paint mPaint;
    /**
     * Radius in pixels. For one-sided corner types it also sets the height or width of the rounded
     * strip, which is twice this value.
     */
    private int mBorderRadius; // 圆角大小
    /**
     * Chooses which corners are rounded when type is TYPE_ROUND; the circle mask ignores it.
     */
    private CornerType mCornerType = CornerType.ALL;
    /**
     * Only TYPE_ROUND gives a rounded rectangle; getBitmap draws a circle for any other value.
     */
    private int type;// 图片变换的类型

    // 遮罩的bitmap
    private Bitmap mMaskBitmap;
    /**
     * A weak reference lets the composited bitmap be garbage-collected; onDraw rebuilds it when
     * get() returns null.
     */
    private WeakReference<Bitmap> mWeakBitmap;

    // 控制的Xfermode
    private Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Reads radius and type from the attributes, as the two-argument constructor does.
     */
    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Only stores the value; no redraw is requested here.
     */
    public void setBorderRadius(int borderRadius) {
        this.mBorderRadius = borderRadius;
    }

    /**
     * Only stores the value, like setBorderRadius; it is compared against TYPE_ROUND when the mask
     * is built.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void invalidate() {
        // The caches are cleared before the redraw is requested, so every invalidate re-renders
        // the offscreen bitmap and the mask.
        mWeakBitmap = null;
        mMaskBitmap = null;
        super.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both cached bitmaps were sized to the old view dimensions, so they are dropped.
        mWeakBitmap = null;
        mMaskBitmap = null;
    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.RoundByXfermode);
        // 设置默认的圆角大小
        int defSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                BODER_RADIUS_DEFAULT, getResources().getDisplayMetrics());
        // Falls back to 10dp in pixels, e.g. 20px at density 2.0.
        mBorderRadius = arr.getDimensionPixelSize(
                R.styleable.RoundByXfermode_borderRadius, defSize);

        // 获得类型
        type = arr.getInt(R.styleable.RoundByXfermode_type, TYPE_CIRCLE);
        // A TypedArray must be recycled once its values have been read.
        arr.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuild only when the cached bitmap was cleared, reclaimed or recycled; otherwise skip
        // straight to drawing it.
        Bitmap bitmap = mWeakBitmap == null ? null : mWeakBitmap.get();
        // On a cache hit the whole block is skipped, and the bitmap is drawn once at the end.
        if (bitmap == null || bitmap.isRecycled()) {
            Drawable mDrawable = getDrawable();
            // super.onDraw is never called, so a view without a drawable draws nothing.
            if (mDrawable != null) {

                int dWidth = mDrawable.getIntrinsicWidth();
                int dHeight = mDrawable.getIntrinsicHeight();

                // The bitmap is view-sized, so width and height must be positive or createBitmap
                // throws.
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

                Canvas drawCanvas = new Canvas(bitmap);

                float scale = 1.0f;
                if (type == TYPE_ROUND) {
                    scale = Math.max(getWidth() * 1.0f / dWidth, getHeight() * 1.0f / dHeight);
                } else {
                    scale = Math.min(dWidth, dHeight);
                }
                // Save and restore limit the matrix to the drawable, so the mask is later drawn in
                // plain view coordinates.
                int saveId = drawCanvas.save();
                Matrix matrix = null;
                // FIT_XY stretches the drawable over the whole view and needs no matrix.
                if (getScaleType() == ScaleType.FIT_XY) {
                    mDrawable.setBounds(0, 0, getWidth(), getHeight());
                } else {
                    matrix = new Matrix();
                    // configureBounds only fills the matrix; the drawable keeps whatever bounds it
                    // already has.
                    configureBounds(mDrawable, matrix);
                }
                if (null != matrix)
                    drawCanvas.concat(matrix);
                mDrawable.draw(drawCanvas);
                drawCanvas.restoreToCount(saveId);

                // The mask is kept until the next invalidate or size change, so type or corner
                // changes alone do not show until then.
                if (mMaskBitmap == null || mMaskBitmap.isRecycled()) {
                    mMaskBitmap = getBitmap();
                }
                // The reset clears anything left on the shared paint before the mask pass.
                mPaint.reset();
                mPaint.setFilterBitmap(false);

                // DST_IN keeps the image only where the mask is opaque, scaled by the mask's
                // alpha, so everything outside the shape becomes transparent.
                mPaint.setXfermode(mXfermode);

                //绘制形状
                drawCanvas.drawBitmap(mMaskBitmap, 0, 0, mPaint);
                //清除Xfermode
                mPaint.setXfermode(null);

                canvas.drawBitmap(bitmap, 0, 0, null);

                // Caches the result so later draws skip the rebuild.
                mWeakBitmap = new WeakReference<Bitmap>(bitmap);
            }
        }

        if (bitmap != null) {
            mPaint.setXfermode(null);
            //绘制图片
            canvas.drawBitmap(bitmap, 0, 0, mPaint);
        }

    }

    /**
     * Fills matrix with the translation and scale for the current scale type, using the view size
     * and the drawable's intrinsic size.
     */
    private void configureBounds(Drawable drawable, Matrix matrix) {
        float dx = 0, dy = 0;

        final int vwidth = getWidth();
        final int vheight = getHeight();
        final int dwidth = drawable.getIntrinsicWidth();
        final int dheight = drawable.getIntrinsicHeight();

        if (ScaleType.MATRIX == getScaleType()) {
            // Use the specified matrix as-is.
        } else if (ScaleType.CENTER_CROP == getScaleType()) {
            float scale;
            // Scale factor to fill entire frame.
            if (dwidth * vheight > vwidth * dheight) {
                scale = (float) vheight / (float) dheight;
                dx = (vwidth - dwidth * scale) * 0.5f;
            } else {
                scale = (float) vwidth / (float) dwidth;
                dy = (vheight - dheight * scale) * 0.5f;
            }
            //这一步操作 实现了画图片之前，就移好了位
            // Translate and scale image so that it is centered in view
            // and cropped to fit.
            matrix.setScale(scale, scale);
            // The offset is rounded to whole pixels.
            matrix.postTranslate(Math.round(dx), Math.round(dy));

        } else if (ScaleType.CENTER_INSIDE == getScaleType()) {
            float scale;

            // A 50x40 drawable in 100x100 keeps scale 1 and gets dx = 25, dy = 30. A 400x200
            // drawable gets scale min(0.25, 0.5) = 0.25, dx = 0, dy = 25.
            if (dwidth <= vwidth && dheight <= vheight) {
                scale = 1.0f;
            } else {
                scale = Math.min((float) vwidth / (float) dwidth,
                        (float) vheight / (float) dheight);
            }

            dx = Math.round((vwidth - dwidth * scale) * 0.5f);
            dy = Math.round((vheight - dheight * scale) * 0.5f);

            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
        } else if (ScaleType.CENTER == getScaleType()) {
            // CENTER never scales: a 200x100 drawable in a 100x100 view is shifted by (-50, 0).
            matrix.setTranslate(Math.round((vwidth - dwidth) * 0.5f),
                    Math.round((vheight - dheight) * 0.5f));
        } else {
            // Generate the required transform.
            RectF mTempSrc = new RectF(drawable.getBounds());
            RectF mTempDst = new RectF(0, 0, getWidth(), getHeight());
            // The remaining types map the drawable's current bounds onto the view rectangle:
            // FIT_START and FIT_END align to one edge, and any other type centres.
            matrix.setRectToRect(mTempSrc, mTempDst,
                    ScaleType.FIT_START == getScaleType() ? Matrix.ScaleToFit.START
                            : ScaleType.FIT_END == getScaleType() ? Matrix.ScaleToFit.END
                            : Matrix.ScaleToFit.CENTER);
        }
    }

    /**
     * Builds a view-sized mask with an opaque black shape on a transparent background, for use
     * with DST_IN.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas mCanvas = new Canvas(bitmap);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);

        if (type == TYPE_ROUND) {

            int width = getWidth();
            int height = getHeight();

            RectF roundRect = null;
            RectF otherRect = null;
            // mCornerType defaults to ALL when setCornerType is never called.
            switch (mCornerType) {
                case ALL:
                    roundRect = new RectF(0, 0, width, height);
                    break;
                case TOP:
                    roundRect = new RectF(0, 0, width, mBorderRadius * 2);
                    otherRect = new RectF(0, mBorderRadius, width, height);
                    break;
                case BOTTOM:
                    roundRect = new RectF(0, height - mBorderRadius * 2, width, height);
                    otherRect = new RectF(0, 0, width, height - mBorderRadius);
                    break;
                case LEFT:
                    roundRect = new RectF(0, 0, mBorderRadius * 2, height);
                    otherRect = new RectF(mBorderRadius, 0, width, height);
                    break;
                case RIGHT:
                    roundRect = new RectF(width - mBorderRadius * 2, 0, width, height);
                    otherRect = new RectF(0, 0, width - mBorderRadius, height);
                    break;
            }
            mCanvas.drawRoundRect(roundRect, mBorderRadius, mBorderRadius, mPaint);
            if (otherRect != null) {
                mCanvas.drawRect(otherRect, mPaint);
            }
        } else {
            // Centre x and y and the radius all come from the width using integer division, e.g.
            // width 101 gives centre (50, 50) and radius 50.
            mCanvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, mPaint);
        }

        return bitmap;
    }

    /**
     * Only stores the value; it is read when getBitmap next builds a TYPE_ROUND mask.
     */
    public void setCornerType(CornerType cornerType) {
        this.mCornerType = cornerType;
    }

    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }
}
