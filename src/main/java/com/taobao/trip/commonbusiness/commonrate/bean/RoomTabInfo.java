/*
 * Tab data held in six public String fields with no accessors, all null until assigned.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

public class RoomTabInfo implements Serializable {

    public String isClick;
    public String tabCode;
    public String tabDetail;
    public String tabId;
    public String tabName;
    public String type;
}
