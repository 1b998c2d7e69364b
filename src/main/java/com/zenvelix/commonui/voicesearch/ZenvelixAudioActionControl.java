/*
 * A FrameLayout that inflates the voice button layout, forwards recording and listener calls to
 * the inner ZenvelixAudioActionButton, and maps four button statuses onto a background icon and a
 * spinning loading image. Touch handling stays in the inner button, while callers drive the look
 * with setBtnStatus. Nothing here calls setBtnStatus when the button changes state, so whoever
 * listens to the button sets it.
 */
package com.zenvelix.commonui.voicesearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class ZenvelixAudioActionControl extends FrameLayout {

    /**
     * These are the status codes setBtnStatus accepts; any other value leaves the views unchanged.
     */
    public final static short BTN_NORMAL = 0;

    public final static short BTN_PRESSING = 1;

    public final static short BTN_LOADING = 2;

    public final static short BTN_DISABLE = 3;

    private Context mContext = null;

    private ViewGroup mVoiceBtnContainer = null;

    private ZenvelixAudioActionButton mAudioBtn = null;

    private IconFontTextView mActionBtnBgIcon = null;

    private ImageView mProcessLoading = null;

    private Animation mLoadingAnim = null;

    public ZenvelixAudioActionControl(Context context) {
        this(context, null);
    }

    public ZenvelixAudioActionControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixAudioActionControl(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public ZenvelixAudioActionControl(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    private void init() {
        // 初始化UI
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout is inflated without a parent, so addView below gives it this FrameLayout's
        // default layout params instead of those on the layout's root.
        mVoiceBtnContainer = (ViewGroup) inflater.inflate(
                R.layout.zenvelix_audio_action_button_content, null, false);
        // The inner button and both views must exist in the layout under these ids, because the
        // later methods use them without null checks.
        mAudioBtn = (ZenvelixAudioActionButton) mVoiceBtnContainer.findViewById(R.id.zenvelix_voice_recorder_btn);

        mActionBtnBgIcon = (IconFontTextView) mVoiceBtnContainer.findViewById(R.id.zenvelix_voice_action_bg_icon);
        mProcessLoading = (ImageView) mVoiceBtnContainer.findViewById(R.id.zenvelix_voice_message_process_loading);


        // 初始化动画
        mLoadingAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mLoadingAnim.setFillAfter(true); // 如果为true，图片会停在动画最后一帧
        mLoadingAnim.setDuration(1000);
        mLoadingAnim.setRepeatCount(-1);
        mLoadingAnim.setInterpolator(new LinearInterpolator());

        addView(mVoiceBtnContainer);
    }

    public boolean checkPermission() {
        return mAudioBtn.checkPermission();
    }

    public void setOnSearchStatusListener(OnSearchStatusListener searchStatusListener) {
        mAudioBtn.setOnSearchStatusListener(searchStatusListener);
    }

    public boolean isPressing() {
        return mAudioBtn.isPressing();
    }

    public void autoRecoding() {
        mAudioBtn.autoRecoding();
    }

    public void autoRecoding(int delayLong) {
        mAudioBtn.autoRecoding(delayLong);
    }

    public void setUseful(boolean isUseful) {
        mAudioBtn.setUseful(isUseful);
    }

    /**
     * Returns the inner button's recording flag, not whether the loading status is shown.
     */
    public boolean isProcessing() {
        return mAudioBtn.isProcessing();
    }

    public void startRecording() {
        mAudioBtn.startRecording();
    }

    public void stopRecording() {
        mAudioBtn.stopRecording();
    }

    /**
     * 设置语音按钮的状态
     */
    public void setBtnStatus(short status) {
        // Each branch sets every view flag, so the result does not depend on the previous status.
        // Normal and pressing differ only in the selected flag, and loading uses activated,
        // empties the icon text and spins the loader. Disable also makes the inner button ignore
        // touches, and through its changeState it freezes the button's state.
        if (status == BTN_NORMAL) {
            mAudioBtn.setUseful(true);
            mActionBtnBgIcon.setEnabled(true);
            mActionBtnBgIcon.setSelected(false);
            mActionBtnBgIcon.setActivated(false);
            mProcessLoading.setVisibility(View.GONE);
            mProcessLoading.clearAnimation();
            mActionBtnBgIcon.setText(mContext.getResources().getString(R.string.icon_yuyin));
        } else if (status == BTN_PRESSING) {
            mAudioBtn.setUseful(true);
            mActionBtnBgIcon.setEnabled(true);
            mActionBtnBgIcon.setSelected(true);
            mActionBtnBgIcon.setActivated(false);
            mProcessLoading.setVisibility(View.GONE);
            mProcessLoading.clearAnimation();
            mActionBtnBgIcon.setText(mContext.getResources().getString(R.string.icon_yuyin));
        } else if (status == BTN_LOADING) {
            mAudioBtn.setUseful(true);
            mActionBtnBgIcon.setEnabled(true);
            mActionBtnBgIcon.setSelected(false);
            mActionBtnBgIcon.setActivated(true);
            mProcessLoading.setVisibility(View.VISIBLE);
            mProcessLoading.startAnimation(mLoadingAnim);
            mActionBtnBgIcon.setText("");
        } else if (status == BTN_DISABLE) {
            mAudioBtn.setUseful(false);
            mActionBtnBgIcon.setEnabled(false);
            mActionBtnBgIcon.setSelected(false);
            mActionBtnBgIcon.setActivated(false);
            mProcessLoading.setVisibility(View.GONE);
            mProcessLoading.clearAnimation();
            mActionBtnBgIcon.setText(mContext.getResources().getString(R.string.icon_yuyin));
        }
    }
}
