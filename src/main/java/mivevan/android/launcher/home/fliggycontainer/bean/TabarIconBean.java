/*
 * Holds a pair of drawables for one tab icon, one for the normal state and one for the selected
 * state. Both fields are public and mutable.
 */
package mivevan.android.launcher.home.fliggycontainer.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class TabarIconBean implements Serializable {
    public Drawable normalDraw;
    public Drawable selectDraw;

    public TabarIconBean(Drawable normalDraw, Drawable selectDraw) {
        this.normalDraw = normalDraw;
        this.selectDraw = selectDraw;
    }
}
