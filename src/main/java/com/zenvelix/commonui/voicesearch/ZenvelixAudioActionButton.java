/*
 * A press-to-talk button that turns raw touch events into a small state machine and reports each
 * transition to an OnSearchStatusListener. Pressing starts recording, dragging outside the button
 * switches to want-to-cancel, and lifting ends in cancel, too-short or processing. Processing is
 * the one outcome that stays in place after the lift, and touches are then passed through
 * untouched until stopRecording resets the state to normal. A separate handler timer fires
 * onTimeOut, and the permission check asks for microphone access and reports the result through
 * the same listener.
 */
package com.zenvelix.commonui.voicesearch;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import mivevan.android.permission.PermissionsHelper;

import java.util.List;

public class ZenvelixAudioActionButton extends AppCompatButton {

    /*********
     * 录音相关变量
     ******/
    public static final int DISTANCE = 10;
    /**
     * These are the values of mCurState, and only changeState assigns it.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_WANT_CANCEL = 3;
    public static final int STATE_CANCEL = 4;
    public static final int STATE_PROCESSING = 5;
    public static final int STATE_TOO_SHORT = 6;
    private Context mContext = null;
    private int mCurState = STATE_NORMAL;
    private boolean isRecoding;
    private boolean isPressing;
    private Handler handler;
    private OnSearchStatusListener onSearchStatusListener;
    private boolean mDenyRecordSet = false;
    private boolean mIsUseful = true;
    private long mTime = 0;
    /**
     * autoRecoding posts this runnable; when it runs it reports a timeout to the listener whatever
     * the current state is.
     */
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (onSearchStatusListener != null) {
                onSearchStatusListener.onTimeOut();
            }
        }
    };
    public ZenvelixAudioActionButton(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        handler = new Handler();
    }

    public ZenvelixAudioActionButton(Context context) {
        this(context, null);
    }

    public ZenvelixAudioActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 检查权限
     *
     * @return
     */
    public boolean checkPermission() {
        // If the permission is already granted the method returns true without prompting.
        // Otherwise it starts the request and reads the permission again at once, so the return
        // value and the first callback carry the state at that moment; the request callbacks
        // report again after a grant or a denial dialog.
        if (!PermissionsHelper.hasPermissions(Manifest.permission.RECORD_AUDIO)) {
            getRecordPermission();
            mDenyRecordSet = PermissionsHelper.hasPermissions(Manifest.permission.RECORD_AUDIO);
            if (onSearchStatusListener != null) {
                onSearchStatusListener.onPermissionChange(mDenyRecordSet);
            }
            return mDenyRecordSet;
        }
        return true;
    }

    public void setOnSearchStatusListener(OnSearchStatusListener searchStatusListener) {
        this.onSearchStatusListener = searchStatusListener;
    }

    /**
     * 默认 8000 毫秒后触发超时回调
     */
    public void autoRecoding() {
        autoRecoding(8000);
    }

    /**
     * 延迟指定毫秒后触发超时回调
     *
     * @param delay
     */
    public void autoRecoding(int delay) {
        // Removing first makes a repeated call restart the countdown instead of queueing several
        // timeouts. For example, calling with 8000 and then with 3000 fires once, 3000 ms after
        // the second call.
        handler.removeCallbacks(mTimeOutRunnable);
        handler.postDelayed(mTimeOutRunnable, delay);
    }

    public void setUseful(boolean isUseful) {
        mIsUseful = isUseful;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees every event, even when the button is disabled or processing, because
        // this runs before the early returns below.
        if (onSearchStatusListener != null) {
            onSearchStatusListener.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onSearchStatusListener.onKeyUp();
            }
        }
        if (!mIsUseful) {
            return super.onTouchEvent(event);
        }
        if (mCurState == STATE_PROCESSING) {
            return super.onTouchEvent(event);
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                isPressing = true;
                mTime = System.currentTimeMillis();
                changeState(STATE_RECORDING);
                startRecording();
                break;

            case MotionEvent.ACTION_MOVE:
                if (isRecoding) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                isPressing = false;
                if (mCurState == STATE_WANT_CANCEL) {
                    changeState(STATE_CANCEL);
                } else if ((mTime + 800) > System.currentTimeMillis()) {
                    changeState(STATE_TOO_SHORT);
                } else if (isRecoding && mCurState == STATE_RECORDING) {
                    changeState(STATE_PROCESSING);
                }
                // Every outcome except processing resets to normal through stopRecording, which
                // also fires onFinish. Processing keeps its state, so later touches are ignored.
                if (mCurState != STATE_PROCESSING) {
                    stopRecording();
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                changeState(STATE_CANCEL);
                stopRecording();
                break;
        }

        return super.onTouchEvent(event);
    }

    private void getRecordPermission() {
        PermissionsHelper.requestPermissions(
                mContext, "当您使用智能语音搜索时需要用到录音权限",
                new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        if (onSearchStatusListener != null) {
                            onSearchStatusListener.onPermissionChange(PermissionsHelper.hasPermissions(Manifest.permission.RECORD_AUDIO));
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        // On denial the denied message is shown, and the listener gets the current
                        // permission state once that dialog is clicked.
                        PermissionsHelper.showDeniedMessage(perms, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (onSearchStatusListener != null) {
                                    onSearchStatusListener.onPermissionChange(PermissionsHelper.hasPermissions(Manifest.permission.RECORD_AUDIO));
                                }
                            }
                        });
                    }
                }, Manifest.permission.RECORD_AUDIO);
    }

    private boolean wantToCancel(int x, int y) {

        // The horizontal bounds are exact, while vertically DISTANCE pixels of slack apply. With a
        // height of 100, y from -10 to 110 keeps recording and y = 111 asks to cancel.
        if (x < 0 || x > getWidth())
            return true;
        if (y < -DISTANCE || y > getHeight() + DISTANCE)
            return true;
        return false;
    }


    /**
     * A disabled button keeps its current state except for a reset to normal, which sends no
     * callback; a repeated state sends no second callback.
     */
    private void changeState(int state) {
        if (!mIsUseful) {
            if (state == STATE_NORMAL) {
                mCurState = state;
            }
            return;
        }
        if (mCurState == state) {
            return;
        }
        if (onSearchStatusListener != null) {
            // Entering recording from want-to-cancel reports onBackToRecording; entering it from
            // any other state reports onRecording.
            switch (state) {
                case STATE_NORMAL:
                    onSearchStatusListener.onFinish();
                    break;
                case STATE_RECORDING:
                    if (mCurState == STATE_WANT_CANCEL)
                        onSearchStatusListener.onBackToRecording();
                    else
                        onSearchStatusListener.onRecording();
                    break;

                case STATE_WANT_CANCEL:
                    onSearchStatusListener.onWantToCancel();
                    break;
                case STATE_CANCEL:
                    onSearchStatusListener.onCancel();
                    break;
                case STATE_PROCESSING:
                    onSearchStatusListener.onProcessing();
                    break;
                case STATE_TOO_SHORT:
                    onSearchStatusListener.onTimeShort();
                default:
                    break;
            }
        }
        mCurState = state;
    }

    public boolean isPressing() {
        return isPressing;
    }

    public boolean isProcessing() {
        // Returns the recording flag that startRecording sets and stopRecording clears.
        return isRecoding;
    }

    public void startRecording() {
        isRecoding = true;
    }

    public void stopRecording() {
        isRecoding = false;
        isPressing = false;
        if (handler != null) {
            // This clears only handler messages whose what is 0; the timeout runnable posted by
            // autoRecoding stays scheduled.
            handler.removeMessages(0);
        }
        changeState(STATE_NORMAL);

    }

}
