/*
 * Serializable feed data: a list of VideoFeed items, each pairing VideoInfo (URLs, contentId,
 * size) with untyped biz-layer payloads. The component reads contentId for tracking and pulls
 * trackInfo when bizLayerInfo is a VideoInfoListNewBean.DataBean.
 */
package com.taobao.trip.multimedia.shortvideonew.videofeeds;

import java.io.Serializable;
import java.util.List;

public class VideoFeedsNewModel implements Serializable {

    private static final long serialVersionUID = 1653252783563364779L;

    public List<VideoFeed> videoFeed;


    public static class VideoFeed  implements Serializable {

        private static final long serialVersionUID = -8832961346627404051L;

        public VideoInfo videoInfo;

        public Object bizLayerInfo;

        public Object newBizLayerInfo;
    }


    public static class VideoInfo  implements Serializable{
        private static final long serialVersionUID = 6999713483619523816L;

        public String videoUrl;

        public String coverImgUrl;

        public String contentId;

        public int    width;

        public int    height;
    }
}
