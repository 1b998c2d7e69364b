package com.taobao.trip.commonbusiness.seckill.fragment;

/**
 * Reports the result of adding a seckill reminder to the calendar.
 */
public interface SecKillEventAddedCallback {

    /**
     * 授权成功
     *
     * @param resultBoolean true:添加成功 false:添加失败
     */
    void onGranted(boolean resultBoolean);

    /**
     * 拒绝授权
     */
    void onDenied();

}
