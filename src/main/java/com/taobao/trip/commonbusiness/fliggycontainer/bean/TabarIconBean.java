/*
 * Serializable pair of drawables, one for a tab's normal state and one for its selected state.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class TabarIconBean implements Serializable {
    public Drawable normalDraw;
    public Drawable selectDraw;

    public TabarIconBean(Drawable normal, Drawable select) {
        normalDraw = normal;
        selectDraw = select;
    }
}
