/*
 * Shows a rate progress bar with an animated number centred over it, plus an optional heart badge
 * that moves and fades whenever progress rises. Every constructor goes through initView, which
 * reads optional XML attributes and builds the bar and the centred number view. It inflates the
 * heart only when a heart mode other than None is configured. setCurrentProgress then drives both
 * parts: the number animates from the old value to the new one at once, while the bar is updated
 * either immediately or only after the 800 ms heart animation ends. The caller's listener is kept
 * in a field so that the heart's end callback can pass it on to the bar.
 */
package com.taobao.trip.commonui.train;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.util.UIUtils;

public class RateProgressView extends RelativeLayout {

    RateProgressBar progressBar;
    LinearLayout sucHeart;
    public TrainGrabNumRunTextView grabPersonNum;
    /**
     * Shows the "+N" gain inside the heart; it and sucHeart are created only when the heart mode
     * is not None.
     */
    private TextView mAddNum;
    /**
     * Kept in a field because the heart's end callback reads it later, so a newer call replaces
     * the listener that an unfinished animation passes on.
     */
    private Animator.AnimatorListener mListener;

    public static enum AnimatedMode {
        None(-1), Top(0), Bottom(1);
        private int value;

        AnimatedMode(int value) {
            this.value = value;
        }

        /**
         * Values other than -1, 0 and 1 fall back to Top, not None; for example 5 yields Top.
         */
        public static AnimatedMode get(int value) {
            if (value == None.value) {
                return None;
            } else if (value == Top.value) {
                return Top;
            } else if (value == Bottom.value) {
                return Bottom;
            }
            return Top;
        }
    }

    private AnimatedMode mDefaultAM = AnimatedMode.None;//默认无这些动画
    private int negtiveMulti = 1;//top:-1 bottom:1 方向

    public RateProgressView(Context context) {
        super(context);
        initView(context, null);
    }

    public RateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RateProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * mAddNum exists only when a heart mode other than None was configured.
     */
    public void removeAnimationText() {
        mAddNum.setVisibility(GONE);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Defaults are a 10dp bar, 14dp number text and a grey number colour; each matching XML
        // attribute overrides its default.
        int barWidth = UIUtils.dip2px(context, 10);
        int numTextSize = Utils.dip2px(getContext(), 14);
        int numTextColor = Color.parseColor("#919499");
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RateProgressBar);
            mDefaultAM = AnimatedMode.get(mTypedArray.getInt(R.styleable.RateProgressBar_heartMode, AnimatedMode.None.value));
            barWidth = (int) mTypedArray.getDimension(R.styleable.RateProgressBar_barWidth, barWidth);
            numTextSize = (int) mTypedArray.getDimension(R.styleable.RateProgressBar_numTextSize, numTextSize);
            numTextColor = mTypedArray.getColor(R.styleable.RateProgressBar_numTextColor, numTextColor);
            mTypedArray.recycle();
        }
        // Lets the heart stay visible while its translation carries it outside this layout's
        // bounds.
        setClipChildren(false);
        progressBar = new RateProgressBar(context);
        progressBar.initialize(barWidth);
        addView(progressBar);

        grabPersonNum = new TrainGrabNumRunTextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT, -1);
        grabPersonNum.setLayoutParams(params);
        grabPersonNum.setNumTextColor(numTextColor);

        addView(grabPersonNum);
        grabPersonNum.removeAllViews();
        grabPersonNum.setNumTextSize(numTextSize);

        if (mDefaultAM != AnimatedMode.None) {
            sucHeart = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.grab2_rate_num_heart_layout, null);
            mAddNum = (TextView) sucHeart.findViewById(R.id.tv_add_num);

            LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // negtiveMulti is set to -1 for Top so that the vertical offsets in setCurrentProgress
            // are mirrored relative to Bottom.
            layoutParams1.addRule(ALIGN_PARENT_RIGHT);
            if (mDefaultAM == AnimatedMode.Top) {
                layoutParams1.addRule(ALIGN_PARENT_TOP);
                negtiveMulti = -1;
            } else if (mDefaultAM == AnimatedMode.Bottom) {
                layoutParams1.addRule(ALIGN_PARENT_BOTTOM);
                negtiveMulti = 1;
            }
            addView(sucHeart, layoutParams1);
        }
    }

    public void setCurrentProgress(int preProgress, int currentProgress) {
        setCurrentProgress(preProgress, currentProgress, null);
    }

    public void setCurrentProgress(int preProgress, int currentProgress, Animator.AnimatorListener mListener) {
        this.mListener = mListener;
        if (mDefaultAM != AnimatedMode.None) {
            // 心形平移并淡出的动画
            int fromX = Utils.dip2px(getContext(), 38);
            // For Top (multiplier -1), translationY runs from -25dp to +25dp, and for Bottom the
            // reverse; translationX runs from 38dp to -10, where the end value is raw pixels.
            int fromY = Utils.dip2px(getContext(), 25) * negtiveMulti;
            PropertyValuesHolder animTopAlpha = PropertyValuesHolder.ofFloat("translationX", fromX, -10);
            PropertyValuesHolder animTopAlphaY = PropertyValuesHolder.ofFloat("translationY", fromY, -1 * fromY);
            PropertyValuesHolder animTopAlpha2 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.9f, 0.8f, 0.6f);
            ValueAnimator animatorProgress = ObjectAnimator
                    .ofPropertyValuesHolder(sucHeart, animTopAlpha, animTopAlphaY, animTopAlpha2);
            animatorProgress.setDuration(800);
            animatorProgress.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorProgress.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    sucHeart.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    sucHeart.setVisibility(GONE);
                    // The bar moves only after the heart finishes, using the listener from the
                    // field. ValueAnimator also calls onAnimationEnd after a cancel, so a
                    // cancelled heart still updates the bar.
                    progressBar.setCurrentProgress(preProgress, currentProgress, RateProgressView.this.mListener);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // 进度增加时才播放心形动画
            if (currentProgress > preProgress) {
                // For example, going from 40 to 55 makes the heart show "+15"; an equal or lower
                // value skips the heart and updates the bar at once.
                mAddNum.setText("+" + (currentProgress - preProgress));
                animatorProgress.start();
            } else {
                progressBar.setCurrentProgress(preProgress, currentProgress, mListener);
            }
        } else {
            progressBar.setCurrentProgress(preProgress, currentProgress, mListener);
        }
        // The number animates from preProgress to currentProgress immediately, whatever the heart
        // mode.
        grabPersonNum.removeAllViews();
        grabPersonNum.setStartNumber(preProgress);
        grabPersonNum.setTargetNumber(currentProgress);
        grabPersonNum.startShowWithNumAnimation();
    }

    public int getProgressColor(int progress) {
        return progressBar.getProgressColor(progress);
    }
}
