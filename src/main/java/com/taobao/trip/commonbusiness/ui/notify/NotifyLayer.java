/*
 * Shows a notification prompt bar at the bottom of an activity's decor view and takes it away
 * again. Construction reports Notify_Guide, reuses a bar already in the decor view or inflates,
 * positions and wires a new one, and schedules an automatic hide after HIDE_DELAY (10 s). Cancel
 * animates the bar away. Open hides it at once and stores a pending flag and the bizType in the
 * "notify" preferences, for NotifyAppLaunchedReceiver to report on the next launch, then opens the
 * system notification settings. showUp animates the bar in; hideDown animates it out and cancels
 * the pending auto-hide.
 */
package com.taobao.trip.commonbusiness.ui.notify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

public class NotifyLayer {

    /**
     * The handler is bound to the looper of the thread that creates this object, so the auto-hide
     * runs on that thread.
     */
    private Handler mHandler = new Handler();
    private int HIDE_DELAY = 10 * 1000;
    private TextView mNotifyTv1;
    private TextView mNotifyTv2;
    private TextView mNotifyCancel;
    private TextView mNotifyOpen;
    private View mView;
    private String mBizType;
    private Activity mContext;

    /**
     * This form creates no view and schedules no hide; only the Activity constructors build the
     * layer.
     */
    public NotifyLayer(){
    };

    /**
     * Same as the four-argument form without custom texts, so the layout's default texts stay.
     */
    public NotifyLayer(Activity context, String bizType) {
        mContext = context;
        mBizType = bizType;
        init(context, null, null);
    }

    public NotifyLayer(Activity context, String text1, String text2, String bizType) {
        mContext = context;
        mBizType = bizType;
        init(context, text1, text2);
    }

    private void init(Activity context, String text1, String text2) {
        if (!TextUtils.isEmpty(mBizType)) {
            UniApi.getUserTracker().trackCommitEvent("Notify_Guide", null, TrackConvertUtils.convertToUrlEncodedMap("bizType=" + mBizType));
        } else {
            UniApi.getUserTracker().trackCommitEvent("Notify_Guide", null, null);
        }
        ViewGroup parent = (ViewGroup) context.getWindow().getDecorView();
        // Looking up notify_layer_layout first means a second NotifyLayer on the same activity
        // reuses the existing bar instead of adding another. That branch skips text and listener
        // setup.
        mView = parent.findViewById(R.id.notify_layer_layout);
        if (null == mView) {
            // Inflating against the parent without attaching gives the view layout params of the
            // parent's type, which the instanceof checks below rely on.
            mView = context.getLayoutInflater().inflate(R.layout.notify_layer, parent, false);
            final ViewGroup.LayoutParams viewLayoutParams = mView.getLayoutParams();
            // The bar is pinned to the bottom when the decor parent uses RelativeLayout or
            // FrameLayout params; other param types keep their inflated placement.
            if (viewLayoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) viewLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (viewLayoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) viewLayoutParams).gravity = Gravity.BOTTOM;
            }
            // The bottom margin lifts the bar above the navigation bar. If this fails, the error
            // is only printed and the bar keeps its inflated margin.
            try {
                ((ViewGroup.MarginLayoutParams) viewLayoutParams).bottomMargin = NotifyPermissionUtils.getNavigationBarHeight(context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            parent.addView(mView);
            initView();
            setNotifyText(text1, text2);
            initListener();
        }
        // hide the layer automatically if the user does not react
        mHandler.postDelayed(mHideRunnable, HIDE_DELAY);
    }

    private void initView() {
        mNotifyTv1 = (TextView) mView.findViewById(R.id.notify_tv1);
        mNotifyTv2 = (TextView) mView.findViewById(R.id.notify_tv2);
        mNotifyCancel = (TextView) mView.findViewById(R.id.notify_cancel);
        mNotifyOpen = (TextView) mView.findViewById(R.id.notify_open);
    }

    private void initListener() {
        mNotifyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mBizType)) {
                    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Cancel", null, TrackConvertUtils.convertToUrlEncodedMap("bizType=" + mBizType));
                } else {
                    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Cancel", null, null);
                }
                hideDown();
            }
        });
        mNotifyOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is hidden at once, without animation, as the settings page is about to
                // open.
                mView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mBizType)) {
                    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Open", null, TrackConvertUtils.convertToUrlEncodedMap("bizType=" + mBizType));
                } else {
                    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Open", null, null);
                }
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("notify", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The flag and type are committed before settings open, so
                // NotifyAppLaunchedReceiver can read them on a later launch.
                editor.putBoolean(NotifyPermissionUtils.NOTIFY_SIGN, true);
                editor.putString(NotifyPermissionUtils.NOTIFY_TYPE, mBizType);
                editor.commit();
                NotifyPermissionUtils.startNotificationSettingPage(mContext);
            }
        });
    }

    private void setNotifyText(String text1, String text2) {
        if (!TextUtils.isEmpty(text1)) {
            mNotifyTv1.setText(text1);
        }
        // The second line is made visible only when text is given; otherwise its layout visibility
        // is kept.
        if (!TextUtils.isEmpty(text2)) {
            mNotifyTv2.setText(text2);
            mNotifyTv2.setVisibility(View.VISIBLE);
        }
    }

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing is animated for a finishing activity. Only a visible bar is hidden, so a bar
            // already set GONE by the open button is left alone.
            if (mContext != null && !mContext.isFinishing()) {
                if (mView != null && mView.getVisibility() == View.VISIBLE) {
                    hideDown();
                }
            }
        }
    };

    public void showUp() {
        // The bar rises from 300 px below its resting place while fading from transparent to
        // opaque over 1.5 s.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(mView, "translationY", 300, 0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mView, "alpha", 0f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.play(translationYAnimator).with(alphaAnimator);
        set.setDuration(1500);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The bar is made visible when the animation starts, so it appears through the
                // fade-in.
                mView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideDown() {
        // The reverse of showUp over 3 s: the bar drops 300 px and fades out, then is set GONE
        // when the animation ends.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(mView, "translationY", 0, 300);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mView, "alpha", 1.0f, 0);
        AnimatorSet set = new AnimatorSet();
        set.play(translationYAnimator).with(alphaAnimator);
        set.setDuration(3000);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Removing the pending auto-hide when any hide starts stops the timed runnable
                // from starting a second hide, for example after a cancel click.
                mHandler.removeCallbacks(mHideRunnable);
            }
        });
    }
}
