/*
 * Serializable per-date display data for a calendar cell. The two checks report whether firstIcon
 * or thirdText is non-empty, treating null and "" alike.
 */
package com.taobao.trip.commonbusiness.calendar.data;

import android.text.TextUtils;

import java.io.Serializable;

public class CalendarPriceBean implements Serializable {
    public String date;
    public String firstIcon;
    public String thirdText;
    public String thirdIcon;
    public String thirdTextColor;
    public String thirdTextSelectColor;

    public boolean isNeedShowFirstIcon() {
        return !TextUtils.isEmpty(firstIcon);
    }

    public boolean isNeedShowThirdText() {
        return !TextUtils.isEmpty(thirdText);
    }
}
