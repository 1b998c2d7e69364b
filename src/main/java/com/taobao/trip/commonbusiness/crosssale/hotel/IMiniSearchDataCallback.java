/*
 * Receives the mini search's data as a single string.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel;

/**
 * mini搜索数据回调
 */
public interface IMiniSearchDataCallback {
    void onMiniSearchData(String data);
}
