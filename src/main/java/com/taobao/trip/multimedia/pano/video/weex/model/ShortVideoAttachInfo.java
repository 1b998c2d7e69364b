/*
 * Parcelable attachment data for a short video. It holds a business type, a source described by
 * sourceType and sourceId, and a commission flag. The Parcel constructor reads the four fields in
 * the same order that writeToParcel writes them.
 */
package com.taobao.trip.multimedia.pano.video.weex.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ShortVideoAttachInfo implements IMTOPDataObject, Parcelable {

    /**
     * {"bizType":"commentIntegrals","sourceId":"11111","sourceType":0}
     * 业务积分
     */
    public String bizType;

    /**
     * 目前无任何商品的时候，sourceType=0
     * 当只有一个商品的时候，sourceType=1,sourceId=该商品的id
     * 当前有多个商品的时候，sourceType=2,sourceId=0
     */
    public int sourceType;
    public String sourceId;

    public boolean enableCommission;

    public ShortVideoAttachInfo() {
    }

    /**
     * Must stay in step with writeToParcel, because a mismatch shifts every later field.
     */
    protected ShortVideoAttachInfo(Parcel in) {
        bizType = in.readString();
        sourceType = in.readInt();
        sourceId = in.readString();
        // The flag is true only when the byte is exactly 1, which matches the 1 or 0 written
        // below.
        enableCommission = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bizType);
        dest.writeInt(sourceType);
        dest.writeString(sourceId);
        dest.writeByte((byte) (enableCommission ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShortVideoAttachInfo> CREATOR = new Creator<ShortVideoAttachInfo>() {
        @Override
        public ShortVideoAttachInfo createFromParcel(Parcel in) {
            return new ShortVideoAttachInfo(in);
        }

        @Override
        public ShortVideoAttachInfo[] newArray(int size) {
            return new ShortVideoAttachInfo[size];
        }
    };
}
