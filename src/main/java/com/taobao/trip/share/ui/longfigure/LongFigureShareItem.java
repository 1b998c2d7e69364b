/*
 * Holds one share target: the label that is shown and matched on, and a drawable resource id for
 * its icon. Two items are equal only when both fields match.
 */
package com.taobao.trip.share.ui.longfigure;

import java.io.Serializable;

public class LongFigureShareItem implements Serializable {

    private String appName;

    private int icon;

    private static final long serialVersionUID = 4523803850428130502L;

    public LongFigureShareItem(String appName, int icon) {
        this.appName = appName;
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public int getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LongFigureShareItem that = (LongFigureShareItem) o;

        if (icon != that.icon) return false;
        // Null-safe: two items with null names and the same icon are equal.
        return appName != null ? appName.equals(that.appName) : that.appName == null;
    }

    @Override
    public int hashCode() {
        int result = appName != null ? appName.hashCode() : 0;
        // Combines both fields with the factor 31. For example, a null name and icon 5 hash to 5,
        // which keeps hashCode consistent with equals.
        result = 31 * result + icon;
        return result;
    }
}
