/*
 * Parcelable topic data that can carry a nested MarkInfo. Its parcel order is text, actionUrl,
 * topicId, type, bizTopicId and then mark. This differs from the field declarations, and the
 * Parcel constructor follows it exactly.
 */
package com.taobao.trip.multimedia.pano.video.weex.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TopicItem implements IMTOPDataObject, Parcelable {

    /**
     * text文案
     */
    public String text;

    /**
     * webview载体的地址
     */
    public String actionUrl;

    /**
     * 1表示点赞 0表示去点赞
     */
    public int type;


    public MarkInfo mark;

    public long topicId;

    /**
     * 业务侧id
     */
    public long bizTopicId;

    public TopicItem() {
    }

    protected TopicItem(Parcel in) {
        text = in.readString();
        actionUrl = in.readString();
        topicId = in.readLong();
        type = in.readInt();
        bizTopicId = in.readLong();
        // mark is read with MarkInfo's class loader and may be null, which Parcel carries through
        // as null. A non-null mark is parcelled recursively, including its own icon.
        mark = in.readParcelable(MarkInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(actionUrl);
        dest.writeLong(topicId);
        dest.writeInt(type);
        dest.writeLong(bizTopicId);
        dest.writeParcelable(mark,flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicItem> CREATOR = new Creator<TopicItem>() {
        @Override
        public TopicItem createFromParcel(Parcel in) {
            return new TopicItem(in);
        }

        @Override
        public TopicItem[] newArray(int size) {
            return new TopicItem[size];
        }
    };
}
