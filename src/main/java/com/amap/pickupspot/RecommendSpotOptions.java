/*
 * A chainable set of styling values for a RecommendSpot: colours, text size, stroke, dot radius,
 * ripple and attach radii in pixels, icon, area style and a visibility flag. Every setter returns
 * this, and a second set of names forwards to those setters. The class is Parcelable, and the
 * write and read orders must match field for field. RecommendSpot copies the values out once in
 * its constructor, so later setter calls do not change a spot that is already built.
 */
package com.amap.pickupspot;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class RecommendSpotOptions
implements Parcelable {
    /**
     * strokeWidth defaults to 5 here, while RecommendSpot uses 0 when it gets no options at all.
     */
    private int fillColor = -12751105;
    private int textColor = -4498432;
    private float textSize = 12.0f;
    private int strokeColor = -1;
    private int strokeWidth = 5;
    /**
     * Pixel radius with no setter; it changes only when read from a parcel.
     */
    private int radius = 6;
    private int rippleRadius = 20;
    private int attachRadius = 40;
    private boolean visible = true;
    private BitmapDescriptor icon;
    private AreaStyle areaStyle;

    static {
        ReportUtil.a(-357208053);
        ReportUtil.a(1630535278);
    }

    public static final Parcelable.Creator<RecommendSpotOptions> CREATOR = new Parcelable.Creator<RecommendSpotOptions>(){

        @Override
        public RecommendSpotOptions createFromParcel(Parcel parcel) {
            return new RecommendSpotOptions(parcel);
        }

        @Override
        public RecommendSpotOptions[] newArray(int size) {
            return new RecommendSpotOptions[size];
        }
    };

    /**
     * Loads a default icon from the app's assets. If loading fails, the stack trace is printed and
     * icon stays null, which makes RecommendSpot draw the filled circle instead.
     */
    public RecommendSpotOptions() {
        try {
            this.icon = BitmapDescriptorFactory.fromAsset("amap_spot.png");
            return;
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
            return;
        }
    }

    /**
     * Reads fields in the order writeToParcel writes them; visible is rebuilt from an int, true
     * when it is greater than 0.
     */
    protected RecommendSpotOptions(Parcel parcel) {
        this.fillColor = parcel.readInt();
        this.textColor = parcel.readInt();
        this.textSize = parcel.readFloat();
        this.radius = parcel.readInt();
        this.rippleRadius = parcel.readInt();
        this.attachRadius = parcel.readInt();
        this.icon = (BitmapDescriptor)parcel.readParcelable(BitmapDescriptor.class.getClassLoader());
        this.areaStyle = (AreaStyle)parcel.readParcelable(AreaStyle.class.getClassLoader());
        this.visible = parcel.readInt() > 0;
        this.strokeColor = parcel.readInt();
        this.strokeWidth = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * visible is written as 1 or 0. Adding a field means appending it here and in the Parcel
     * constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.fillColor);
        parcel.writeInt(this.textColor);
        parcel.writeFloat(this.textSize);
        parcel.writeInt(this.radius);
        parcel.writeInt(this.rippleRadius);
        parcel.writeInt(this.attachRadius);
        parcel.writeParcelable((Parcelable)this.icon, flags);
        parcel.writeParcelable((Parcelable)this.areaStyle, flags);
        parcel.writeInt(this.visible ? 1 : 0);
        parcel.writeInt(this.strokeColor);
        parcel.writeInt(this.strokeWidth);
    }

    public RecommendSpotOptions setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public RecommendSpotOptions setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public RecommendSpotOptions setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public RecommendSpotOptions setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public RecommendSpotOptions setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public RecommendSpotOptions setRippleRadius(int rippleRadius) {
        this.rippleRadius = rippleRadius;
        return this;
    }

    public RecommendSpotOptions setAttachRadius(int attachRadius) {
        this.attachRadius = attachRadius;
        return this;
    }

    /**
     * Passing null makes RecommendSpot fall back to the filled circle, and so does a recycled
     * bitmap.
     */
    public RecommendSpotOptions setIcon(BitmapDescriptor bitmapDescriptor) {
        this.icon = bitmapDescriptor;
        return this;
    }

    public RecommendSpotOptions setAreaStyle(AreaStyle areaStyle) {
        this.areaStyle = areaStyle;
        return this;
    }

    public RecommendSpotOptions setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public AreaStyle getAreaStyle() {
        return this.areaStyle;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public int getRadius() {
        return this.radius;
    }

    public int getRippleRadius() {
        return this.rippleRadius;
    }

    public int getAttachRadius() {
        return this.attachRadius;
    }

    public BitmapDescriptor getIcon() {
        return this.icon;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    // The names the flutter pickup-spot controller calls, on the setters above.
    public RecommendSpotOptions textStrokeWidth(int width) {
        return setStrokeWidth(width);
    }

    public RecommendSpotOptions textStrokeColor(int color) {
        return setStrokeColor(color);
    }

    public RecommendSpotOptions textColor(int color) {
        return setTextColor(color);
    }

    /**
     * fillColor tints the dot, the ripples and the attach circle alike.
     */
    public RecommendSpotOptions breatheCircleColor(int color) {
        return setFillColor(color);
    }

    public RecommendSpotOptions textSize(float size) {
        return setTextSize(size);
    }

    public RecommendSpotOptions dotIcon(BitmapDescriptor icon) {
        return setIcon(icon);
    }

    /**
     * Sets the pixel radius each ripple grows to.
     */
    public RecommendSpotOptions maxBreatheCircleRadius(int radius) {
        return setRippleRadius(radius);
    }

    /**
     * Sets the pixel radius the attach circle expands to.
     */
    public RecommendSpotOptions maxAttachCircleRadius(int radius) {
        return setAttachRadius(radius);
    }

    /**
     * Sets the same visible flag as setVisible.
     */
    public RecommendSpotOptions areaVisible(boolean visible) {
        return setVisible(visible);
    }

    public RecommendSpotOptions areaStyle(AreaStyle style) {
        return setAreaStyle(style);
    }
}
