package com.taobao.trip.multimedia.fliggyplayer.predownload;

/**
 * One video of a page that PreVideoCacheManager pre-downloads.
 */
public class VideoBean {
    public String videoId;
    /**
     * Sent as "url" in the pre-download request PreVideoJsonUtil builds.
     */
    public String videoUrl;
}
