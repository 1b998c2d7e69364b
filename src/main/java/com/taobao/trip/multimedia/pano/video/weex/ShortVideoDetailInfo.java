/*
 * Details of one short video. It is an MTOP data object and also Parcelable. writeToParcel writes
 * a fixed subset of fields in a fixed order, and the Parcel constructor reads them back in that
 * same order. CREATOR rebuilds instances and arrays. initData, index, trackInfo, videoSource,
 * mVideoToken, mVideoUrl and miniApp are never written to the Parcel, so after a round trip they
 * hold their field defaults.
 */
package com.taobao.trip.multimedia.pano.video.weex;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.trip.multimedia.pano.video.weex.model.AuthorAccountInfo;
import com.taobao.trip.multimedia.pano.video.weex.model.GoodItemInfo;
import com.taobao.trip.multimedia.pano.video.weex.model.MarkInfo;
import com.taobao.trip.multimedia.pano.video.weex.model.MiniAppInfo;
import com.taobao.trip.multimedia.pano.video.weex.model.ShortVideoAttachInfo;
import com.taobao.trip.multimedia.pano.video.weex.model.TagItem;
import com.taobao.trip.multimedia.pano.video.weex.model.TopicItem;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ShortVideoDetailInfo implements IMTOPDataObject, Parcelable {

    /**
     * Not written to the Parcel, so it is null after unparceling.
     */
    public String initData;



    public ArrayList<TagItem> tagList;
    public ArrayList<GoodItemInfo> goodList;
    public String downloadUrl;
    public String coverImg;
    public AuthorAccountInfo videoProducer;
    public String videoUrl;
    /**
     * Not parceled, so it comes back as 0.
     */
    public int index;
    /**
     * Not parceled. The initializer still runs in the Parcel constructor, so it comes back as "".
     */
    public String trackInfo = "";
    public String barrageId;
    public long id;
    public String title;
    public long feedId;
    public int width;
    public String videoSource;
    public TopicItem topic;
    public long currentCommentCount;
    public int maxItemNum;
    public long currentFavorCount;
    public long videoId;
    public long mediaId;
    public long interactiveId;
    public String summary;
    /**
     * The Parcel constructor overwrites the "" default with whatever was written, including null.
     */
    public String favorId = "";
    public String favorNamespace = "";
    public String playId = "";
    // 当前显示Video
    public String mVideoToken = "";
    /**
     * Not parceled, so it stays "" after a round trip, as does mVideoToken.
     */
    public String mVideoUrl = "";

    public int height;
    public boolean favoredByCurrentUser;
    public String echoParam;
    public String reportUrl;
    public long contentId;

    /**
     * Not parceled, so it is null after unparceling.
     */
    public MiniAppInfo miniApp;
    public ShortVideoAttachInfo attatch;

    public MarkInfo mark;
    public MarkInfo taopai;
    public MarkInfo paster;

    public ShortVideoDetailInfo() {
        // empty
    }

    /**
     * Each read must match writeToParcel in order and type. Adding a field means adding it to both
     * at the same position, because one mismatch shifts every later read.
     */
    protected ShortVideoDetailInfo(Parcel in) {
        coverImg = in.readString();
        currentCommentCount = in.readLong();
        currentFavorCount = in.readLong();
        // Any nonzero byte reads as true; the writer uses only 1 and 0.
        favoredByCurrentUser = in.readByte() != 0;
        // A null list, written by writeTypedList as a -1 length, reads back as null.
        goodList = in.createTypedArrayList(GoodItemInfo.CREATOR);
        height = in.readInt();
        width = in.readInt();
        maxItemNum = in.readInt();
        mediaId = in.readLong();
        summary = in.readString();
        tagList = in.createTypedArrayList(TagItem.CREATOR);
        title = in.readString();
        // Uses the element type's class loader so the nested Parcelable class can be found.
        topic = in.readParcelable(TopicItem.class.getClassLoader());
        videoId = in.readLong();
        videoProducer = in.readParcelable(AuthorAccountInfo.class.getClassLoader());
        videoUrl = in.readString();
        barrageId = in.readString();
         // Read between barrageId and favorId, the same position the writer uses.
         interactiveId=in.readLong();
        favorId = in.readString();
        favorNamespace = in.readString();
        feedId = in.readLong();
        id = in.readLong();
        reportUrl = in.readString();
        contentId = in.readLong();

        // The field name attatch is read in the slot after contentId, matching the writer.
        attatch = in.readParcelable(ShortVideoAttachInfo.class.getClassLoader());

        playId = in.readString();


        mark = in.readParcelable(MarkInfo.class.getClassLoader());
        taopai = in.readParcelable(MarkInfo.class.getClassLoader());
        paster = in.readParcelable(MarkInfo.class.getClassLoader());
        echoParam = in.readString();
        downloadUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverImg);
        dest.writeLong(currentCommentCount);
        dest.writeLong(currentFavorCount);
        dest.writeByte(favoredByCurrentUser ? (byte)1 : (byte)0);
        // A null list is written as a -1 length and is read back as null.
        dest.writeTypedList(goodList);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeInt(maxItemNum);
        dest.writeLong(mediaId);
        dest.writeString(summary);
        dest.writeTypedList(tagList);
        dest.writeString(title);
        // A null object is written as a null marker and read back as null.
        dest.writeParcelable(topic, flags);
        dest.writeLong(videoId);
        dest.writeParcelable(videoProducer, flags);
        dest.writeString(videoUrl);
        dest.writeString(barrageId);
        dest.writeLong(interactiveId);
        dest.writeString(favorId);
        dest.writeString(favorNamespace);
        dest.writeLong(feedId);
        dest.writeLong(id);
        dest.writeString(reportUrl);
        dest.writeLong(contentId);
        dest.writeParcelable(attatch, flags);
       // playId sits between attatch and mark in both writer and reader.
       dest.writeString(playId);
        dest.writeParcelable(mark, flags);
        dest.writeParcelable(taopai, flags);
        dest.writeParcelable(paster, flags);
        dest.writeString(echoParam);
        // The last value written; the constructor also reads it last.
        dest.writeString(downloadUrl);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The Parcelable framework uses this to rebuild instances through the Parcel constructor.
     */
    public static final Creator<ShortVideoDetailInfo> CREATOR = new Creator<ShortVideoDetailInfo>() {
        @Override
        public ShortVideoDetailInfo createFromParcel(Parcel in) {
            return new ShortVideoDetailInfo(in);
        }

        @Override
        public ShortVideoDetailInfo[] newArray(int size) {
            return new ShortVideoDetailInfo[size];
        }
    };
}
