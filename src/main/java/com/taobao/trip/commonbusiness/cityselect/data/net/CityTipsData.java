package com.taobao.trip.commonbusiness.cityselect.data.net;

import java.io.Serializable;

/**
 * A tag shown on a city cell (benefit or property): text, colours and where it sits
 * (1 default, 2 right, 3 centre, 4 left).
 */
public class CityTipsData implements Serializable {
    public String text;
    public String textColor;
    public String backGroundColor;
    public String textSize;
    /**
     * Unlike the other fields, type sits behind accessors; values outside 1 to 4 are not checked
     * here.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
