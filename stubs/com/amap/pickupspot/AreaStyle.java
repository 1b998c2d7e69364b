// Stand-in for the AMap pickup-spot SDK's area look (com.amap.pickupspot.AreaStyle): fill and
// stroke of the area polygons.
package com.amap.pickupspot;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaStyle implements Parcelable {
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;

    public static final Parcelable.Creator<AreaStyle> CREATOR = new Parcelable.Creator<AreaStyle>() {
        @Override
        public AreaStyle createFromParcel(Parcel parcel) {
            AreaStyle style = new AreaStyle();
            style.fillColor = parcel.readInt();
            style.strokeColor = parcel.readInt();
            style.strokeWidth = parcel.readFloat();
            return style;
        }

        @Override
        public AreaStyle[] newArray(int size) {
            return new AreaStyle[size];
        }
    };

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(fillColor);
        parcel.writeInt(strokeColor);
        parcel.writeFloat(strokeWidth);
    }
}
