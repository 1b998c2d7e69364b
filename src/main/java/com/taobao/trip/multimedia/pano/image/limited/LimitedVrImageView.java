/*
 * Shows an image under CENTER_CROP and pans it along whichever axis overflows, driven by a
 * progress value in -1..1. onMeasure compares the image and view aspect ratios to choose the pan
 * axis and the largest offset. updateProgress stores the progress (negated when inverted),
 * requests a redraw and notifies the listener. onDraw shifts the canvas by offset times progress
 * around the normal draw, then may overlay a scrollbar. setGyroscopeObserver hands this view to
 * the given observer, and the offsets are only meaningful after a measure pass with a drawable
 * set.
 */
package com.taobao.trip.multimedia.pano.image.limited;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.taobao.btrip.R;

public class LimitedVrImageView extends ImageView {

    /**
     * Pan axis chosen in onMeasure; stays NONE until a drawable whose aspect ratio differs from
     * the view's has been measured.
     */
    public static final byte ORIENTATION_NONE = -1;
    public static final byte ORIENTATION_HORIZONTAL = 0;
    public static final byte ORIENTATION_VERTICAL = 1;

    private Paint mScrollbarPaint;
    private int mHeight, mWidth;
    /**
     * Half the scaled image's overflow along the pan axis, in pixels; this is the translation
     * applied at progress ±1.
     */
    private float mMaxOffset;
    private int mDrawableWidth, mDrawableHeight;
    private float mProgress; // -1~1
    private boolean mEnablePanoramaMode;
    private boolean mInvertScrollDirection;
    private boolean mEnableScrollbar;
    private byte mOrientation = ORIENTATION_NONE;

    private OnPanoramaScrollListener mOnPanoramaScrollListener;

    public LimitedVrImageView(Context context) {
        this(context, null);
    }

    public LimitedVrImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitedVrImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set through super because this class's own setScaleType ignores every call; the offset
        // math in onMeasure assumes CENTER_CROP scaling.
        super.setScaleType(ScaleType.CENTER_CROP);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LimitedVrImageView);
        mEnablePanoramaMode = a.getBoolean(R.styleable.LimitedVrImageView_piv_enablePanoramaMode, true);
        mInvertScrollDirection = a.getBoolean(R.styleable.LimitedVrImageView_piv_invertScrollDirection, false);
        mEnableScrollbar = a.getBoolean(R.styleable.LimitedVrImageView_piv_show_scrollbar, false);
        a.recycle();
        // The paint exists only while the scrollbar is on, and onDraw touches it only under the
        // same flag.
        if(mEnableScrollbar) {
            initScrollbarPaint();
        }
    }

    private void initScrollbarPaint() {
        mScrollbarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScrollbarPaint.setColor(Color.WHITE);
        mScrollbarPaint.setStrokeWidth(dp(1.5f));
    }

    /**
     * Ignores every call so the scale type stays CENTER_CROP, which mMaxOffset is computed for.
     */
    @Override
    public void setScaleType(ScaleType scaleType)
    {
    }

    public void setGyroscopeObserver(GyroscopeObserver gyroscopeObserver) {
        if (gyroscopeObserver != null) {
            gyroscopeObserver.addLimitedVrImageView(this);
        }
    }
    /**
     * Does nothing while panorama mode is off. The listener receives the stored progress negated,
     * so with inversion off it gets -halfProgress.
     */
    void updateProgress(float halfProgress) {
        if(mEnablePanoramaMode) {
            // -1~1
            mProgress = mInvertScrollDirection ? -halfProgress : halfProgress;
            invalidate();
            if(mOnPanoramaScrollListener != null) {
                mOnPanoramaScrollListener.onScrolled(this, -mProgress);
            }
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        mHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        if (getDrawable() != null) {
            mDrawableWidth = getDrawable().getIntrinsicWidth();
            mDrawableHeight = getDrawable().getIntrinsicHeight();
            // Cross-multiplied aspect comparison: here the image is relatively wider, so it
            // overflows horizontally. Example: view 1000x500 and image 4000x1000 give 2,000,000 >
            // 1,000,000, scale 0.5, scaled width 2000, and mMaxOffset (2000-1000)/2 = 500. With
            // equal ratios neither branch runs, and the previous orientation and offset are kept.
            if (mDrawableWidth * mHeight > mDrawableHeight * mWidth) {
                mOrientation = ORIENTATION_HORIZONTAL;
                float scale = (float) mHeight / (float) mDrawableHeight;
                mMaxOffset = Math.abs((mDrawableWidth * scale - mWidth) * 0.5f);
            } else if (mDrawableWidth * mHeight < mDrawableHeight * mWidth) {
                // Image relatively taller: its width fills the view and the vertical overflow is
                // split evenly.
                mOrientation = ORIENTATION_VERTICAL;
                float scale = (float) mWidth / (float) mDrawableWidth;
                mMaxOffset = Math.abs((mDrawableHeight * scale - mHeight) * 0.5f);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(!mEnablePanoramaMode || getDrawable()==null || isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        // Positive progress shifts right (or down). With mMaxOffset 500, progress 1 translates by
        // +500, which brings the cropped image's left edge to the view's edge.
        if(mOrientation == ORIENTATION_HORIZONTAL) {
            float offset = mMaxOffset * mProgress;
            // save/restore confines the translation to the image draw, so the scrollbar is drawn
            // in unshifted view coordinates.
            canvas.save();
            canvas.translate(offset, 0);
            super.onDraw(canvas);
            canvas.restore();
        }else if(mOrientation == ORIENTATION_VERTICAL) {
            float offset = mMaxOffset * mProgress;
            canvas.save();
            canvas.translate(0, offset);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (mEnableScrollbar) {
            if (mOrientation == ORIENTATION_HORIZONTAL) {
                float w = mWidth * 0.9f;//标尺长度
                // Thumb length is the track length times view width over intrinsic image width.
                // Example: mWidth 1000 gives a track of 900 starting at 50, and an image 4000 wide
                // gives a thumb of 225. The thumb then starts at 50 + 337.5 × (1 - progress): 50
                // at 1, 387.5 at 0, and 725 (ending at 950, the track's end) at -1.
                float scrollbar_size = mWidth * w / mDrawableWidth;
                float start = (mWidth - w) / 2;
                float scrollbar_offset = start + (w - scrollbar_size) / 2 * (1 - mProgress);
                float y = mHeight * 0.95f;
                // The whole track is drawn translucent first, then the thumb is drawn opaque over
                // it.
                mScrollbarPaint.setAlpha(100);
                canvas.drawLine(start, y, start + w, y, mScrollbarPaint);
                mScrollbarPaint.setAlpha(255);
                canvas.drawLine(scrollbar_offset, y, scrollbar_offset + scrollbar_size, y, mScrollbarPaint);
            } else if (mOrientation == ORIENTATION_VERTICAL) {
                // Same layout turned on its side: a vertical track at 95% of the width, with the
                // thumb sized by the intrinsic height.
                float h = mHeight * 0.9f;
                float scrollbar_size = mHeight * h / mDrawableHeight;
                float start = (mHeight - h) / 2;
                float scrollbar_offset = start + (h - scrollbar_size) / 2 * (1 - mProgress);
                float x = mWidth * 0.95f;
                mScrollbarPaint.setAlpha(100);
                canvas.drawLine(x, start, x, start + h, mScrollbarPaint);
                mScrollbarPaint.setAlpha(255);
                canvas.drawLine(x, scrollbar_offset, x, scrollbar_offset + scrollbar_size, mScrollbarPaint);
            }
        }
    }

    /**
     * Converts dp to pixels using the system display metrics rather than this view's resources.
     */
    private float dp(float value) {
        return TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        value,
                        Resources.getSystem().getDisplayMetrics());
    }

    /**
     * No redraw is requested here. While off, updateProgress ignores input and onDraw draws the
     * image unpanned.
     */
    public void setEnablePanoramaMode(boolean enable) {
        this.mEnablePanoramaMode = enable;
    }

    public boolean isPanoramaModeEnabled() {
        return this.mEnablePanoramaMode;
    }

    /**
     * Affects only later updateProgress calls; the stored progress is not re-negated.
     */
    public void setInvertScrollDirection(boolean enable) {
        if(mInvertScrollDirection != enable) {
            this.mInvertScrollDirection = enable;
        }
    }

    public boolean isInvertScrollDirection() {
        return mInvertScrollDirection;
    }


    /**
     * Creating or dropping the paint here keeps mScrollbarPaint non-null whenever mEnableScrollbar
     * is true.
     */
    public void setEnableScrollbar(boolean enable) {
        if(mEnableScrollbar != enable) {
            this.mEnableScrollbar = enable;
            if (enable) {
                initScrollbarPaint();
            } else {
                mScrollbarPaint = null;
            }
        }
    }

    public boolean isScrollbarEnabled() {
        return mEnableScrollbar;
    }

    public byte getOrientation() {
        return mOrientation;
    }

    public void setOnPanoramaScrollListener(OnPanoramaScrollListener onPanoramaScrollListener) {
        this.mOnPanoramaScrollListener = onPanoramaScrollListener;
    }

    /**
     * progress is the stored pan progress negated.
     */
    public interface OnPanoramaScrollListener {
        void onScrolled(LimitedVrImageView instance, float progress);
    }
}
