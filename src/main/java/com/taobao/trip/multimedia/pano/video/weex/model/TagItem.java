/*
 * Parcelable tag holding text, a link target and an id. The Parcel constructor reads text,
 * actionUrl and id in the same order that writeToParcel writes them, and CREATOR rebuilds
 * instances from that stream.
 */
package com.taobao.trip.multimedia.pano.video.weex.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TagItem implements IMTOPDataObject, Parcelable {

    /**
     * text文案
     */
    public String text;

    /**
     * webview载体的地址
     */
    public String actionUrl;

    /**
     * tagId
     */
    public long id;

    public TagItem() {
    }

    protected TagItem(Parcel in) {
        text = in.readString();
        actionUrl = in.readString();
        // The long id is written last, so it must also be read last and with readLong.
        id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(actionUrl);
        dest.writeLong(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TagItem> CREATOR = new Creator<TagItem>() {
        @Override
        public TagItem createFromParcel(Parcel in) {
            return new TagItem(in);
        }

        @Override
        public TagItem[] newArray(int size) {
            return new TagItem[size];
        }
    };
}
