/*
 * Builds a voice button widget by inflating a layout that holds the touch button, a background
 * icon and a loading image, and adds it as the only child. Every method except setBtnStatus passes
 * straight through to the inner button. setBtnStatus maps one of four display states onto the
 * button's useful flag, the icon's enabled, selected and activated flags and its text, and the
 * loading image's visibility and rotation.
 */
package mivevan.android.navbar.search.voicesearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.btrip.R;

import mivevan.android.uikit.iconfont.IconFontTextView;

/**
 * Wraps ZenvelixAudioActionButton with a background icon and a spinning loading image, and forwards
 * the button API.
 */
public class ZenvelixAudioActionControl extends FrameLayout {

    /**
     * Values accepted by setBtnStatus; any other value matches no case and leaves the view
     * unchanged.
     */
    public static final short BTN_NORMAL = 0;// 默认，可点击状态
    public static final short BTN_PRESSING = 1;// 按压状态
    public static final short BTN_LOADING = 2;// 正在加载状态，会有等待动画
    public static final short BTN_DISABLE = 3;// 禁用状态，不可点击

    private ViewGroup mVoiceBtnContainer;
    private ZenvelixAudioActionButton mAudioBtn;
    private IconFontTextView mActionBtnBgIcon;
    private ImageView mProcessLoading;
    private Animation mLoadingAnim;

    private Context mContext;

    public ZenvelixAudioActionControl(Context context) {
        this(context, null);
    }

    public ZenvelixAudioActionControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixAudioActionControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public ZenvelixAudioActionControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied;
        // addView at the end of init gives it default FrameLayout parameters.
        mVoiceBtnContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.mivevan_audio_action_button_content, null, false);
        // These ids must exist in that layout, because the other methods use the views without
        // null checks.
        mAudioBtn = mVoiceBtnContainer.findViewById(R.id.zenvelix_voice_recorder_btn);
        mActionBtnBgIcon = mVoiceBtnContainer.findViewById(R.id.zenvelix_voice_action_bg_icon);
        mProcessLoading = mVoiceBtnContainer.findViewById(R.id.zenvelix_voice_message_process_loading);

        // Spins about the view's centre at one turn per 1000 ms, repeated forever, at constant
        // speed because of the linear interpolator.
        mLoadingAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        mLoadingAnim.setFillAfter(true);
        mLoadingAnim.setDuration(1000);
        mLoadingAnim.setRepeatCount(Animation.INFINITE);
        mLoadingAnim.setInterpolator(new LinearInterpolator());

        addView(mVoiceBtnContainer);
    }

    public boolean checkPermission() {
        return mAudioBtn.checkPermission();
    }

    public void setOnSearchStatusListener(OnSearchStatusListener onSearchStatusListener) {
        mAudioBtn.setOnSearchStatusListener(onSearchStatusListener);
    }

    public boolean isPressing() {
        return mAudioBtn.isPressing();
    }
    /**
     * 设置超时回调（默认8秒）
     */
    public void autoRecoding() {
        mAudioBtn.autoRecoding();
    }

    /**
     * 在指定毫秒数后回调onTimeOut
     */
    public void autoRecoding(int timeOut) {
        mAudioBtn.autoRecoding(timeOut);
    }

    /**
     * 设置是否可用，false时不响应触摸
     */
    public void setUseful(boolean useful) {
        mAudioBtn.setUseful(useful);
    }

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
     * Every case sets the same set of properties, so the result does not depend on the previous
     * status. Only BTN_DISABLE turns the inner button's useful flag off, which stops it reacting
     * to touches.
     */
    public void setBtnStatus(short status){
        switch (status){
            case BTN_NORMAL:
                mAudioBtn.setUseful(true);
                mActionBtnBgIcon.setEnabled(true);
                mActionBtnBgIcon.setSelected(false);
                mActionBtnBgIcon.setActivated(false);
                mProcessLoading.setVisibility(GONE);
                // Stops the spin started by BTN_LOADING.
                mProcessLoading.clearAnimation();
                mActionBtnBgIcon.setText(mContext.getResources().getString(R.string.icon_yuyin));
                break;
            case BTN_PRESSING:
                mAudioBtn.setUseful(true);
                mActionBtnBgIcon.setEnabled(true);
                mActionBtnBgIcon.setSelected(true);
                mActionBtnBgIcon.setActivated(false);
                mProcessLoading.setVisibility(GONE);
                mProcessLoading.clearAnimation();
                mActionBtnBgIcon.setText(mContext.getResources().getString(R.string.icon_yuyin));
                break;
            case BTN_LOADING:
                mAudioBtn.setUseful(true);
                mActionBtnBgIcon.setEnabled(true);
                mActionBtnBgIcon.setSelected(false);
                // Loading sets activated instead of selected, shows the spinner and clears the
                // icon text so only the spinner is seen.
                mActionBtnBgIcon.setActivated(true);
                mProcessLoading.setVisibility(VISIBLE);
                mProcessLoading.startAnimation(mLoadingAnim);
                mActionBtnBgIcon.setText("");
                break;
            case BTN_DISABLE:
                mAudioBtn.setUseful(false);
                mActionBtnBgIcon.setEnabled(false);
                mActionBtnBgIcon.setSelected(false);
                mActionBtnBgIcon.setActivated(false);
                mProcessLoading.setVisibility(GONE);
                mProcessLoading.clearAnimation();
                mActionBtnBgIcon.setText(mContext.getResources().getString(R.string.icon_yuyin));
                break;
        }
    }

}
