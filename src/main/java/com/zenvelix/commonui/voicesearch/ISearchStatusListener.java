package com.zenvelix.commonui.voicesearch;

import android.view.MotionEvent;

/**
 * 处理语音搜索状态改变时监听事件
 */
public interface ISearchStatusListener {

    /**
     * 控件被按下时，该事件被回调
     */
    void onRecording();
    /**
     * 手指向上滑动回到录音状态, 该事件被回调
     */
    void onBackToRecording();
    /**
     * 松开手指，完成录音，开始处理, 该事件被回调
     */
    void onProcessing();
    /**
     * 手指向上滑动后回调，取消录音，该事件被回调
     */
    void onCancel();
    /**
     * 手指向上滑动后回调，准备取消，该事件被回调
     */
    void onWantToCancel();
    /**
     * 录音完成后回调, 该事件被回调
     */
    void onFinish();

    /**
     * 录音时间太短,该事件被回调
     */
    void onTimeShort();
    /**
     * 录音时间超过限制，该事件被回调
     */
    void onTimeOut();

    /**
     * 权限发生变化时该事件被回调
     * @param readPermissionChanged 是否进行了读权限申请
     */
    void onPermissionChange(boolean readPermissionChanged);

    /**
     * Passes raw touch events on to the listener while the voice control handles them.
     */
    void onTouchEvent(MotionEvent event);

    /**
     * Called when the key or touch that drives recording is released.
     */
    void onKeyUp();
}
