/*
 * Turns one-finger drags on a video container into seeking, volume changes or brightness changes.
 * A down event records the start point and clears the mode flags. The first move that passes
 * mThreshold picks one mode, moves the origin to that point and captures the starting value. Later
 * moves scale the drag against the video surface size to get the new value, and show one of two
 * overlay views added to mRootContainer. The up event removes both overlays and, for a seek,
 * performs the seek at that moment. The overlays are inflated once and reused, and show flags stop
 * them from being added twice.
 */
package com.taobao.trip.multimedia.avplayer.common;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.multimedia.avplayer.AvContext;
import com.taobao.trip.multimedia.utils.DWSystemUtils;
import com.taobao.trip.multimedia.utils.TimeUtils;

import mivevan.android.uniapi.UniApi;

public class ProcessTouchContainerEvent implements View.OnTouchListener {

    public static final String TAG = "VideoPlayerTouchMove";
    /**
     * This is static, so every instance shares it. The first brightness drag of an instance
     * overwrites it with the system brightness scaled to 0..1.
     */
    public static float SCREEN_BRIGHTNESS_DEFAULT = 0.75f;

    private AvContext mDWContext;

    private ViewGroup mRootContainer;

    private float mDownX;
    private float mDownY;
    /**
     * At most one of these three flags is set per gesture, because the mode branch in onTouch sets
     * exactly one of them.
     */
    private boolean mIsChangeVolume = false;
    private boolean mIsChangeBright = false;
    private boolean mIsChangePosition = false;
    /**
     * This is captured when seek mode starts. The target is the clamped position that the up event
     * seeks to.
     */
    private int mStartSeekPosition;
    private int mTargetSeekPosition;
    private int mStartVolume;
    private float mStartBrightness;
    /**
     * The constructor replaces this with 60dp in fullscreen or 40dp otherwise, converted to
     * pixels. It is read only at construction, so a later fullscreen change does not affect it.
     */
    private int mThreshold = 80;

    private TextView mDialogSeekTime;
    private TextView mDialogTotalTime;
    private ImageView mDialogIcon;
    private ProgressBar mDialogProgressBar;
    private ProgressBar mDialogVerticalProgressBar;
    private ImageView mDialogVerticalIcon;

    public ProcessTouchContainerEvent(AvContext dwContext, ViewGroup container) {
        mDWContext = dwContext;
        mRootContainer = container;
        if (dwContext.isFullScreen()) {
            mThreshold = Utils.dip2px(mDWContext.getActivity(), 60);
        } else {
            mThreshold = Utils.dip2px(mDWContext.getActivity(), 40);
        }
    }

    /**
     * This makes the system brightness get copied into the player only once per instance, on its
     * first brightness drag.
     */
    private boolean isInitBrightness = false;

    private View localVerticalDialogView;
    private boolean isShowVerticalView = false;
    private View quickProgressView;
    private boolean isShowQuickProgressView = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float currentX = event.getX();
        float currentY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                UniApi.getLogger().i(TAG, "onTouch actionDown [" + this.hashCode() + "] ");
                mDownX = currentX;
                mDownY = currentY;
                mIsChangeVolume = false;
                mIsChangePosition = false;
                mIsChangeBright = false;
                break;
            case MotionEvent.ACTION_MOVE:
                UniApi.getLogger().i(TAG, "onTouch actionMove [" + this.hashCode() + "] ");
                // The deltas are measured from mDownX/mDownY. These are reset when a mode is
                // chosen, so the adjusted value starts from zero change instead of jumping by the
                // threshold.
                float deltaX = currentX - mDownX;
                float deltaY = currentY - mDownY;
                float absDeltaX = Math.abs(deltaX);
                float absDeltaY = Math.abs(deltaY);

                if (mIsChangePosition || mIsChangeVolume || mIsChangeBright) {
                    if (mIsChangePosition) {
                        int duration = mDWContext.getVideo().getDuration();
                        int startSeekPosition = mStartSeekPosition;
                        // A full surface width of drag equals the whole duration. For example,
                        // with a duration of 60000 ms, a width of 1000 px, a start of 10000 and
                        // deltaX of 250, the result is 10000 + 250*60000/1000 = 25000.
                        int toPositionDelta = (int) (startSeekPosition + deltaX * duration /
                                mDWContext.getVideo().getSurfaceWidth());

                        mTargetSeekPosition = toPositionDelta;
                        // The target is clamped to [0, duration].
                        if (mTargetSeekPosition > duration) {
                            mTargetSeekPosition = duration;
                        } else if (mTargetSeekPosition < 0) {
                            mTargetSeekPosition = 0;
                        }
                        // The progress bar gets the fraction times 100. For example, 25000/60000
                        // gives 41.
                        showProgressDialog(deltaX, TimeUtils.msStringForTime(mTargetSeekPosition),
                                TimeUtils.msStringForTime(duration),
                                ((float) mTargetSeekPosition) / duration);
                    }
                    if (mIsChangeVolume) {
                        // A volume or brightness mode can be chosen outside fullscreen, but then
                        // each move returns false here and nothing changes.
                        if (!mDWContext.isFullScreen()) {
                            return false;
                        }
                        // Screen Y grows downward, so the sign is flipped to make an upward drag
                        // raise the value.
                        deltaY = -deltaY;
                        int max = mDWContext.getVideo().getMaxVolume();
                        // Dragging half the surface height changes the volume by the full range.
                        // For example, with max 15, a height of 800 and an upward drag of 200, the
                        // change is 15*200*2/800 = 7.5, truncated to 7.
                        int destVolume = (int) (max * deltaY * 2 / mDWContext
                                .getVideo().getSurfaceHeight());
                        mDWContext.getVideo().setVolumeSystem(mStartVolume + destVolume);
                        // This is the displayed percentage. mStartVolume*100/max is integer
                        // division: a start of 5 with max 15 gives 33, plus 200*2*100/800 = 50,
                        // for 83. The value is not clamped.
                        int showVolume = (int) (mStartVolume * 100 / max + deltaY * 2 * 100 / mDWContext
                                .getVideo().getSurfaceHeight());
                        showVerticalDialog(showVolume, 0);
                    }

                    if (mIsChangeBright) {
                        if (!mDWContext.isFullScreen()) {
                            return false;
                        }
                        deltaY = -deltaY;

                        // As with volume, half the surface height spans a brightness change of
                        // 1.0. The result is clamped to [0.1, 1.0]. For example, a start of 0.5, a
                        // height of 800 and an upward drag of 200 give 0.5 + 0.5, capped at 1.0.
                        float deltaVolume = 2 * deltaY;
                        float deltaVolumeIndex = deltaVolume
                                / mDWContext.getVideo().getSurfaceHeight();
                        if (mStartBrightness + deltaVolumeIndex > 1.0f) {
                            mDWContext.getVideo().setBrightness(1.0f);
                        } else if (mStartBrightness + deltaVolumeIndex < 0.1f) {
                            mDWContext.getVideo().setBrightness(0.1f);
                        } else {
                            mDWContext.getVideo().setBrightness(
                                    mStartBrightness + deltaVolumeIndex);
                        }
                        // The percentage is computed from the unclamped sum, so it can leave
                        // 0..100 even though the brightness itself was clamped.
                        int showVolume = (int) (deltaVolume * 100 / mDWContext.getVideo().getSurfaceHeight() + mStartBrightness * 100);
                        showVerticalDialog(showVolume, 1);
                    }
                } else {
                    // No mode is chosen until the drag passes the threshold on either axis.
                    if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
                        mDownX = currentX;
                        mDownY = currentY;

                        // When both axes pass the threshold, the horizontal axis wins and the
                        // gesture becomes a seek.
                        if (absDeltaX >= mThreshold) {
                            mIsChangePosition = true;
                            mStartSeekPosition = mDWContext.getVideo().getCurrentPosition();

                        } else {
                            // For a vertical drag, the current X picks the mode: the right half of
                            // the surface adjusts volume and the left half adjusts brightness.
                            if (currentX > mDWContext.getVideo().getSurfaceWidth() / 2) {
                                mIsChangeVolume = true;
                                mStartVolume = mDWContext.getVideo().getVolume();

                            } else {
                                //如果每次触摸屏幕后第一次scroll是调节进度，那之后的scroll事件都不会调节音量亮度
                                if (!isInitBrightness) {
                                    // The system brightness is divided by 255 to get a 0..1
                                    // fraction. It is applied before getBrightness is read on the
                                    // next line, so the drag starts from the system level.
                                    SCREEN_BRIGHTNESS_DEFAULT = 1.0f * DWSystemUtils.getScreenBrightness(mDWContext.getActivity()) / 255f;
                                    mDWContext.getVideo().setBrightness(SCREEN_BRIGHTNESS_DEFAULT);
                                    isInitBrightness = true;
                                }
                                mIsChangeBright = true;
                                mStartBrightness = mDWContext.getVideo().getBrightness();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                UniApi.getLogger().i(TAG, "onTouch surfaceContainer actionUp [" + this.hashCode() + "] ");
                // Both overlays are removed on every up event, whichever mode was active.
                dismissProgressDialog();
                dismissVerticalDialog();
                if (mIsChangePosition) {
                    // Moves only preview the seek position; the seek itself happens once, here.
                    mDWContext.getVideo().seekTo(mTargetSeekPosition);
                }
                // Seek and volume gestures consume the up event, but brightness gestures and plain
                // taps do not.
                if (mIsChangePosition || mIsChangeVolume) {
                    return true;
                }
                break;
        }

        // Returning false lets the view's own onTouchEvent still handle the event.
        return false;
    }

    /**
     * This inflates the overlay on first use and adds it to the container once, centered 50dp from
     * the top. Each call then updates the time texts, the direction icon and the progress.
     */
    private void showProgressDialog(float deltaX,
                                    String seekTime, String totalTime, float seekTimePosition) {
        if (quickProgressView == null) {
            quickProgressView = LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.multimedia_video_quick_progress_dialog, null);
            mDialogSeekTime = (TextView) quickProgressView.findViewById(R.id.tv_current);
            mDialogTotalTime = (TextView) quickProgressView.findViewById(R.id.tv_duration);
            mDialogIcon = (ImageView) quickProgressView.findViewById(R.id.duration_tip);
            mDialogProgressBar=(ProgressBar)quickProgressView.findViewById(R.id.horizontal_progressbar);
        }
        // New params are built on every call, but they take effect only when the view is added.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin=Utils.dip2px(mDWContext.getActivity(), 50);

        // The flag keeps the view from being added while it already has a parent. Android's
        // addView throws in that case.
        if(!isShowQuickProgressView&&null!=mRootContainer){
            mRootContainer.addView(quickProgressView,params);
            isShowQuickProgressView=true;
        }
        mDialogSeekTime.setText(seekTime);
        mDialogTotalTime.setText(" / " + totalTime);
        // The sign of deltaX is the net direction since seek mode began, not the direction of the
        // latest move.
        if (deltaX > 0) {
            mDialogIcon.setImageResource(R.drawable.ic_avplayer_quick_go);
        } else {
            mDialogIcon.setImageResource(R.drawable.ic_avplayer_quick_back);
        }
        mDialogProgressBar.setProgress((int)(seekTimePosition*100));
    }

    private void dismissProgressDialog() {
        if (null != quickProgressView && isShowQuickProgressView) {
            mRootContainer.removeView(quickProgressView);
            isShowQuickProgressView = false;
        }
    }

    /**
     * A type of 0 shows the volume icon and 1 shows the brightness icon; any other value keeps the
     * previous icon. The overlay sits 90dp from the top, below the 50dp seek overlay.
     */
    private void showVerticalDialog(int progress, int type) {
        if(localVerticalDialogView==null){
            localVerticalDialogView = LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.multimedia_video_volume_dialog, null);
            mDialogVerticalProgressBar=(ProgressBar) localVerticalDialogView.findViewById(R.id.vertical_progressbar);
            mDialogVerticalIcon = (ImageView) localVerticalDialogView.findViewById(R.id.verticalIcon);
        }
        if(type ==0){
            mDialogVerticalIcon.setImageResource(R.drawable.ic_avplayer_volume);
        }else if(1 == type){
            mDialogVerticalIcon.setImageResource(R.drawable.ic_avplayer_brightness);
        }
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin=Utils.dip2px(mDWContext.getActivity(), 90);

        if(!isShowVerticalView&&null!=mRootContainer){
            mRootContainer.addView(localVerticalDialogView,params);
            isShowVerticalView=true;
        }
        // update progress
        mDialogVerticalProgressBar.setProgress(progress);
    }



    private void dismissVerticalDialog() {
        if (null != localVerticalDialogView && isShowVerticalView) {
            mRootContainer.removeView(localVerticalDialogView);
            isShowVerticalView=false;
        }
    }
}
