package com.taobao.trip.common.app.realtimedata;

import mivevan.android.fusion.FusionMessage;

/**
 * 进行请求数据的回调
 */
public interface IRealTimeDataCallBack {
    // 获取数据结束
    public void onFinish(String throughId, RealTimeDataBean realTimeDataBean);

    // 获取数据异常
    public void onFailed(FusionMessage message);
}
