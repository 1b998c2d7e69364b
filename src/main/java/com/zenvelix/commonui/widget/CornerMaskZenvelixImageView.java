/*
 * Gives an image view rounded corners by painting over them. After the image is drawn, onDraw
 * fills mMaskPath with an opaque mask colour, then draws an optional overlay drawable on top.
 * mMaskPath is the area between the view bounds and a rounded rectangle. recreateMask builds that
 * path from mRadius and the four corner flags; it runs on size changes and in setRadius. The
 * corner-flag setters therefore take effect only at the next such rebuild. Animated drawables are
 * started when the view is attached and stopped when it is detached.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.taobao.phenix.animate.AnimatedImageDrawable;

public class CornerMaskZenvelixImageView extends ZenvelixImageView {
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    public static final String TAG = "CornerMaskZenvelixImageView";
    private boolean mIsNeedCorner = true;//是否需要圆角
    private boolean isNeedGifCorner = true;
    /**
     * Corner radius in pixels; the initial 6 is used as raw pixels until setRadius converts a
     * value through the display metrics.
     */
    private float mRadius = 6;
    private Drawable mDrawable;
    private int mMaskColor = Color.WHITE;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mMaskPath;
    private RectF mTmpOval = new RectF();
    private boolean isNeedTopLeft = true;
    private boolean isNeedTopRight = true;
    private boolean isNeedBottomLeft = true;
    private boolean isNeedBottomRight = true;
    /**
     * When true and a drawable is set, onDraw stretches that drawable over the whole view instead
     * of letting the parent class draw it.
     */
    private boolean isCustomOnDraw;


    public CornerMaskZenvelixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initattrs(attrs);
    }


    public CornerMaskZenvelixImageView(Context context) {
        super(context);
    }

    /**
     * The overlay is drawn last in onDraw at whatever bounds the caller gave it, and setting it
     * does not itself trigger a redraw.
     */
    public void setMask(Drawable drawable) {
        this.mDrawable = drawable;
    }


    public boolean isNeedCorner() {
        return mIsNeedCorner;
    }

    public void setNeedCorner(boolean mIsNeedCorner) {
        this.mIsNeedCorner = mIsNeedCorner;
    }

    /**
     * Converts size in the given TypedValue unit to pixels, e.g. 6 dip at density 2 gives 12px,
     * then rebuilds the mask; before the first layout width and height are 0, so recreateMask
     * builds nothing and onSizeChanged does it later.
     */
    public void setRadius(float size, int unit) {
        mRadius = TypedValue.applyDimension(unit, size, getContext().getResources().getDisplayMetrics());
        recreateMask(getWidth(), getHeight());
        invalidate();
    }


    public void setRadius(float radius) {
        setRadius(radius, TypedValue.COMPLEX_UNIT_DIP);
    }

    public void setNeedGifCorner(boolean needGifCorner) {
        isNeedGifCorner = needGifCorner;
    }

    public void setCustomOnDraw(boolean customOnDraw) {
        isCustomOnDraw = customOnDraw;
    }

    /**
     * A colour with zero alpha is made fully opaque, e.g. 0x00FF0000 becomes 0xFFFF0000, so a
     * plain RGB value still hides the corners.
     */
    public void setMaskColor(int color) {
        int alpha = color & 0xFF000000;
        if (alpha == 0) {
            color |= 0xFF000000;
        }
        mMaskColor = color;
        invalidate();
    }

    /**
     * Only stores the flags, as do the four preset methods below; the mask reflects them at the
     * next recreateMask call, from a size change or setRadius.
     */
    public void setCornerLayout(boolean isNeedTopLeft, boolean isNeedTopRight, boolean isNeedBottomLeft, boolean isNeedBottomRight) {
        this.isNeedTopLeft = isNeedTopLeft;
        this.isNeedTopRight = isNeedTopRight;
        this.isNeedBottomLeft = isNeedBottomLeft;
        this.isNeedBottomRight = isNeedBottomRight;
    }

    public void showCornerLeft() {
        this.isNeedTopLeft = isNeedBottomLeft = true;
        this.isNeedTopRight = isNeedBottomRight = false;
    }

    public void shwoTop() {
        this.isNeedTopLeft = this.isNeedTopRight = true;
        this.isNeedBottomLeft = isNeedBottomRight = false;
    }

    public void shwoBottom() {
        this.isNeedBottomLeft = this.isNeedBottomRight = true;
        this.isNeedTopLeft = isNeedTopRight = false;
    }

    public void showCornerRight() {
        this.isNeedTopRight = isNeedBottomRight = true;
        this.isNeedTopLeft = isNeedBottomLeft = false;

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw != w || oldh != h) {
            recreateMask(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable lastDrawable = getDrawable();
        // This branch draws the drawable stretched to the view's full width and height, ignoring
        // the parent's drawing.
        if (isCustomOnDraw && lastDrawable != null) {
            lastDrawable.setBounds(0, 0, getWidth(), getHeight());
            lastDrawable.draw(canvas);
        } else {
            super.onDraw(canvas);

        }

        // The mask is painted on top of the image, so the corners show the mask colour rather than
        // what lies behind the view; nothing is painted until a non-zero size has built the path.
        if (isNeedGifCorner && mMaskPath != null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mMaskColor);
            canvas.drawPath(mMaskPath, mPaint);
        }
        if (mDrawable != null) {
            mDrawable.draw(canvas);
        }
    }

    private void initattrs(AttributeSet attrs) {

    }


    private void recreateMask(int w, int h) {
        // A zero dimension keeps any earlier path unchanged.
        if (w == 0 || h == 0) {
            return;
        }
        if (mMaskPath == null) {
            mMaskPath = new Path();
        }
        mMaskPath.reset();
        // Diameter of each corner oval; e.g. mRadius 12 on a 100x50 view gives 24px ovals such as
        // (0,0,24,24) top-left and (76,26,100,50) bottom-right.
        float radius = mRadius * 2;
        // Outer contour: a rectangle 2px beyond every edge, traced clockwise on screen, so the
        // fill reaches past the view border.
        mMaskPath.moveTo(-2, -2);
        mMaskPath.lineTo(w + 2, -2);
        mMaskPath.lineTo(w + 2, h + 2);
        mMaskPath.lineTo(-2, h + 2);
        mMaskPath.close();
        // Inner contour: the rounded rectangle traced the opposite way (top, left, bottom, right),
        // so under the path's default non-zero winding fill the inside cancels out and only the
        // corner areas between the contours are painted.
        mMaskPath.moveTo(mRadius, 0);
        if (isNeedTopLeft) {
            // Sweeps from the oval's top point, which equals the moveTo point (mRadius, 0),
            // counterclockwise to its left point (0, mRadius); a disabled corner goes through the
            // square corner point instead.
            addArc(mMaskPath, 0, 0, radius, radius, -90, -90);
        } else {
            mMaskPath.lineTo(0, 0);
        }
        mMaskPath.lineTo(0, h - mRadius);
        if (isNeedBottomLeft) {
            addArc(mMaskPath, 0, h - radius, radius, h, 180, -90);
        } else {
            mMaskPath.lineTo(0, h);
        }
        mMaskPath.lineTo(w - mRadius, h);
        if (isNeedBottomRight) {
            addArc(mMaskPath, w - radius, h - radius, w, h, 90, -90);
        } else {
            mMaskPath.lineTo(w, h);
        }
        mMaskPath.lineTo(w, mRadius);
        if (isNeedTopRight) {
            addArc(mMaskPath, w - radius, 0, w, radius, 0, -90);
        } else {
            mMaskPath.lineTo(w, 0);
        }
        mMaskPath.lineTo(mRadius, 0);
        mMaskPath.close();
    }

    /**
     * Reuses mTmpOval so rebuilding the mask allocates no rectangles; arcTo joins the arc to the
     * current point with a line where they differ.
     */
    private void addArc(Path path, float oval_left, float oval_top, float oval_right, float oval_bottom, float start_angle, float sweep_angle) {
        if (mTmpOval == null) {
            mTmpOval = new RectF();
        }
        mTmpOval.set(oval_left, oval_top, oval_right, oval_bottom);
        path.arcTo(mTmpOval, start_angle, sweep_angle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Drawable mimg = getDrawable();
        // Resumes the animation when the view is attached again, pairing with the stop in
        // onDetachedFromWindow.
        if (mimg != null && mimg instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) mimg).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Drawable mimg = getDrawable();
        if (mimg != null && mimg instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) mimg).stop();
        }
    }
}
