/*
 * Holds the data for one recommended pickup spot and can be passed through an Android Parcel.
 * RecommendSpot uses title as its label and location as its marker position. Only title, location,
 * category and address travel through the parcel.
 */
package com.amap.pickupspot;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class RecommendSpotInfo
implements Parcelable {
    public String title;
    public String address;
    public LatLng location;
    /**
     * Written to and read from the parcel as a plain int.
     */
    public int category;
    /** Distance from the map centre when the spot was attached. */
    public float distance;
    public String violateInfo;

    static {
        ReportUtil.a(741849697);
        ReportUtil.a(1630535278);
    }

    /**
     * The Parcelable factory; it rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<RecommendSpotInfo> CREATOR = new Parcelable.Creator<RecommendSpotInfo>(){

        @Override
        public RecommendSpotInfo createFromParcel(Parcel parcel) {
            return new RecommendSpotInfo(parcel);
        }

        @Override
        public RecommendSpotInfo[] newArray(int size) {
            return new RecommendSpotInfo[size];
        }
    };

    public RecommendSpotInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. distance and violateInfo are not in the
     * parcel, so they come back as 0 and null.
     */
    protected RecommendSpotInfo(Parcel parcel) {
        this.title = parcel.readString();
        this.location = (LatLng)parcel.readParcelable(LatLng.class.getClassLoader());
        this.category = parcel.readInt();
        this.address = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must stay in step with the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeParcelable((Parcelable)this.location, flags);
        parcel.writeInt(this.category);
        parcel.writeString(this.address);
    }

    public String getTitle() {
        return this.title;
    }

    public LatLng getLocation() {
        return this.location;
    }

    public void setLocation(LatLng latLng) {
        this.location = latLng;
    }

    public int getCategory() {
        return this.category;
    }

    public String getAddress() {
        return this.address;
    }

    public float getDistance() {
        return this.distance;
    }

    public String getViolateInfo() {
        return this.violateInfo;
    }

    /**
     * Equality uses only title and location. A spot with a null title or location equals nothing,
     * not even itself. hashCode is overridden to match, using the same two fields.
     */
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof RecommendSpotInfo)) {
            return false;
        }
        RecommendSpotInfo recommendSpotInfo = (RecommendSpotInfo)object;
        return recommendSpotInfo != null && recommendSpotInfo.title != null && recommendSpotInfo.title.equals(this.title) && recommendSpotInfo.location != null && recommendSpotInfo.location.equals(this.location);
    }

    @Override
    public int hashCode() {
        // With both fields null the hash is 0; otherwise it is 31 times the title hash plus the
        // location hash.
        int result = this.title != null ? this.title.hashCode() : 0;
        return 31 * result + (this.location != null ? this.location.hashCode() : 0);
    }
}
