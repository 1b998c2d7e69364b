/*
 * Draws a circular gauge: a white disc, a gray 270-degree track, and a colored arc whose length is
 * proportional to a progress value from 0 to 100. The arc color comes from five fixed bands of 20
 * progress points each. initialize must be called before the first draw, since it creates the
 * paints and paths that onDraw uses. Until setCurrentProgress is called, the arc shows
 * mStartProgress in its band color. After that call, a ValueAnimator sweeps progress and color
 * from start to end, and each frame stores both through updateProgress and redraws.
 */
package com.taobao.trip.commonui.train;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;

/**
 * 显示进度功效
 */

public class RateProgressBar extends View {
    private int mRadius;//半径
    /**
     * Inset from a corner of the bounding square to the circle's 45-degree point on each axis, set
     * in onSizeChanged.
     */
    private int mSideRadius;
    /**
     * In pixels: the track's outer edge sits this far inside the white disc.
     */
    private int mOuterBGWidth = 12;//外部背景的宽度
    private Paint mPaintBG;
    private int mProgressBarWidth;//进度条的宽度
    private Paint mProgressBarBgPain;
    private Paint mProgressBarTextPain;
    private Paint mProgressBarPain;
    /**
     * Set to 100 in initialize; both the angle ratio and the 20-point color bands derive from it.
     */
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
    /**
     * Animated ARGB color, used only once mStartStatus is false.
     */
    private int mCurrentColor;
    /**
     * When true, the static start arc is drawn; setCurrentProgress clears it and nothing here sets
     * it back.
     */
    public boolean mStartStatus = true;
    /**
     * Band colors in order: progress 0 to 19 uses color1, 20 to 39 uses color2, and so on, with
     * color5 for 80 and above.
     */
    int color1 = 0xFFFF7300;
    int color2 = 0xFFFFAE4D;
    int color3 = 0xFF3377FF;
    int color4 = 0xFF3EC1CD;
    int color5 = 0xFF3ECD95;


    public RateProgressBar(Context context) {
        super(context);
        mContext = context;
        mProgressValue = 0;
    }

    public RateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mProgressValue = 0;
    }

    public RateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mProgressValue = 0;
    }

    /**
     * A width of 0 selects a 10 dp stroke. The track and progress paints share that width and
     * round caps, which extend each arc end by half the stroke.
     */
    public void initialize(int width) {
        mProgressBarWidth = width == 0 ? UIUtils.dip2px(mContext, 10) : width;
        colorList = new ArrayList<Integer>();
        colorList.add(color1);
        colorList.add(color2);
        colorList.add(color3);
        colorList.add(color4);
        colorList.add(color5);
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

        mProgressBarTextPain = new Paint();
        mProgressBarTextPain.setAntiAlias(true);
        mProgressBarTextPain.setColor(Color.parseColor("#fff2f3f5"));

        mDividerPain = new Paint();
        mDividerPain.setAntiAlias(true);
        mDividerPain.setColor(Color.WHITE);
        mDividerPain.setStrokeWidth(4);
        mPaintBG = new Paint();
        mPaintBG.setAntiAlias(true);
        mPaintBG.setColor(Color.WHITE);
        mPathBg = new Path();
        mProgressBarPath = new Path();

        // Angles are in degrees with 0 at three o'clock and positive clockwise, so -225 starts at
        // the lower left and a 270 sweep ends at the lower right, leaving the bottom quarter open.
        mStartAngle = -225;
        mSweetAngle = 270;
        mMaxAngle = 270;
        mMaxProgress = 100;

    }

    private void drawCenterLabel(Canvas canvas) {
        if (mProgressBarTextPain != null) {
            mProgressBarTextPain.setTextSize(Utils.dip2px(getContext(), 15.0f));
            String mProgressText = String.valueOf(mProgressValue);
            float centerTextWidth = mProgressBarTextPain.measureText(mProgressText);
            mProgressBarTextPain.setColor(Color.parseColor("#919499"));
            canvas.drawText(mProgressText, -centerTextWidth / 2, 15, mProgressBarTextPain);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure runs first, and its result is then replaced by measureSize for each
        // axis.
        int measuredHeight = measureSize(heightMeasureSpec);
        int measuredWidth = measureSize(widthMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * EXACTLY keeps the given size, AT_MOST caps it at 200 dp, and UNSPECIFIED yields 0, so the
     * view needs an exact or bounded size to appear.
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
        // The radius is half the shorter side, e.g. 300 by 200 gives 100; mSideRadius is then 100
        // - ceil(70.71) = 29.
        mRadius = h < w ? h / 2 : w / 2;
        mSideRadius = mRadius - (int) Math.ceil(mRadius / Math.sqrt(2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the centre of a square of side 2 * mRadius, so the drawing below
        // uses coordinates around (0, 0); on a view wider than tall, the gauge sits at the left.
        canvas.translate(mRadius, mRadius);
        // Call order sets stacking: disc, then track, then the progress arc on top.
        drawBg(canvas);
        drawProgressBarBg(canvas);
        drawProgress(canvas);

    }

    private void drawBg(Canvas canvas) {
        canvas.drawCircle(0, 0, mRadius, mPaintBG);
    }

    private void drawableDivider(Canvas canvas) {
        int bgRadius = mRadius - mOuterBGWidth + 2;

        canvas.drawLine(-bgRadius, 0, bgRadius, 0, mDividerPain);
        canvas.drawLine(0, -bgRadius, 0, bgRadius, mDividerPain);

        canvas.drawLine(-bgRadius + mSideRadius, -bgRadius + mSideRadius, bgRadius - mSideRadius, bgRadius - mSideRadius, mDividerPain);
        canvas.drawLine(bgRadius - mSideRadius, -bgRadius + mSideRadius, -bgRadius + mSideRadius, bgRadius - mSideRadius, mDividerPain);
    }

    private void drawProgressBarBg(Canvas canvas) {
        // The arc rectangle is inset by half the stroke so the stroke's outer edge lands on
        // bgRadius; mRadius 100 and stroke 20 give bgRadius 88 and a centre-line radius of 78.
        int bgRadius = mRadius - mOuterBGWidth;
        mProgressBarBgPain.setColor(Color.parseColor("#EBEBEB"));
        mPathBg.addArc(-bgRadius + mProgressBarWidth / 2, -bgRadius + mProgressBarWidth / 2, bgRadius - mProgressBarWidth / 2, bgRadius - mProgressBarWidth / 2, mStartAngle, mSweetAngle);
        canvas.drawPath(mPathBg, mProgressBarBgPain);
    }



    /**
     * Public access to the band lookup; progress 45, for example, gives color3.
     */
    public int getProgressColor(int progress) {

        return getColor(progress);
    }


    private void drawProgress(Canvas canvas) {
        // Out-of-range values are written back clamped, so the arc never sweeps past the track.
        if (mCurrentProgress > mMaxProgress) {
            mCurrentProgress = mMaxProgress;
        }else if (mCurrentProgress < 0){
            mCurrentProgress = 0;
        }
        if (mStartStatus) {
            // 270 / 100 gives 2.7 degrees per point: mStartProgress 50 draws a 135-degree arc in
            // its band color.
            float ratio = (float) mMaxAngle / (float) mMaxProgress;
            int mProgressBarSweetAngle = (int) (mStartProgress * ratio);
            mProgressBarPain.setColor(getProgressColor(mStartProgress));
            int bgRadius = mRadius - mOuterBGWidth;
            mProgressBarPath.addArc(-bgRadius + mProgressBarWidth / 2, -bgRadius + mProgressBarWidth / 2, bgRadius - mProgressBarWidth / 2, bgRadius - mProgressBarWidth / 2, mStartAngle, mProgressBarSweetAngle);
            canvas.drawPath(mProgressBarPath, mProgressBarPain);
        } else {
            // The path is cleared before each draw so only the current arc is shown; 75 points
            // give (int) 202.5 = 202 degrees in mCurrentColor.
            mProgressBarPath.reset();
            float ratio = (float) mMaxAngle / (float) mMaxProgress;
            int mProgressBarSweetAngle = (int) (mCurrentProgress * ratio);
            mProgressBarPain.setColor(mCurrentColor);
            int bgRadius = mRadius - mOuterBGWidth;
            mProgressBarPath.addArc(-bgRadius + mProgressBarWidth / 2, -bgRadius + mProgressBarWidth / 2, bgRadius - mProgressBarWidth / 2, bgRadius - mProgressBarWidth / 2, mStartAngle, mProgressBarSweetAngle);
            canvas.drawPath(mProgressBarPath, mProgressBarPain);
        }

    }

    private ArrayList<Integer> getColorList(int color) {
        int temp = 0;
        while (color > (mMaxProgress / colorList.size())) {
            temp++;
            color = color - (mMaxProgress / colorList.size());
        }
        int temp2 = temp + 1 > colorList.size() - 1 ? colorList.size() - 1 : temp + 1;
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(colorList.get(temp));
        list.add(colorList.get(temp2));

        return list;
    }


    /**
     * The bucket width is 100 / 5 = 20: 45 / 20 = 2 selects color3, while 100 gives 5 and is
     * clamped to the last index. Negative results are clamped to color1.
     */
    private int getColor(int color) {
        int temp = color / (mMaxProgress / colorList.size());
        if (temp < 0) temp = 0;
        if (temp >= colorList.size()) temp = colorList.size() - 1;

        return colorList.get(temp);
    }



    public void startAnimation() {
        // Both holders drive one ValueAnimator with no target object, and the update listener
        // reads each animated value by its name. The color runs from the start band's color to the
        // end band's color, so within one band it stays constant.
        PropertyValuesHolder evaluatorHolder = null;
            // 创建一个ArgbEvaluator的对象，ofObject是根据属性返回属性值的
             evaluatorHolder = PropertyValuesHolder.ofObject("argb",
                    new ArgbEvaluator(), getColor(mStartProgress),
                    getColor(mEndProgress));
        // 创建一个progress做为PropertyValuesHolder名称，后面mEndProgress是变量值
        // 得到一个ValueAnimator对象，并设置进度值和结束时进度条的颜色值


        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("progress", mStartProgress,
                        mEndProgress),
                evaluatorHolder);


        // 设置动画时长
        animator.setDuration(Math.abs(mEndProgress - mStartProgress) * 10);
        // The duration set above is 10 ms per progress point, e.g. 20 to 80 lasts 600 ms; equal
        // start and end give 0 ms.
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 得到进度值
                int progress = (Integer) animation
                        .getAnimatedValue("progress");
                // 得到颜色值
                int color = (Integer) animation.getAnimatedValue("argb");
                // 更新进度值和颜色
                updateProgress(progress, color);
            }
        });
        // The listener stored by setCurrentProgress is attached before start so it receives the
        // animation's start and end events.
        if (mListener != null) {
            animator.addListener(mListener);
        }
        animator.start();
    }

    /**
     * Stores the frame's values, and invalidate schedules onDraw, which draws them through the
     * non-start branch of drawProgress.
     */
    private void updateProgress(int progress, int color) {
        mCurrentProgress = progress;
        mCurrentColor = color;
        mProgressValue = progress;
        invalidate();
    }

    private Animator.AnimatorListener mListener;

    /**
     * Order matters: the flag, bounds and listener must be stored before startAnimation reads
     * them. mCurrentProgress holds the end value until the first frame replaces it with values
     * running from startProgress.
     */
    public void setCurrentProgress(int startProgress, int endProgress,
                                   Animator.AnimatorListener listener) {
        mCurrentProgress = endProgress;
        mStartStatus = false;
        mEndProgress = endProgress;
        mStartProgress = startProgress;
        mListener = listener;
        // 调用开始动画
        startAnimation();

    }
}
