/*
 * Serializable record of one hot tab, with every value, including the click flag and attitude
 * code, kept as a string.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

public class HotTabInfo implements Serializable {

    public String tabCode;
    public String tabName;
    public String attitude;//代表动作 0 代表踩， 1代表赞，2代表中性
    public String tabDetail;
    public String tabTrack;
    public String isClick;//"isClick": "1"  0是未点击 1这是点击

}
