package com.taobao.trip.multimedia.shortvideo.videofeeds;

import java.io.Serializable;
import java.util.List;

/**
 * video feeds data
 */
public class VideoFeedsModel implements Serializable {
    /**
     * Ordered list of pages. Its index is the adapter and layout position.
     */
    public List<VideoFeed> videoFeed;

    private static final long serialVersionUID = 1653252783563364779L;

    /**
     * video info
     */
    public static class VideoInfo implements Serializable {
        public String contentId; // video id
        public String videoUrl; // video url
        public String coverImgUrl; // cover img
        public int width;   // video width
        public int height;  // video height

        private static final long serialVersionUID = 6999713483619523816L;
    }

    /**
     * video feed
     */
    public static class VideoFeed implements Serializable {
        public VideoInfo videoInfo;
        /**
         * Passed to the biz layer. When it is a VideoInfoListBean.DataBean, its trackInfo is added
         * to play tracking.
         */
        public Object bizLayerInfo;  // biz layout manager pageData

        private static final long serialVersionUID = -8832961346627404051L;
    }
}
