/*
 * Product entry data that implements the MTOP data interface and can be passed around as a
 * Parcelable. writeToParcel and the Parcel constructor handle all nine fields in the same order,
 * with the flag1212 byte placed between price and priceLabel. The two lists must therefore stay
 * matched.
 */
package com.taobao.trip.multimedia.pano.video.weex.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GoodItemInfo implements IMTOPDataObject, Parcelable {

    /**
     * price : 2015
     * flag1212 : false
     * priceLabel : 私行价
     * title : 葡萄园
     * goodId : 562176395870
     */

    public String coverUrl;
    /**
     * Price is kept as text, so a value like the 2015 in the sample above is never parsed into a
     * number here.
     */
    public String price;
    public boolean flag1212;
    public String priceLabel;
    public String title;
    public long goodId;
    public String taokeDetailUrl;
    public String nonTaokeDetailUrl;
    public String tagUrl;

    public GoodItemInfo() {
    }

    protected GoodItemInfo(Parcel in) {
        coverUrl = in.readString();
        price = in.readString();
        // The flag travels as a single byte. It is written as 1 when true, and any non-zero byte
        // reads back as true.
        flag1212 = in.readByte() != 0;
        priceLabel = in.readString();
        title = in.readString();
        goodId = in.readLong();
        taokeDetailUrl = in.readString();
        nonTaokeDetailUrl = in.readString();
        tagUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverUrl);
        dest.writeString(price);
        dest.writeByte((byte) (flag1212 ? 1 : 0));
        dest.writeString(priceLabel);
        dest.writeString(title);
        dest.writeLong(goodId);
        dest.writeString(taokeDetailUrl);
        dest.writeString(nonTaokeDetailUrl);
        dest.writeString(tagUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodItemInfo> CREATOR = new Creator<GoodItemInfo>() {
        @Override
        public GoodItemInfo createFromParcel(Parcel in) {
            return new GoodItemInfo(in);
        }

        @Override
        public GoodItemInfo[] newArray(int size) {
            return new GoodItemInfo[size];
        }
    };
}
