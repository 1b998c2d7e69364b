package mivevan.android.userscenes;

/**
 * Timeout is set by the manager's 3 second timer.
 */
public enum TripUserScenePageFinishingType {
    //页面超时结束或者其他原因导致结束
    Timeout,
    //页面正常结束，页面正常打开，页面可以正常工作
    Normal,
    //页面打开失败，或者输入的参数 param 有误，或者是环境变量出错等导致页面条状失败，页面结束
    Failed,
}
