/*
 * Shows a small overlay while a muted video plays in the MID lifecycle stage: a progress bar that
 * tracks playback and an animated image at the bottom right. Video callbacks keep a playing flag,
 * and lifecycle callbacks keep the current stage. show() checks both flags, the mute state, and
 * mForceHideGif in the context before making anything visible. Completion, errors and the BEFORE
 * and MID_BEGIN stages hide the overlay and stop the animation.
 */
package com.taobao.trip.multimedia.avplayer.controller;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.taobao.btrip.R;
import com.taobao.trip.multimedia.avplayer.AvContext;
import com.taobao.trip.multimedia.avplayer.common.DWLifecycleType;
import com.taobao.trip.multimedia.avplayer.common.IDWLifecycleListener;
import com.taobao.trip.multimedia.avplayer.common.IDWVideoLifecycleListener;
import com.taobao.trip.multimedia.avplayer.controller.widget.GifImageView;
import com.taobao.trip.multimedia.utils.DWViewUtil;

class DWSilenceViewController implements IDWVideoLifecycleListener, IDWLifecycleListener {

    protected static final String TAG = "DWSilenceViewController";

    private ViewGroup mHost;

    private ProgressBar mProgressBar;

    private AvContext mContext;
    /**
     * Set by start and play, cleared by pause and complete; show() needs it to be true.
     */
    private boolean mIsPlaying = false;
    /**
     * Starts at BEFORE, so nothing can show until onLifecycleChanged reports MID.
     */
    private DWLifecycleType mDWLifecycleType = DWLifecycleType.BEFORE;
    private GifImageView mGifImageView;
    private FrameLayout mBottomContainer;

    DWSilenceViewController(AvContext context) {
        mContext = context;
        initView();
    }

    public View getView() {
        return mHost;
    }


    private void initView() {
        mHost = (ViewGroup) LayoutInflater.from(mContext.getActivity()).inflate(
                R.layout.multimedia_tbavsdk_video_silence, null, false);
        mProgressBar = (ProgressBar) mHost.findViewById(R.id.tbavsdk_video_silence_progress);

        // 18 dp converted to pixels; used as the animated image's width and height and inside the
        // container's right margin.
        int width = DWViewUtil.dip2px(mContext.getActivity(), 18);

        mBottomContainer = new FrameLayout(mContext.getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The right margin is 20 dp plus the image width, while the image itself sits 10 dp from
        // the right edge. So the container ends 10 dp to the left of the image.
        layoutParams.rightMargin = DWViewUtil.dip2px(mContext.getActivity(), 20) + width;
        layoutParams.bottomMargin = DWViewUtil.dip2px(mContext.getActivity(), 8);
        layoutParams.gravity = Gravity.RIGHT;
        // Inserted at index 0, and the image at index 1, so both sit beneath any children the
        // inflated layout already has.
        mHost.addView(mBottomContainer, 0, layoutParams);

        mGifImageView = new GifImageView(mContext.getActivity());
        mGifImageView.setImageResource(R.drawable.tbavsdk_video_silence_play);
        layoutParams = new FrameLayout.LayoutParams(width, width);
        layoutParams.rightMargin = DWViewUtil.dip2px(mContext.getActivity(), 10);
        layoutParams.bottomMargin = DWViewUtil.dip2px(mContext.getActivity(), 8);
        layoutParams.gravity = Gravity.RIGHT;
        mHost.addView(mGifImageView, 1, layoutParams);
        mHost.setVisibility(View.GONE);
    }

    /**
     * All three conditions must hold: the context is muted, the stage is MID, and a video is
     * playing. mForceHideGif keeps the animation hidden and not started even when the overlay
     * shows.
     */
    void show() {
        if (mContext.isMute() && mDWLifecycleType == DWLifecycleType.MID && mIsPlaying) {
            mHost.setVisibility(View.VISIBLE);
            if(mContext.mForceHideGif){
                mGifImageView.setVisibility(View.GONE);
            }else{
                mGifImageView.setVisibility(View.VISIBLE);
                mGifImageView.play();
            }
        }
    }

    /**
     * Stops the animation whatever the flag says. It still sets the image's visibility from
     * mForceHideGif, so the next show starts in the right state.
     */
    void hide() {
        mHost.setVisibility(View.GONE);
        if(mContext.mForceHideGif){
            mGifImageView.setVisibility(View.GONE);
        }else{
            mGifImageView.setVisibility(View.VISIBLE);
        }
        mGifImageView.stop();
    }

    public void destroy() {
        mGifImageView.stop();
        mContext = null;
    }

    private void updateProgress(int currentPosition, int duration) {
        int progress = 0;
        if (duration > 0)
            progress = (int) Math.ceil(currentPosition * 1.0f / duration * 1000);
        mProgressBar.setProgress(progress);
    }


    @Override
    public void onVideoInfo(Object mediaPlayer, int what, int extra) {

    }

    @Override
    public void onVideoSeekTo(int position) {

    }

    @Override
    public void onVideoStart() {
        mIsPlaying = true;
        show();
    }

    @Override
    public void onVideoPause(boolean isPauseByAppBackGround) {
        // Pausing stops the animation but leaves the overlay visible. onVideoPlay restarts the
        // animation without checking mute or stage.
        mGifImageView.stop();
        mIsPlaying = false;
    }

    @Override
    public void onVideoPlay() {
        mGifImageView.play();
        mIsPlaying = true;
    }

    @Override
    public void onVideoPrepared(Object mediaPlayer) {

    }

    @Override
    public void onVideoError(Object mediaPlayer, int what, int extra) {
        hide();
    }

    @Override
    public void onVideoComplete() {
        hide();
        mIsPlaying = false;
    }

    @Override
    public void onVideoClose() {

    }

    @Override
    public void onVideoPreNormalScreen() {
    }

    @Override
    public void onVideoFullScreen() {
    }

    @Override
    public void onVideoPreFullScreen() {

    }

    @Override
    public void onVideoNormalScreen() {

    }

    @Override
    public void onVideoProgressChanged(int currentPosition, int percent, int duration) {
        updateProgress(currentPosition, duration);
    }

    /**
     * BEFORE and MID_BEGIN hide the overlay. MID shows it only when the context is muted, and
     * show() also requires playback to be running.
     */
    @Override
    public void onLifecycleChanged(DWLifecycleType lifecycleType) {
        mDWLifecycleType = lifecycleType;
        if (mDWLifecycleType == DWLifecycleType.BEFORE ||
                mDWLifecycleType == DWLifecycleType.MID_BEGIN) {
            hide();
        } else if (mDWLifecycleType == DWLifecycleType.MID) {
            if (mContext.isMute()) {
                show();
            }
        }
    }
}
