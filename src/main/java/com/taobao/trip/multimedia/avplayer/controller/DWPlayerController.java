/*
 * Builds and drives the bottom playback bar: a play/pause button, current and total time labels, a
 * seek bar, and a full-screen toggle. Player lifecycle callbacks update the icons, labels and seek
 * bar. Button clicks and finished seek drags go out through IDWPlayerControlListener. A Handler
 * hides the bar five seconds after it is last shown. A DWTopBarController is created alongside and
 * told to show or hide its close view and back bar as the bar shows, hides or changes screen mode.
 * The seek position and a dragging flag are shared between the player's progress updates and the
 * seek bar callbacks.
 */
package com.taobao.trip.multimedia.avplayer.controller;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.ais.vrsdk.panovr.media.IMediaPlayerProxy;
import com.taobao.btrip.R;
import com.taobao.trip.multimedia.avplayer.AvContext;
import com.taobao.trip.multimedia.avplayer.common.DWLifecycleType;
import com.taobao.trip.multimedia.avplayer.common.IDWCloseViewClickListener;
import com.taobao.trip.multimedia.avplayer.common.IDWLifecycleListener;
import com.taobao.trip.multimedia.avplayer.common.IDWShareViewClickListener;
import com.taobao.trip.multimedia.avplayer.common.IDWVideoLifecycleListener;
import com.taobao.trip.multimedia.utils.DWLogUtils;
import com.taobao.trip.multimedia.utils.DWSystemUtils;
import com.taobao.trip.multimedia.utils.TimeUtils;

class DWPlayerController implements IDWVideoLifecycleListener, SeekBar.OnSeekBarChangeListener,
        Handler.Callback, IDWLifecycleListener {
    private static final String TAG = "DWPlayerController";

    /**
     * This is the only message handleMessage acts on; showController, hideController and
     * onVideoStart post and remove it by its literal value 0.
     */
    private static final int MSG_HIDE_CONTROLLER = 0;
    /**
     * Milliseconds the bar stays visible after showController before the hide message arrives.
     */
    private static final int HIDE_DELAY_TIME = 5000;
    //整体的播控View
    private FrameLayout mHost;
    private AvContext mDWContext;

    /**
     * It can be null, so every click, seek and button callback checks it before calling.
     */
    private IDWPlayerControlListener mPlayerControlListener;
    /**
     * Built with this class as its callback, so hide messages arrive in handleMessage. destroy
     * sets it to null, which is why every use checks for null.
     */
    private Handler mHandler;

    private ControllerHolder mControllerHolder;
    /**
     * Latest duration from onVideoProgressChanged. onProgressChanged uses it to turn a seek bar
     * value back into milliseconds; until the first progress update it is 0, so drags give
     * position 0.
     */
    private int mTotalTime;

    private DWTopBarController mDWTopBarController;
    private DWLifecycleType mDWLifecycleType = DWLifecycleType.BEFORE;
    /**
     * Milliseconds passed to seekTo when a drag ends. Playback progress and user drags both update
     * it; close and error reset it to 0.
     */
    private int newPosition = 0;
    /**
     * True between the start and the end of a touch on the seek bar, so that playback progress
     * cannot move the thumb or the time label under the user's finger.
     */
    private boolean mTracking = false;

    DWPlayerController(AvContext dwContext) {
        this.mDWContext = dwContext;
        initView();
        mHandler = new Handler(this);
        mDWTopBarController = new DWTopBarController(dwContext);
    }


    void setIDWPlayerControlListener(IDWPlayerControlListener playerControlListener) {
        this.mPlayerControlListener = playerControlListener;
    }

    public View getView() {
        return mHost;
    }


    View getTopView() {
        return mDWTopBarController.getView();
    }


    private void initView() {
        mHost = (FrameLayout) LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.multimedia_tbavsdk_video_bottom_controller, null, false);
        mControllerHolder = new ControllerHolder();
        mControllerHolder.parentLayout = mHost;
        mControllerHolder.controllerLayout = mHost.findViewById(R.id.video_controller_layout);
        mControllerHolder.playOrPauseButton = (ImageView) mHost.findViewById(R.id.video_controller_play_btn);
        mControllerHolder.currentTimeTv = (TextView) mHost.findViewById(R.id.video_controller_current_time);
        mControllerHolder.totalTimeTv = (TextView) mHost.findViewById(R.id.video_controller_total_time);
        mControllerHolder.seekBar = (SeekBar) mHost.findViewById(R.id.video_controller_seekBar);
        // The seek bar stays disabled until the video starts, plays or is prepared, so it cannot
        // be dragged before playback exists.
        mControllerHolder.seekBar.setEnabled(false);
        mControllerHolder.toggleScreenButton =  (ImageView) mHost.findViewById(R.id.video_controller_fullscreen);
        mControllerHolder.toggleScreenButton.setVisibility(mDWContext.mNeedScreenButton ? View.VISIBLE : View.GONE);

        mControllerHolder.pauseResId = R.drawable.tbavsdk_video_btn_pause;
        mControllerHolder.startResId = R.drawable.tbavsdk_video_btn_start;
        mControllerHolder.fullscreenResId = R.drawable.tbavsdk_video_fullscreen;
        mControllerHolder.unFullscreenResId = R.drawable.tbavsdk_video_unfullscreen;

        //播放或暂停事件
        if (mControllerHolder.playOrPauseButton != null) {
            mControllerHolder.playOrPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPlayerControlListener != null) {
                        mPlayerControlListener.playerButtonClick();
                    }
                }
            });
        }

        //全屏事件
        if (mControllerHolder.toggleScreenButton != null) {
            mControllerHolder.toggleScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPlayerControlListener != null) {
                        mPlayerControlListener.screenButtonClick();
                    }
                }
            });
        }
        if (mControllerHolder.seekBar != null) {
            mControllerHolder.seekBar.setOnSeekBarChangeListener(this);
            // The seek bar works on a 0 to 1000 scale, so its progress is a per-mille of the
            // duration and not a time.
            mControllerHolder.seekBar.setMax(1000);
        }
    }

    /**
     * Does nothing while the context is muted. Otherwise it shows the bar, shows either the close
     * view (normal screen) or the top back bar (full screen), and restarts the hide timer.
     * Removing the pending message first means each call pushes the hide back to a full five
     * seconds rather than queueing several hides.
     */
    void showController() {
        if (mDWContext.isMute()) {
            return;
        }
        mControllerHolder.controllerLayout.setVisibility(View.VISIBLE);
        if (!mDWContext.isFullScreen()) {
            // Passing false respects a sticky hide that was set by hideCloseView(true), so the
            // close view stays hidden in that case.
            showCloseView(false);
        } else {
            mDWTopBarController.showOrHideBackButton(true);
        }
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, HIDE_DELAY_TIME);
        }
    }

    void setCloseViewClickListener(IDWCloseViewClickListener listener) {
        mDWTopBarController.setCloseViewClickListener(listener);
    }

    void setShareViewClickListener(IDWShareViewClickListener listener) {
        mDWTopBarController.setShareViewClickListener(listener);
    }

    boolean showing() {
        return mControllerHolder.controllerLayout.getVisibility() == View.VISIBLE;
    }


    /**
     * Hides the bar at once and cancels any pending timed hide, so a stale message cannot act
     * later.
     */
    void hideController() {
        // A non-sticky hide, so a later showController can bring the close view back.
        hideCloseView(false);
        mDWTopBarController.showOrHideBackButton(false);
        mControllerHolder.controllerLayout.setVisibility(View.GONE);
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }

    void hideCloseView(boolean hideClose){
        mDWTopBarController.hideCloseView(hideClose);
    }

    void showCloseView(boolean force){
        mDWTopBarController.showCloseView(force);
    }


    @Override
    public void onVideoStart() {
        // Enables seeking and shows the pause icon before the bar is shown; showController then
        // arms the hide timer.
        mControllerHolder.seekBar.setEnabled(true);
        if (mControllerHolder.playOrPauseButton != null) {
            mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.pauseResId);
        }
        showController();
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(0, HIDE_DELAY_TIME);
        }
    }


    /**
     * Puts the start icon on the button, the same image that onVideoPause and onVideoComplete use.
     */
    void showPauseBtn() {
        if(mControllerHolder != null && null != mControllerHolder.playOrPauseButton){
            mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.startResId);
        }
    }


    @Override
    public void onVideoPause(boolean isPauseByAppBackGround) {
        if (mControllerHolder.playOrPauseButton != null) {
            mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.startResId);
        }
    }

    @Override
    public void onVideoPlay() {
        mControllerHolder.seekBar.setEnabled(true);
        if (mControllerHolder.playOrPauseButton != null) {
            mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.pauseResId);
        }
    }


    /**
     * Reads the duration from either an Android MediaPlayer or an IMediaPlayerProxy. Any other
     * object leaves totalTime at -1, and the total-time label keeps its old text.
     */
    @Override
    public void onVideoPrepared(Object mediaPlayer) {
        mControllerHolder.seekBar.setEnabled(true);
        int totalTime = -1;
        if (mediaPlayer instanceof MediaPlayer) {
            totalTime = ((MediaPlayer)mediaPlayer).getDuration();
        } else if (mediaPlayer instanceof IMediaPlayerProxy) {
            totalTime = ((IMediaPlayerProxy) mediaPlayer).getDuration();
        }
        if (totalTime >= 0)
            mControllerHolder.totalTimeTv.setText(TimeUtils.msStringForTime(totalTime));
    }

    @Override
    public void onVideoInfo(Object mediaPlayer, int what, int extra) {

    }

    @Override
    public void onVideoSeekTo(int position) {

    }


    /**
     * On a player error the bar goes back to its initial look: start icon, zero time, empty
     * progress, and the seek bar disabled.
     */
    @Override
    public void onVideoError(Object mediaPlayer, int what, int extra) {
        resetViewState();
    }

    /**
     * Seeking is disabled after completion until onVideoStart, onVideoPlay or onVideoPrepared
     * enables it again.
     */
    @Override
    public void onVideoComplete() {
        mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.startResId);
        mControllerHolder.seekBar.setEnabled(false);
    }

    @Override
    public void onVideoClose() {
        // Reset so that a drag ending before the next progress update does not seek back to the
        // old position.
        newPosition = 0;
    }

    @Override
    public void onVideoPreNormalScreen() {

    }

    /**
     * Swaps the toggle to the exit-full-screen image, shows the full-screen top bar and hides the
     * close view, which has no place in full screen.
     */
    @Override
    public void onVideoFullScreen() {
        if (mControllerHolder.toggleScreenButton != null) {
            mControllerHolder.toggleScreenButton.setImageResource(mControllerHolder.unFullscreenResId);
        }
        mDWTopBarController.showOrHideBackButton(true);
        hideCloseView(false);
    }

    @Override
    public void onVideoPreFullScreen() {

    }

    @Override
    public void onVideoNormalScreen() {
        if (mControllerHolder.toggleScreenButton != null) {
            mControllerHolder.toggleScreenButton.setImageResource(mControllerHolder.fullscreenResId);
        }
        mDWTopBarController.showOrHideBackButton(false);
        showCloseView(false);
    }

    @Override
    public void onVideoProgressChanged(int currentPosition, int percent, int duration) {
        // Stored before the tracking check, so a drag in progress still converts with the newest
        // duration.
        mTotalTime = duration;
        if (mTracking) {
            return;
        }
        // Clamps a position reported past the end, so the label and the bar never go beyond the
        // total.
        if (currentPosition > duration) {
            currentPosition = duration;
        }
        mControllerHolder.currentTimeTv.setText(TimeUtils.msStringForTime(currentPosition));
        // Rounds up to the 0 to 1000 scale. For example, 30000 ms of 120000 ms gives 0.25 × 1000 =
        // 250.
        int progress = (int) Math.ceil(currentPosition * 1.0f / duration * 1000);
        mControllerHolder.seekBar.setProgress(progress);
        // percent is taken as 0 to 100 and scaled to the bar's 1000 steps; for example, 40 becomes
        // 400.
        mControllerHolder.seekBar.setSecondaryProgress(percent * 10);
        newPosition = currentPosition;
    }

    /**
     * Only user drags change anything. The setProgress calls from onVideoProgressChanged arrive
     * here with fromUser false and are ignored, so newPosition is not recomputed from rounded
     * per-mille values.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mTotalTime <0)
            return;
        if (fromUser) {
            // For example, progress 250 with mTotalTime 120000 gives 120000 × 0.25 = 30000 ms,
            // which is also shown in the current-time label.
            newPosition = (int) (mTotalTime * (progress / 1000.0f));
            if (DWSystemUtils.isApkDebuggable()) {
                DWLogUtils.d(TAG, "onProgressChanged >>> progress:" + progress + ", newPosition:" + newPosition);
            }
            if (mControllerHolder != null) {
                mControllerHolder.currentTimeTv.setText(TimeUtils.msStringForTime(newPosition));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTracking = true;
    }

    /**
     * Clears tracking before asking the listener to seek to the last dragged position, then shows
     * the bar again so it stays up for another five seconds after the drag.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTracking = false;
        if (mPlayerControlListener != null) {
            mPlayerControlListener.seekTo(newPosition);
        }
        showController();
    }

    private void resetViewState() {
        newPosition = 0;
        mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.startResId);
        mControllerHolder.currentTimeTv.setText(TimeUtils.msStringForTime(0));
        mControllerHolder.seekBar.setProgress(0);
        mControllerHolder.seekBar.setSecondaryProgress(0);
        mControllerHolder.seekBar.setEnabled(false);
    }

    /**
     * Returning false lets the Handler fall through to its own handleMessage, which does nothing
     * by default.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (DWSystemUtils.isApkDebuggable()) {
            DWLogUtils.d(TAG, "handleMessage >>> what:" + String.valueOf(message.what) + "," + message.toString());
        }
        if (message.what == MSG_HIDE_CONTROLLER) {
            hideController();
        }
        return false;
    }


    /**
     * Clears every pending message so that no hide runs after teardown. With mHandler null, later
     * show and hide calls skip the timer.
     */
    public void destroy() {
        if (mHandler != null) {
            // 防止出现内存泄漏问题。
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * BEFORE hides both this bar and the top bar. MID shows both. MID_BEGIN shows only the top
     * bar. Any other value leaves visibility as it is.
     */
    @Override
    public void onLifecycleChanged(DWLifecycleType lifecycleType) {
        mDWLifecycleType = lifecycleType;
        if (mDWLifecycleType == DWLifecycleType.BEFORE) {
            mHost.setVisibility(View.GONE);
            mDWTopBarController.hide();
        } else if (mDWLifecycleType == DWLifecycleType.MID) {
            mHost.setVisibility(View.VISIBLE);
            mDWTopBarController.show();
        } else if (mDWLifecycleType == DWLifecycleType.MID_BEGIN) {
            mHost.setVisibility(View.GONE);
            mDWTopBarController.show();
        }
    }
}
