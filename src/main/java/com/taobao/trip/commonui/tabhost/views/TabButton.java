/*
 * Provides a tab-bar button view that inflates an icon, a label, a point dot and a message bubble,
 * and switches between unchecked and checked icons and labels. Clicks go through onClick, which
 * asks the OnCheckedListener whether to accept a check; a refusal leaves the button unchecked, and
 * clicking a checked button reports a re-click instead. setChecked(true) reuses that path through
 * performClick, while setChecked(false) resets the visuals directly and notifies the listener.
 * Drawables are resized to the icon size current when they are set, so the size must be set before
 * them, and an accepted check plays a short scale pulse on the icon.
 */
package com.taobao.trip.commonui.tabhost.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taobao.btrip.R;

public class TabButton extends FrameLayout implements View.OnClickListener {
    /**
     * A tension of 4 makes each scale step overshoot its target before settling.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4.f);

    private ImageView mIcon;
    private TextView mLabelTextView;
    private int mIconSize;
    private Drawable mCheckedDrawable;
    private Drawable mUnCheckedDrawable;
    /**
     * Label shown while unchecked, and also while checked when no checked label is set.
     */
    private CharSequence mDeafaultLabel;
    private CharSequence mCheckedLabel;

    private View mPointView;
    private boolean mEnabled;
    private boolean mChecked;
    private OnCheckedListener mCheckedListener;
    /**
     * Pulse currently running, kept so the next accepted click can cancel it first.
     */
    private AnimatorSet mAnimatorSet;
    private TextView mBubbleView;

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.tabbutton, this, true);
        mIcon = (ImageView) findViewById(R.id.icon);
        mLabelTextView = (TextView) findViewById(R.id.label);
        mPointView = findViewById(R.id.point);
        mBubbleView = (TextView) findViewById(R.id.message);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TabButton, defStyleAttr, 0);
        // If no attributes could be read, init stops here: the click listener is never set and
        // mIconSize stays 0, so later drawables are not resized.
        if (typedArray == null) {
            return;
        }

        // Falls back to 30dp when the iconSize attribute is absent; this runs before the drawables
        // below are set, so they are resized to it.
        mIconSize = typedArray.getDimensionPixelSize(R.styleable.TabButton_iconSize, -1);
        if (mIconSize == -1) {
            setIconSizeDp(30);
        }

        final Drawable checkedDrawable = this.getDrawableFromResource(typedArray, R.styleable.TabButton_checkedDrawable);
        mCheckedDrawable = checkedDrawable;
        if (mCheckedDrawable != null) {
            setCheckedDrawable(mCheckedDrawable);
        }
        final Drawable uncheckDrawable = this.getDrawableFromResource(typedArray, R.styleable.TabButton_uncheckedDrawable);
        mUnCheckedDrawable = uncheckDrawable;
        if (mUnCheckedDrawable != null) {
            setUnCheckedDrawable(mUnCheckedDrawable);
        }

        // Enabling comes first because setChecked works through onClick, which ignores clicks
        // while mEnabled is false.
        setEnabled(typedArray.getBoolean(R.styleable.TabButton_tabEnable, true));
        setChecked(typedArray.getBoolean(R.styleable.TabButton_tabChecked, false));
        setOnClickListener(this);
        typedArray.recycle();
    }

    private Drawable getDrawableFromResource(TypedArray tp, int id) {
        Drawable dw = null;
        // An absent attribute yields the -1 default, so the method returns null.
        int resId = tp.getResourceId(id, -1);
        if (-1 != resId) {
            dw = ContextCompat.getDrawable(this.getContext(), resId);
        }
        return dw;
    }

    /**
     * An unchecked button is marked checked only for the listener's checked call; a false return
     * or a missing listener turns it back to unchecked.
     */
    @Override
    public void onClick(View v) {
        if (!mEnabled) return;
        if (mChecked) {
            if (mCheckedListener != null) {
                mCheckedListener.reClicked(this);
            }
            return;
        }

        this.mChecked = !mChecked;
        // Without a listener accepting the check, the button stays unchecked
        boolean result = false;
        if (mCheckedListener != null) {
            result = mCheckedListener.checked(this);
        }
        if (!result) {
            mChecked = false;
            return;
        }

        // mChecked is always true at this point, since the method returned earlier for every other
        // case.
        mIcon.setImageDrawable(mChecked ? mCheckedDrawable : mUnCheckedDrawable);
        if (mLabelTextView != null) {
            mLabelTextView.setText(!mChecked || TextUtils.isEmpty(mCheckedLabel) ? mDeafaultLabel : mCheckedLabel);
        }
        // Cancelling fires the cancel listener below, which resets the scale; the scale is then
        // set back to 1 for a clean start.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mIcon.setScaleX(1.0f);
        mIcon.setScaleY(1.0f);

        if (mChecked) {
            mIcon.animate().cancel();
            mAnimatorSet = new AnimatorSet();
            // Keyframes 1, 1.1, 1, 1.1 over 280 ms mean a finished pulse leaves the icon at 1.1
            // times size until the next cancel resets it.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mIcon, ImageView.SCALE_Y, 1.f, 1.1f, 1.f, 1.1f);
            animator.setDuration(280);
            animator.setInterpolator(OVERSHOOT_INTERPOLATOR);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mIcon, ImageView.SCALE_X, 1.f, 1.1f, 1.f, 1.1f);
            animator1.setDuration(280);
            animator1.setInterpolator(OVERSHOOT_INTERPOLATOR);
            mAnimatorSet.playTogether(animator, animator1);
            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mIcon.setScaleX(1.0f);
                    mIcon.setScaleY(1.0f);
                }
            });
            mAnimatorSet.start();
        }

    }

    /**
     * Unlike setCheckedDrawable, this does not refresh the shown icon; the new drawable appears on
     * the next check.
     */
    public void setCheckedDrawableRes(int id) {
        mCheckedDrawable = ContextCompat.getDrawable(this.getContext() , id);
        if (0 != mIconSize) {
            mCheckedDrawable = Utils.resizeDrawable(this.getContext(), mCheckedDrawable, mIconSize, mIconSize);
        }
    }

    public void setCheckedDrawable(Drawable drawable) {
        mCheckedDrawable = drawable;
        if (0 != mIconSize) {
            mCheckedDrawable = Utils.resizeDrawable(this.getContext(), mCheckedDrawable, mIconSize, mIconSize);
        }
        if (mChecked) {
            mIcon.setImageDrawable(mCheckedDrawable);
        }
    }

    /**
     * Neither resized nor tied to the checked state: the drawable is shown at once even while the
     * button is checked.
     */
    public void setUnCheckedDrawableRes(int id) {
        mUnCheckedDrawable = ContextCompat.getDrawable(this.getContext() , id);
        mIcon.setImageDrawable(mUnCheckedDrawable);
    }

    public void setUnCheckedDrawable(Drawable drawable) {
        mUnCheckedDrawable = drawable;
        if (0 != mIconSize) {
            mUnCheckedDrawable = Utils.resizeDrawable(this.getContext(), mUnCheckedDrawable, mIconSize, mIconSize);
        }
        if (!mChecked) {
            mIcon.setImageDrawable(mUnCheckedDrawable);
        }
    }

    public void setIconSizeDp(int iconSizeDp) {
        // Converts density-independent units through Utils.dipToPixels and truncates the result to
        // whole pixels.
        final int iconSizePx = (int) Utils.dipToPixels(this.getContext(), iconSizeDp);
        setIconSizePx(iconSizePx);
    }

    /**
     * Only drawables set after this call are resized to the new size; those already held keep
     * their size.
     */
    public void setIconSizePx(int iconSizePx) {
        mIconSize = iconSizePx;
    }

    /**
     * When the label view is missing, the default label is not stored either.
     */
    public void setLabelText(CharSequence text) {
        if (mLabelTextView != null) {
            mDeafaultLabel = text;
            mLabelTextView.setText(text);
        }
    }

    /**
     * Only stored; the visible text changes on the next check.
     */
    public void setCheckedLabel(CharSequence text) {
        mCheckedLabel = text;
    }

    public void setLabelTextColor(ColorStateList colors) {
        if (mLabelTextView != null) {
            mLabelTextView.setTextColor(colors);
        }
    }

    public void setLabelTextColor(int color) {
        if (mLabelTextView != null) {
            mLabelTextView.setTextColor(color);
        }
    }

    public void setPointVisable(boolean isPointVisable) {
        if (mPointView != null) {
            if (isPointVisable) {
                mPointView.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden dot takes no layout space.
                mPointView.setVisibility(View.GONE);
            }
        }
    }

    public void setBubbleVisable(boolean isPointVisable, String msg) {
        if (mBubbleView != null) {
            // The bubble shows only when asked to and the message is non-empty; otherwise it is
            // hidden and its text cleared.
            if (isPointVisable && !TextUtils.isEmpty(msg)) {
                mBubbleView.setVisibility(View.VISIBLE);
                mBubbleView.setText(msg);
            } else {
                mBubbleView.setVisibility(View.GONE);
                mBubbleView.setText("");
            }
        }
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        mCheckedListener = listener;
    }

    /**
     * Checking goes through performClick, so the listener may refuse, leaving mChecked false and
     * showing the unchecked icon and label again.
     */
    public void setChecked(boolean checked) {
        // Returning on an unchanged state avoids calling the listener a second time.
        if (mChecked == checked) return;
        if (checked) {
            mIcon.setImageDrawable(mCheckedDrawable);
            if (mLabelTextView != null) {
                mLabelTextView.setText(!TextUtils.isEmpty(mCheckedLabel) ? mCheckedLabel : mDeafaultLabel);
            }
            // Performing the click runs onClick, so mChecked becomes true only if the button is
            // enabled and the listener accepts.
            this.performClick();
            if (!mChecked) {
                mIcon.setImageDrawable(mUnCheckedDrawable);
                if (mLabelTextView != null) {
                    mLabelTextView.setText(mDeafaultLabel);
                }
            }
        } else {
            mChecked = false;
            mIcon.setImageDrawable(mUnCheckedDrawable);
            if (mLabelTextView != null) {
                mLabelTextView.setText(mDeafaultLabel);
            }
            // A listener must be set before unchecking, as it is called here without a null check.
            mCheckedListener.unChecked(this);
        }
    }


    /**
     * Does not call the superclass, so this flag only gates onClick and leaves the view's own
     * enabled state unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

}
