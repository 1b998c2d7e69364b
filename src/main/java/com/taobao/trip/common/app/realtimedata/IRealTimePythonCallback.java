package com.taobao.trip.common.app.realtimedata;

/**
 * 返回actions()
 */
public interface IRealTimePythonCallback {
    // 返回数据结束
    public void onFinish(String throughId, String actionName, String result);

    // 返回数据异常
    public void onFailed(String throughId, String account);
}
