package com.zenvelix.commonui.photobrowser.photoview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and pan for a PhotoView: the image is first fitted to the view (to its width when wrap
 * width is set, else whole and centred), then scaled by the user between 1x and 3x. A single tap
 * on the image reports where it fell, as fractions of the shown image.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    /** Hears a single tap on the image; x and y are fractions (0..1) of the shown image. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private boolean mWrapWidth;
    private OnPhotoTapListener mPhotoTapListener;
    private View.OnLongClickListener mLongClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                zoomTo(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(mImageView);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                mSuppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public void setWrapWidth(boolean wrapWidth) {
        mWrapWidth = wrapWidth;
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    public float getScale() {
        mSuppMatrix.getValues(mValues);
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
                + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, boolean animate) {
        float x = mImageView.getWidth() / 2f;
        float y = mImageView.getHeight() / 2f;
        if (animate) {
            zoomTo(scale, x, y);
        } else {
            scaleTo(scale, x, y);
        }
    }

    private void zoomTo(final float target, final float x, final float y) {
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleTo((Float) animation.getAnimatedValue(), x, y);
            }
        });
        animator.start();
    }

    private void scaleTo(float scale, float x, float y) {
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, x, y);
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView.getDrawable() == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /** Fits the drawable to the view again and drops the user's zoom. */
    void update() {
        Drawable d = mImageView.getDrawable();
        float viewW = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        float viewH = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewW > 0 && viewH > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float scale = mWrapWidth ? viewW / dw : Math.min(viewW / dw, viewH / dh);
            float top = dh * scale < viewH ? (viewH - dh * scale) / 2f : 0f;
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((viewW - dw * scale) / 2f, top);
        }
        applyMatrix();
    }

    /** Keeps the image from leaving gaps at the edges it covers, then shows the matrix. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewW = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
            float viewH = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
            float dx = rect.width() <= viewW ? (viewW - rect.width()) / 2f - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < viewW ? viewW - rect.right : 0;
            float dy = rect.height() <= viewH ? (viewH - rect.height()) / 2f - rect.top : rect.top > 0 ? -rect.top
                    : rect.bottom < viewH ? viewH - rect.bottom : 0;
            mSuppMatrix.postTranslate(dx, dy);
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mSuppMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        return rect;
    }
}
