/*
 * Serializable, cloneable record of one media attachment: a type code, URL, capture time, zoom
 * flag, location and tag ids. Equality and hashing both use only the URL, so a HashSet or HashMap
 * treats two records with the same URL as one entry.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import android.util.Log;

import java.io.Serializable;

public class MediaInfo implements Serializable, Cloneable {
    //type:0图片  1视频
    private int type;
    private String url;
    private String produce_time;//用户拍摄照片/录制视频的时间，时间精度秒。照片有EXIF，则取EXIF；否则，以文件信息产生时间为准。
    private int canZoom;
    private String gps_info;//拍摄地理位置
    private String tagIds;

	private static final long serialVersionUID = 3039789805735071482L;

	public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String pTagIds) {
        this.tagIds = pTagIds;
    }

    public String getGps_info() {
        return gps_info;
    }

    public void setGps_info(String gps_info) {
        this.gps_info = gps_info;
    }

    public String getProduce_time() {
        return produce_time;
    }

    public void setProduce_time(String produce_time) {
        this.produce_time = produce_time;
    }

    public int getCanZoom() {
        return canZoom;
    }

    public void setCanZoom(int canZoom) {
        this.canZoom = canZoom;
    }

    public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String pUrl) {
		this.url = pUrl;
	}

	/**
	 * Returns a shallow copy from Object.clone; because the class implements Cloneable the catch
	 * branch is not reached in practice, and if it were the method would return null. Every field
	 * is an int or a String, and Strings are immutable, so the copy shares nothing that can
	 * change.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		MediaInfo mediaInfo = null;
		try{
			mediaInfo = (MediaInfo)super.clone();
		}catch(CloneNotSupportedException e) {
			Log.w("StackTrace", e);
		}
		return mediaInfo;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false before the cast.
		if(!(o instanceof MediaInfo))
			return false;
		MediaInfo info = (MediaInfo) o;
		// Throws NullPointerException when this url is null; two items with equal urls count as
		// equal even when type or time differ. hashCode is derived from url to match.
		return url.equals(info.getUrl());
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}
}
