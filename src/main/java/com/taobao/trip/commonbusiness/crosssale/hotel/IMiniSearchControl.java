/*
 * Controls the mini search: sets dates and city, renders from a HotelMiniSearchConfig, and
 * receives forwarded activity results, returning a boolean.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.content.Intent;

/**
 * mini搜索控制接口
 */
public interface IMiniSearchControl {
    /**
     * 设置日期
     */
    void setDate(Long checkIn, Long checkOut);

    /**
     * 设置城市
     */
    void setCity(String cityName, String cityCode, boolean isAbroad);

    void renderView(HotelMiniSearchConfig config);

    /**
     * 透传Activity onActivityResult()
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
