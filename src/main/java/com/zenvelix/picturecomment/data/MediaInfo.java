package com.zenvelix.picturecomment.data;

import android.text.TextUtils;

import com.zenvelix.photoselect.util.MediaConstant;

import java.io.Serializable;

/**
 * One picture or video on the device as the picker lists it. order is its place among the
 * selected items (-1 when not selected); isChecked marks it selected in the grid. Two infos are
 * the same media when their video URLs (videos) or URLs (pictures) match, and selected ones sort
 * by their order. The fields also go through JSON by their getters and setters.
 */
public class MediaInfo implements Serializable, Comparable<MediaInfo> {
    public int order = -1;
    public boolean isChecked;

    private String url;
    private String videoURL;
    private int videoId;
    private String mediaType = MediaConstant.MEDIA_PHOTO;
    private String produce_time;
    private String gps_info;
    private int duration;
    private long size;
    private String coverImage;

    public MediaInfo() {
    }

    public MediaInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getProduce_time() {
        return produce_time;
    }

    public void setProduce_time(String produce_time) {
        this.produce_time = produce_time;
    }

    public String getGps_info() {
        return gps_info;
    }

    public void setGps_info(String gps_info) {
        this.gps_info = gps_info;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    @Override
    public int compareTo(MediaInfo other) {
        // Unselected items all have order -1, so they sort before any selected item whose order is
        // 0 or more.
        return Integer.compare(order, other.order);
    }

    private String key() {
        // Videos are keyed by videoURL and pictures by url; equals also compares mediaType, so the
        // two kinds never match each other.
        return MediaConstant.MEDIA_VIDEO.equals(mediaType) ? videoURL : url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaInfo)) {
            return false;
        }
        MediaInfo other = (MediaInfo) o;
        return TextUtils.equals(mediaType, other.mediaType) && TextUtils.equals(key(), other.key());
    }

    @Override
    public int hashCode() {
        String key = key();
        // A null key hashes to 0, which agrees with equals: two items of one type with null keys
        // are equal, since TextUtils.equals treats two nulls as equal.
        return key == null ? 0 : key.hashCode();
    }
}
