/*
 * Turns press, move and release on a button into a recording-state machine and reports each
 * transition to an OnSearchStatusListener. Pressing enters recording. Moving outside the bounds
 * while recording, with a small vertical margin, flips to want-cancel and back again. Releasing
 * ends in cancel, too short (under 800 ms) or processing. Only changeState updates the state and
 * fires callbacks, and every ending except processing goes through stopRecording, which returns to
 * normal. Processing blocks further touch handling until the owner calls stopRecording; a Handler
 * posts an optional timeout callback, and checkPermission requests the record-audio permission.
 */
package mivevan.android.navbar.search.voicesearch;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import mivevan.android.permission.PermissionsHelper;

import java.util.List;

/**
 * 实现触屏效果。
 * 按住开始录音，松开时结束录音，根据按压时长和手指位置发布状态变化。
 * 用于FliggyAudioActionControl中。
 *
 */
public class ZenvelixAudioActionButton extends AppCompatButton {

    private OnSearchStatusListener onSearchStatusListener;
    /**
     * Created in the constructor with the no-argument Handler, so the timeout runs on the thread
     * that built the view.
     */
    private Handler handler;

    private Context mContext;
    /**
     * Holds whether RECORD_AUDIO was held when re-checked just after the request.
     */
    private boolean mDenyRecordSet = false;
    /* 参数开始 */
    //最大偏移值，即移动多少距离时认为是取消录音。单位为Y坐标的px。
    public static final int DISTANCE = 10;

    //正常状态，未在录音。
    public static final int STATE_NORMAL = 1;
    //正在录音；
    public static final int STATE_RECORDING = 2;
    //将要取消；录音时手指移出按钮范围，预期要取消录音的状态。
    public static final int STATE_WANT_CANCEL = 3;
    //已经取消；松手时手指在按钮范围之外。
    public static final int STATE_CANCEL = 4;
    //录音完毕，正在处理中
    public static final int STATE_PROCESSING = 5;
    //时间太短
    public static final int STATE_TOO_SHORT = 6;


    /**
     * 按钮当前状态。
     */
    private int mCurState = STATE_NORMAL;
    /* 参数结束 */

    private boolean isRecoding;// 是否真正属于录音状态中
    private boolean isPressing;// 是否正在按压
    /**
     * When false, onTouchEvent skips the state machine and changeState only allows a reset to
     * normal.
     */
    private boolean mIsUseful = true;// 是否可用

    /**
     * Press time in ms from System.currentTimeMillis, compared on release against the 800 ms
     * minimum.
     */
    private long mTime = 0;//按下时间记录
    public boolean isPressing() {
        return isPressing;
    }

    /**
     * 检查Record权限
     * 如果有授权返回true
     */
    public boolean checkPermission() {
        // The re-check right after the request reports the state at that moment; answers that come
        // later reach the listener through the callbacks in getRecordPermission.
        if (!PermissionsHelper.hasPermissions(Manifest.permission.RECORD_AUDIO)) {
            getRecordPermission();
            mDenyRecordSet = PermissionsHelper.hasPermissions(Manifest.permission.RECORD_AUDIO);
            if(onSearchStatusListener != null){
                onSearchStatusListener.onPermissionChange(mDenyRecordSet);
            }
            return mDenyRecordSet;
        }
        return true;
    }

    public void setOnSearchStatusListener(OnSearchStatusListener onSearchStatusListener) {
        this.onSearchStatusListener = onSearchStatusListener;
    }
    /**
     * 设置超时回调（默认8秒）
     */
    public void autoRecoding() {
        autoRecoding(8000);
    }

    /**
     * 在指定毫秒数后回调onTimeOut
     */
    public void autoRecoding(int timeOut) {

        // Removing first keeps at most one timeout pending, so each call restarts the countdown:
        // calling with 8000 at 0 s and again at 5 s fires once, at 13 s.
        handler.removeCallbacks(mTimeOutRunnable);
        handler.postDelayed(mTimeOutRunnable, timeOut);
    }
    /**
     * 设置是否可用，false时不响应触摸
     */
    public void setUseful(boolean useful) {
        mIsUseful = useful;
    }

    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if(onSearchStatusListener!=null){
                onSearchStatusListener.onTimeOut();
            }
        }
    };

    /**
     * 构造器。
     */
    public ZenvelixAudioActionButton(Context context) {
        this(context, null);
    }

    public ZenvelixAudioActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixAudioActionButton(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        handler=new Handler();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees every raw event, and onKeyUp on each release, before the useful and
        // processing checks, so it hears touches even while the state machine ignores them.
        if(onSearchStatusListener!=null) {
            onSearchStatusListener.onTouchEvent(event);
            if(event.getAction() == MotionEvent.ACTION_UP){
                onSearchStatusListener.onKeyUp();
            }
        }
        // While processing, touches leave the state alone; only stopRecording brings it back to
        // normal.
        if (mIsUseful && mCurState != STATE_PROCESSING) {
            //获取发生触屏事件时，手指触摸点的X、Y坐标。
            int x = (int) event.getX();
            int y = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isPressing = true;
                    mTime = System.currentTimeMillis();
                    // From normal this fires onRecording; startRecording then sets the flag that
                    // lets moves change state.
                    changeState(STATE_RECORDING);
                    startRecording();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // After stopRecording, for example from a timeout, moves in the same gesture
                    // are ignored.
                    if (isRecoding) {
                        //手指移出控件范围时进入将要取消状态
                        if (wantToCancel(x, y)) {
                            //变化成取消状态
                            changeState(STATE_WANT_CANCEL);
                        } else {
                            changeState(STATE_RECORDING);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    isPressing = false;
                    // Want-cancel is checked first, so a quick slide-off release counts as a
                    // cancel, not as too short.
                    if (mCurState == STATE_WANT_CANCEL) {
                        changeState(STATE_CANCEL);
                    } else if (mTime + 800 > System.currentTimeMillis()) {
                        //录制时间过短，结束识别
                        changeState(STATE_TOO_SHORT);
                    } else if (isRecoding) {
                        // A release at least 800 ms after the press, while still recording in the
                        // recording state, goes to processing; for a press at 1000 ms, a release
                        // at 1500 is too short and one at 2000 is processing.
                        if (mCurState == STATE_RECORDING)
                            changeState(STATE_PROCESSING);
                    }
                    //未进入处理状态时结束录音
                    if (mCurState != STATE_PROCESSING) {
                        // Cancel and too short therefore fire their own callback and then
                        // onFinish; processing keeps the state and any pending timeout until the
                        // owner stops it.
                        stopRecording();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // The system aborting the gesture counts as a cancel, followed by onFinish.
                    changeState(STATE_CANCEL);
                    stopRecording();
                    break;

            }
        }
        // The superclass still gets the event, so normal button press and click handling keeps
        // working.
        return super.onTouchEvent(event);
    }

    /* 请求录音权限 */
    private void getRecordPermission() {
        // Both paths re-read the permission and report it through onPermissionChange; the denial
        // path does so only when the dialog from showDeniedMessage is clicked.
        PermissionsHelper.requestPermissions(mContext, "当您使用智能语音搜索时需要用到录音权限",
                new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        if(onSearchStatusListener != null){
                            onSearchStatusListener.onPermissionChange(PermissionsHelper.hasPermissions(Manifest.permission.RECORD_AUDIO));
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        PermissionsHelper.showDeniedMessage(perms, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(onSearchStatusListener != null){
                                    onSearchStatusListener.onPermissionChange(PermissionsHelper.hasPermissions(Manifest.permission.RECORD_AUDIO));
                                }
                            }
                        });
                    }
                }, Manifest.permission.RECORD_AUDIO);
    }

    private boolean wantToCancel(int x, int y) {
        // Horizontally, any point outside 0 to width cancels; vertically, DISTANCE px of slack
        // applies. With height 50, y = -10 and y = 60 stay recording, while y = -11 and y = 61
        // want to cancel.
        if (x < 0 || x > getWidth()) {
            return true;
        }
        if (y < -DISTANCE || y > getHeight() + DISTANCE) {
            return true;
        }
        return false;
    }

    /**
     * 触发按钮状态改变；并且发起相关状态改变事件。
     */
    private void changeState(int state) {
        // Repeated transitions to the same state fire no callback; with mIsUseful false, only a
        // reset to normal changes the state, and it fires no callback.
        if ((mIsUseful || state == STATE_NORMAL)&&this.mCurState != state) {
            // The state below is stored even when there is no listener; callbacks fire only while
            // useful.
            if (mIsUseful && onSearchStatusListener != null) {
                switch (state) {
                    case STATE_NORMAL:
                        onSearchStatusListener.onFinish();
                        break;
                    case STATE_RECORDING:
                        // mCurState still holds the old state here because it is assigned after
                        // the switch, which is how a return from want-cancel is told apart from a
                        // fresh press.
                        if (mCurState == STATE_WANT_CANCEL) {
                            onSearchStatusListener.onBackToRecording();
                        } else {
                            onSearchStatusListener.onRecording();
                        }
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
                }
            }
            this.mCurState = state;
        }
    }

    public boolean isProcessing() {
        // Reports the recording flag that startRecording sets and stopRecording clears, not
        // whether the state is STATE_PROCESSING.
        return isRecoding;
    }


    public void startRecording() {
        // Only sets the flag; it does not change state or fire a callback.
        isRecoding = true;
    }

    /**
     * Resets to normal and, while the button is useful, fires onFinish unless the state is
     * already normal.
     */
    public void stopRecording() {
        // Clearing both flags first means moves in the same gesture stop changing state after this
        // call.
        isRecoding = false;
        isPressing = false;
        if (handler != null) {
            // The timeout is posted as a Runnable, so it is removed by reference.
            handler.removeCallbacks(mTimeOutRunnable);
        }
        changeState(STATE_NORMAL);
    }
}
