/*
 * Shows a rate progress bar with an animated value and a caption stacked in its centre, plus an
 * optional heart that moves and fades when progress rises. initView reads optional XML attributes,
 * builds the bar and a vertical column holding the number view and the caption, and starts the
 * number view on a "- -" placeholder. It inflates the heart only when a heart mode other than None
 * is set. setCurrentProgress updates the bar, either right away or after the 800 ms heart
 * animation ends, and restarts the number animation. It also colours the number and caption with
 * the bar's colour for the new progress and picks the caption from showText. The public setters
 * restyle the caption and the number after construction.
 */
package com.taobao.trip.commonui.train;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.util.UIUtils;

public class RateProgressViewGrab extends RelativeLayout {

    RateProgressBar progressBar;
    LinearLayout sucHeart;
    public TrainGrabRunTextView grabPersonNum;
    private TextView mAddNum;
    private Animator.AnimatorListener mListener;
    /**
     * Caption under the number; it starts as "预估成功率" and setCurrentProgress switches it according
     * to showText.
     */
    private TextView preSuc;

    public static enum AnimatedMode {
        None(-1), Top(0), Bottom(1);
        private int value;

        AnimatedMode(int value) {
            this.value = value;
        }

        /**
         * Values other than -1, 0 and 1 fall back to Top, not None; for example 7 yields Top.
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

    public RateProgressViewGrab(Context context) {
        super(context);
        initView(context, null);
    }

    public RateProgressViewGrab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RateProgressViewGrab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        int barWidth = UIUtils.dip2px(context, 10);
        // Defaults are a 10dp bar, 15dp number text and a grey number colour; each matching XML
        // attribute overrides its default.
        int numTextSize = Utils.dip2px(getContext(), 15);
        int numTextColor = Color.parseColor("#919499");
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RateProgressBar);
            mDefaultAM = AnimatedMode.get(mTypedArray.getInt(R.styleable.RateProgressBar_heartMode, AnimatedMode.None.value));
            barWidth = (int) mTypedArray.getDimension(R.styleable.RateProgressBar_barWidth, barWidth);
            numTextSize = (int) mTypedArray.getDimension(R.styleable.RateProgressBar_numTextSize, numTextSize);
            numTextColor = mTypedArray.getColor(R.styleable.RateProgressBar_numTextColor, numTextColor);
            mTypedArray.recycle();
        }
        //不剪切子类超出父类的部位
        setClipChildren(false);
        progressBar = new RateProgressBar(context);
        progressBar.initialize(barWidth);
        addView(progressBar);

        grabPersonNum = new TrainGrabRunTextView(context);
        grabPersonNum.setNumTextColor(numTextColor);

        // The column is centred in this layout and centres its children, so the number sits
        // directly above the caption.
        LinearLayout textLinearLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT, -1);
        textLinearLayout.setOrientation(LinearLayout.VERTICAL);
        textLinearLayout.setLayoutParams(params);
        textLinearLayout.setGravity(Gravity.CENTER);
        grabPersonNum.setGravity(Gravity.CENTER_HORIZONTAL);
        textLinearLayout.addView(grabPersonNum);

        preSuc = new TextView(context);
        // TextView.setTextSize takes sp, so the caption is 10sp; setPreSucSize uses the same unit.
        preSuc.setTextSize(10);
        preSuc.setTextColor(Color.parseColor("#FF7300"));
        preSuc.setText("预估成功率");
        preSuc.setGravity(Gravity.CENTER_HORIZONTAL);
        textLinearLayout.addView(preSuc);
        addView(textLinearLayout);

        grabPersonNum.removeAllViews();
        // Until the first setCurrentProgress, the number view shows a dashed placeholder in the
        // same orange as the caption.
        grabPersonNum.setShowText("- -");
        grabPersonNum.setShowTextColor(Color.parseColor("#FF7300"));
        grabPersonNum.setNumTextSize(numTextSize);
        grabPersonNum.startShowWithNumAnimation();

        if (mDefaultAM != AnimatedMode.None) {
            sucHeart = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.grab2_rate_num_heart_layout, null);
            mAddNum = (TextView) sucHeart.findViewById(R.id.tv_add_num);

            LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The heart is pinned to the right edge and then to the top or bottom; negtiveMulti
            // becomes -1 for Top so the vertical offsets in setCurrentProgress are mirrored.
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

    public void setPreSucText(String text) {
        // A null or empty text is ignored and the current caption stays.
        if (preSuc != null && !TextUtils.isEmpty(text)) {
            preSuc.setText(text);
        }
    }

    public void setPreSucTextColor(int color) {
        if (preSuc != null) {
            preSuc.setTextColor(color);
        }
    }

    public void setPreSucSize(int size) {
        if (preSuc != null) {
            preSuc.setTextSize(size);
        }
    }

    public void setLevelSize(int size) {
        if (grabPersonNum != null) {
            grabPersonNum.setTextSize(size);
        }
    }

    /**
     * showText becomes the text shown in the centre instead of the number, and it also picks the
     * caption.
     */
    public void setCurrentProgress(int preProgress, int currentProgress,String showText) {
        setCurrentProgress(preProgress, currentProgress,showText, null);
    }
    /**
     * The listener is kept in mListener so the heart's end callback can pass it to the bar; a
     * second call before that callback fires replaces it. The heart's count view is not written
     * here.
     */
    public void setCurrentProgress(int preProgress, int currentProgress,String showText, Animator.AnimatorListener mListener) {
        this.mListener = mListener;
        if (mDefaultAM != AnimatedMode.None) {
            // 心形平移并淡出的动画
            int fromX = Utils.dip2px(getContext(), -50);//-50dp
            int fromY = Utils.dip2px(getContext(), -50) * negtiveMulti;
            // For Bottom (multiplier 1), translationY runs from -50dp to -25dp, and for Top from
            // +50dp to +25dp. translationX starts at -50dp and ends at -60, where the end value is
            // raw pixels because it is not converted.
            int toY = Utils.dip2px(getContext(), -25) * negtiveMulti;
            PropertyValuesHolder animTopAlpha = PropertyValuesHolder.ofFloat("translationX", fromX, -60);
            PropertyValuesHolder animTopAlphaY = PropertyValuesHolder.ofFloat("translationY", fromY, toY);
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
                    // The bar is updated only after the heart finishes, using the listener from
                    // the field. ValueAnimator also calls onAnimationEnd after a cancel, so a
                    // cancelled heart still updates the bar.
                    sucHeart.setVisibility(GONE);
                    progressBar.setCurrentProgress(preProgress, currentProgress, RateProgressViewGrab.this.mListener);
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
                animatorProgress.start();
            } else {
                progressBar.setCurrentProgress(preProgress, currentProgress, mListener);
            }
        } else {
            progressBar.setCurrentProgress(preProgress, currentProgress, mListener);
        }
        // The number starts animating from preProgress to currentProgress right away, in parallel
        // with any heart. Both the number and the caption take the bar's colour for
        // currentProgress.
        grabPersonNum.removeAllViews();
        grabPersonNum.setStartNumber(preProgress);
        grabPersonNum.setTargetNumber(currentProgress);
        grabPersonNum.setShowTextColor(getProgressColor(currentProgress));
        preSuc.setTextColor(getProgressColor(currentProgress));
        grabPersonNum.setShowText(showText);
        // The isEmpty check keeps a null showText from reaching equals; any text other than this
        // exact phrase resets the caption to the default.
        if (!TextUtils.isEmpty(showText) && showText.equals("票量紧张")) {
            preSuc.setText("请尽快下单");
        } else {
            preSuc.setText("预估成功率");
        }
        grabPersonNum.startShowWithNumAnimation();
    }

    public int getCurrentProgress(){
        // Reads the bar's field directly; when a heart plays, the bar receives the new values only
        // when the animation ends.
        return progressBar.mCurrentProgress;
    }


    public int getProgressColor(int progress) {
        return progressBar.getProgressColor(progress);
    }
}
