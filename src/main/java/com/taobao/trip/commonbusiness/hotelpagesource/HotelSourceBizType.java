/*
 * Lists the business types a hotel card request comes from, each holding the lowercase string
 * getMethod returns.
 */
package com.taobao.trip.commonbusiness.hotelpagesource;

public enum HotelSourceBizType {

    // 接口字段
    HOTEL("hotel"),
    AIR("air"),
    TRAIN("train");

    private String type;

    public String getMethod() {
        return type;
    }

    HotelSourceBizType(String type) {
        this.type = type;
    }

}
