/*
 * Combines a seek bar and an OccupyProgressHeader into one progress display that can animate
 * toward a target. The animated setProgress starts a CountDownTimer whose ticks step the header by
 * one unit and keep the seek bar five units behind. onFinish snaps both views to the target and,
 * at 100, runs a callback after a delay. Both views are found in onFinishInflate, so no setter may
 * run before inflation.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taobao.btrip.R;

public class OccupyProgressView extends RelativeLayout {

    private OccupyProgressHeader occupyHeadView;
    private SeekBarNoAllowDragView seekBar;
    private AnimCountDownTimer animCountDownTimer;
    /**
     * Holds the last target passed to the animated setProgress; the next call measures its step
     * from it, and onDestroy leaves it unchanged.
     */
    private int progresss;
    private boolean isLink;

    public OccupyProgressView(Context context) {
        super(context);
    }

    public OccupyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OccupyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.occupy_progress_view, this);
        occupyHeadView = (OccupyProgressHeader) findViewById(R.id.occupy_head);
        seekBar = (SeekBarNoAllowDragView) findViewById(R.id.occupy_seekbar);
    }

    public void setProgress(int progress){
        seekBar.setProgress(progress - 5);
        occupyHeadView.setProgress(progress);
    }

    /**
     * Cancels any running animation first. Each unit of growth gets roughly one tick. From 20 to
     * 80, diff 60 is over 40, so the run lasts 300 ms with 5 ms ticks. From 20 to 50 it also lasts
     * 300 ms, but with 10 ms ticks. A zero or negative diff jumps straight to the target.
     */
    public void setProgress(int progress, boolean isLink, AnimFinishAction action) {
        int diff = progress - this.progresss;
        this.progresss = progress;
        this.isLink = isLink;
        if (animCountDownTimer != null) {
            animCountDownTimer.cancel();
        }
        if (diff > 0) {
            if(diff > 40){
                animCountDownTimer = new AnimCountDownTimer(diff * 5, 5);
            }else {
                animCountDownTimer = new AnimCountDownTimer(diff * 10, 10);
            }
            animCountDownTimer.setProgress(progress);
            animCountDownTimer.setAction(action);
            animCountDownTimer.start();
        } else {
            seekBar.setProgress(progress - 5);
            occupyHeadView.setProgress(progress);
        }
    }

    public void onDestroy() {
       if (animCountDownTimer != null) {
           animCountDownTimer.cancel();
           animCountDownTimer = null;
       }
       occupyHeadView.reset();
       seekBar.setProgress(0);
    }

    public int getProgress() {
        return this.progresss;
    }


    class AnimCountDownTimer extends CountDownTimer{

        float progress;

        public void setAction(AnimFinishAction action) {
            this.action = action;
        }

        AnimFinishAction action;

        void setProgress(float progress) {
            this.progress = progress;
        }
        AnimCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Steps from the header's current value, not from the target, so each tick adds one.
            // In link mode the header never passes 59; otherwise it is clamped at 100.
            double headViewProgress = occupyHeadView.getProgress() + 1;
            if (isLink) {
                if (headViewProgress >= 60) {
                    return;
                }
            } else {
                if (headViewProgress >= 100) {
                    headViewProgress =  100;
                }
            }
            seekBar.setProgress((int) headViewProgress - 5);
            occupyHeadView.setProgress((int) headViewProgress);
        }

        @Override
        public void onFinish() {
            // Only a target of exactly 100 schedules the action, 1500 ms later on a new Handler.
            // Any other target just snaps both views, even when it is above the link-mode cap.
            if (progress == 100) {
                occupyHeadView.setProgress(100);
                seekBar.setProgress(95);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (action != null) {
                            action.animAction();
                        }
                    }
                }, 1500);
            } else {
                occupyHeadView.setProgress((int) progress);
                seekBar.setProgress((int) progress - 5);
            }
        }
    }

    public interface AnimFinishAction {
        void animAction();
    }
}
