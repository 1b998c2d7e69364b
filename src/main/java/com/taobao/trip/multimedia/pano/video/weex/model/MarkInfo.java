/*
 * Parcelable mark data that can nest another MarkInfo as its icon. writeToParcel writes the fields
 * in an order that differs from the declarations, with width and height right after imgUrl, and
 * the Parcel constructor mirrors that order exactly.
 */
package com.taobao.trip.multimedia.pano.video.weex.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MarkInfo implements IMTOPDataObject, Parcelable {

    public MarkType markType;
    public String imgUrl;
    public String title;
    public String targetUrl;
    public String bgColor;
    public MarkInfo icon;// MarkInfo 类型

    public String bgImgUrl;
    public int width;
    public int height;

    public MarkInfo() {
    }

    public MarkInfo(Parcel in) {
        // markType travels as its enum ordinal. It must therefore be non-null when written, and
        // the order of MarkType's constants must not change between the write and the read.
        markType = MarkType.values()[in.readInt()];
        imgUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        targetUrl = in.readString();
        bgImgUrl = in.readString();
        title = in.readString();
        bgColor = in.readString();
        // The nested icon is read with this class's loader. A null icon is written and read back
        // as null by Parcel.
        icon = (MarkInfo)in.readParcelable(MarkInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(markType.ordinal());
        dest.writeString(imgUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(targetUrl);
        dest.writeString(bgImgUrl);
        dest.writeString(title);
        dest.writeString(bgColor);
        dest.writeParcelable(icon,flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<MarkInfo> CREATOR = new Creator<MarkInfo>() {
        @Override
        public MarkInfo createFromParcel(Parcel in) {
            return new MarkInfo(in);
        }

        @Override
        public MarkInfo[] newArray(int size) {
            return new MarkInfo[size];
        }
    };
}
