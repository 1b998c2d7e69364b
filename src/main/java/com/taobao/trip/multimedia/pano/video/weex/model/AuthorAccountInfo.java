/*
 * Author account data that implements the MTOP data interface and can be passed around as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order that writeToParcel
 * writes them, so any field that is added or moved must change in both places. CREATOR is what
 * Parcel uses to rebuild instances.
 */
package com.taobao.trip.multimedia.pano.video.weex.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AuthorAccountInfo implements IMTOPDataObject, Parcelable {

    /**
     * broadcasting : false
     * followed : true
     * type : TAOKE|TM|C2C|TAOBAO|TRIPPLAN|LIVE|
     * userNick : 用户昵称
     */

    public boolean broadcasting;
    public boolean followed;
    public String headImg;
    public String liveUrl;
    public String type;
    public String url;
    public long userId;
    public String userNick;


    public AuthorAccountInfo() {
    }

    protected AuthorAccountInfo(Parcel in) {
        // Each boolean travels as one byte. It is written as 1 or 0 and read back as true for any
        // non-zero value.
        broadcasting = in.readByte() != 0;
        followed = in.readByte() != 0;
        headImg = in.readString();
        liveUrl = in.readString();
        type = in.readString();
        url = in.readString();
        userId = in.readLong();
        userNick = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (broadcasting ? 1 : 0));
        dest.writeByte((byte) (followed ? 1 : 0));
        dest.writeString(headImg);
        dest.writeString(liveUrl);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeLong(userId);
        dest.writeString(userNick);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to recreate instances, and newArray only allocates an array of nulls.
     */
    public static final Creator<AuthorAccountInfo> CREATOR = new Creator<AuthorAccountInfo>() {
        @Override
        public AuthorAccountInfo createFromParcel(Parcel in) {
            return new AuthorAccountInfo(in);
        }

        @Override
        public AuthorAccountInfo[] newArray(int size) {
            return new AuthorAccountInfo[size];
        }
    };
}
