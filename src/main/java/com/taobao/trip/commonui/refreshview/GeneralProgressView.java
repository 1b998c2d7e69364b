/*
 * Draws a circular progress indicator: a grey arc starts at twelve o'clock and sweeps 360 ×
 * progress degrees. A plane bitmap sits on the ring at the arc's end and is rotated with its
 * position. While refreshing, a self-reposting runnable adds a rotation offset so the plane
 * circles the ring. Attach and detach restart or stop that loop. Progress comes from setProgress,
 * or from setInnerProgress(float) once setInnerProgress() has switched the source.
 */
package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.UIUtils;

public class GeneralProgressView extends View {

    private float mProgress;

    private static final int RADIUS = 19;

    private static final int CIRCLE_COLOR = Color.parseColor("#d5d5d5");

    private Paint mPlanePaint;

    private Paint mCirclePaint;

    private Bitmap mPlaneBitmap;

    private boolean mRefreshing = false;

    /**
     * Each run adds 6 degrees and re-posts itself 16 ms later, so one lap takes 360 / 6 = 60
     * frames, about 960 ms, until removeCallbacks stops it.
     */
    private Runnable mAnimRunnable = new Runnable() {

        @Override
        public void run() {
            mRotateProgress += ROTATE_PROGRESS;
            // Keeps the offset within 0 to 359 degrees so it never grows without bound.
            mRotateProgress %= 360;
            GeneralProgressView.this.invalidate();
            postDelayed(mAnimRunnable, 16);
        }

    };

    /**
     * 旋转的进度
     */
    private float mRotateProgress;

    private static final int ROTATE_PROGRESS = 6;

    /**
     * Given in dp; getStandHeight scales it, so a density of 2 gives 200 px.
     */
    static final int BASE_STAND_HEIGHT = 100;

    private static final int ANIM_SPEED = 60;

    public GeneralProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GeneralProgressView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(CIRCLE_COLOR);
        mCirclePaint.setStrokeWidth(UIUtils.getDensity(getContext()) * 2);
        mCirclePaint.setStyle(Paint.Style.STROKE);

        mPlanePaint = new Paint();
        mPlanePaint.setAntiAlias(true);
        mPlanePaint.setStyle(Paint.Style.FILL);
        mPlaneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_flight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A progress of 0.25 gives a 90° arc. The value is not clamped, so anything above 1 still
        // draws a full circle.
        int angle = (int) (360 * getProxyProgress());
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // RADIUS is in dp, scaled by density here; the plane position below uses the same radius.
        float r = RADIUS * UIUtils.getDensity(getContext());
        // The oval is widened by 1 px on each side of the scaled radius.
        RectF oval = new RectF(cx - r - 1, cy - r - 1, cx + r + 1, cy + r + 1);
        canvas.drawArc(oval, -90, angle, false, mCirclePaint);

        if (mRefreshing) {
            // Adds the animated offset only to the plane's angle, after the arc has been drawn, so
            // the arc stays fixed while the plane circles.
            angle += mRotateProgress;
        }

        //传说中的矫正角度
        angle -= 30;

        // Places the bitmap centre on a circle whose radius is the ring's radius less half the
        // bitmap height, then shifts by half the bitmap size so the bitmap is centred there.
        int sx = (int) (cx + (r - mPlaneBitmap.getHeight() / 2) * Math.cos(angle * Math.PI / 180) - mPlaneBitmap.getWidth() / 2);
        int sy = (int) (cy + (r - mPlaneBitmap.getHeight() / 2) * Math.sin(angle * Math.PI / 180) - mPlaneBitmap.getHeight() / 2);

        Matrix matrix = new Matrix();
        matrix.setTranslate(sx, sy);
        // Rotates the bitmap about its own centre by its position angle plus a quarter turn, so
        // its heading turns with its place on the ring.
        matrix.preRotate(angle + 90, mPlaneBitmap.getWidth() / 2f, mPlaneBitmap.getHeight() / 2f);
        canvas.drawBitmap(mPlaneBitmap, matrix, mPlanePaint);
    }

    /**
     * Only this flag and the loop are changed here; the plane moves on the next invalidate that
     * the runnable triggers.
     */
    public void setRefresh(boolean refresh) {
        mRefreshing = refresh;
        if (mRefreshing) {
            post(mAnimRunnable);
        } else {
            removeCallbacks(mAnimRunnable);
        }

    }

    public int getStandHeight() {
        return (int) (BASE_STAND_HEIGHT * UIUtils.getDensity(getContext()));
    }

    @Override
    protected void onAttachedToWindow() {
        // Detaching removes the runnable, so it is re-posted here if refreshing is still on.
        if (mRefreshing) {
            post(mAnimRunnable);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAnimRunnable);
        super.onDetachedFromWindow();
    }

    public void setProgress(float progress) {
        mProgress = progress;
    }

    private float getProgress() {
        return mProgress;
    }

    /**
     * Once set true there is no way to reset it, so inner progress stays the source from then on.
     */
    boolean innerProgress = false;

    public void setInnerProgress() {
        this.innerProgress = true;
    }

    public float getProxyProgress() {
        if (innerProgress) {
            return getInnerProgress();
        }
        return getProgress();
    }

    float progress = 0.0f;

    public float getInnerProgress() {
        return progress;
    }

    public void setInnerProgress(float pro) {
        this.progress = pro;
    }
}
