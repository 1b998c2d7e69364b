/*
 * Draws a bare 270-degree gauge with no animation: a translucent white track with a solid white
 * arc over it, whose length follows the value passed to setProgress. No background disc is drawn,
 * so whatever lies behind the view shows around the track. initialize must run before the first
 * draw, since it creates the paints and paths onDraw uses. Each setProgress call stores the value
 * and invalidates, and drawProgress clamps it and rebuilds the arc.
 */
package com.taobao.trip.commonui.train;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;

public class RateProgressBarNoAni extends View {
    private int mRadius;//半径
    private int mSideRadius;
    /**
     * Pixels between the half-size radius and the track's outer edge.
     */
    private int mOuterBGWidth = 8;//外部背景的宽度
    private Paint mPaintBG;
    private int mProgressBarWidth;//进度条的宽度
    private Paint mProgressBarBgPain;
    private Paint mProgressBarTextPain;
    private Paint mProgressBarPain;
    private int mMaxProgress;//最大进度，
    private ArrayList<Integer> colorList;
    private Path mPathBg;
    private int mSweetAngle;//圆形的角度
    private int mMaxAngle;//绘制进度的角度
    private int mStartAngle;//起始角度
    private Paint mDividerPain;
    private Path mProgressBarPath;
    public int mCurrentProgress;//当前的进度
    private int mProgressValue;
    private Context mContext;
    public int mStartProgress = 0;
    public int mEndProgress = 0;
    private int mCurrentColor;
    public boolean mStartStatus = true;
    int color1 = 0xFFFF7300;
    int color2 = 0xFFFFAE4D;
    int color3 = 0xFF3377FF;
    int color4 = 0xFF3EC1CD;
    int color5 = 0xFF3ECD95;


    public RateProgressBarNoAni(Context context) {
        super(context);
        mContext = context;
        mProgressValue = 0;
    }

    public RateProgressBarNoAni(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mProgressValue = 0;
    }

    public RateProgressBarNoAni(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mProgressValue = 0;
    }

    /**
     * A width of 0 selects a 10 dp stroke; both arc paints share it and use round caps.
     */
    public void initialize(int width) {
        mProgressBarWidth = width == 0 ? UIUtils.dip2px(mContext, 10) : width;
        mProgressBarBgPain = new Paint();
        mProgressBarBgPain.setAntiAlias(true);
        mProgressBarBgPain.setStrokeWidth(mProgressBarWidth);
        mProgressBarBgPain.setStyle(Paint.Style.STROKE);
        mProgressBarBgPain.setStrokeCap(Paint.Cap.ROUND);
        mProgressBarBgPain.setStrokeJoin(Paint.Join.ROUND);

        mProgressBarPain = new Paint();
        mProgressBarPain.setAntiAlias(true);
        mProgressBarPain.setStrokeWidth(mProgressBarWidth);
        mProgressBarPain.setStyle(Paint.Style.STROKE);
        mProgressBarPain.setStrokeCap(Paint.Cap.ROUND);
        mProgressBarPain.setStrokeJoin(Paint.Join.ROUND);

        mPaintBG = new Paint();
        mPaintBG.setAntiAlias(true);
        mPaintBG.setColor(Color.WHITE);
        mPathBg = new Path();
        mProgressBarPath = new Path();

        // -225 degrees is the lower left with angles growing clockwise, so a 270 sweep ends at the
        // lower right and leaves the bottom open.
        mStartAngle = -225;
        mSweetAngle = 270;
        mMaxAngle = 270;
        mMaxProgress = 100;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = measureSize(heightMeasureSpec);
        int measuredWidth = measureSize(widthMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * EXACTLY keeps the given size, AT_MOST caps it at 200 dp, and UNSPECIFIED yields 0.
     */
    private int measureSize(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(UIUtils.dip2px(mContext, 200f), size);
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the shorter side; onDraw centres the gauge at (mRadius, mRadius).
        mRadius = h < w ? h / 2 : w / 2;
        mSideRadius = mRadius - (int) Math.ceil(mRadius / Math.sqrt(2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(mRadius, mRadius);
        drawProgressBarBg(canvas);
        drawProgress(canvas);

    }

    private void drawProgressBarBg(Canvas canvas) {
        int bgRadius = mRadius - mOuterBGWidth;
        // The track is a translucent white in #AARRGGBB form, and its rectangle is inset by half
        // the stroke so the stroke's outer edge lands on bgRadius.
        mProgressBarBgPain.setColor(Color.parseColor("#64ffffff"));
        mPathBg.addArc(-bgRadius + mProgressBarWidth / 2, -bgRadius + mProgressBarWidth / 2, bgRadius - mProgressBarWidth / 2, bgRadius - mProgressBarWidth / 2, mStartAngle, mSweetAngle);
        canvas.drawPath(mPathBg, mProgressBarBgPain);
    }

    /**
     * Any int is accepted here; values outside 0 to 100 are clamped on the next draw.
     */
    public void setProgress(int progress) {
        mCurrentProgress = progress;
        invalidate();
    }


    private void drawProgress(Canvas canvas) {
        // Clamps the stored value, so 130 becomes 100, a full 270-degree arc.
        if (mCurrentProgress > mMaxProgress) {
            mCurrentProgress = mMaxProgress;
        }else if (mCurrentProgress < 0){
            mCurrentProgress = 0;
        }
        //重置
            mProgressBarPath.reset();
            // With 2.7 degrees per point, 40 points give a 108-degree arc, drawn in solid white
            // over the track.
            float ratio = (float) mMaxAngle / (float) mMaxProgress;
            int mProgressBarSweetAngle = (int) (mCurrentProgress * ratio);
            mProgressBarPain.setColor(Color.WHITE);
            int bgRadius = mRadius - mOuterBGWidth;
            mProgressBarPath.addArc(-bgRadius + mProgressBarWidth / 2, -bgRadius + mProgressBarWidth / 2, bgRadius - mProgressBarWidth / 2, bgRadius - mProgressBarWidth / 2, mStartAngle, mProgressBarSweetAngle);
            canvas.drawPath(mProgressBarPath, mProgressBarPain);

    }
}
