/*
 * Serializable model for a video list response, made of a success flag kept as a string and a list
 * of per-video entries. Each entry holds display text, media URLs, author details, counts,
 * tracking data and a list of linked items. It also has two boolean flags that default to false.
 * The nested types are static and serializable as well, so a whole entry can be serialized
 * together with its children.
 */
package com.taobao.trip.multimedia.shortvideo.page.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class VideoInfoListBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored forms readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -6554862981854302656L;
    public String             success;
    public List<DataBean>     result;

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = -5499179285993789109L;
        public String             contentId;
        public String             contentImage;
        public String             contentType;
        public String             contentTitle;
        public String             contentDetail;
        public String             contentVideoCoverUrl;
        public String             contentVideoId;
        public String             contentVideoUrl;
        public String             contentVideoWidHgt;
        public String             contentUrl;
        public String             dataType;
        /**
         * The favour count is an int, unlike the comment and view counts, which are strings, so it
         * reads as 0 if it is never set.
         */
        public int                contentFavourCount;
        /**
         * This field is kept as a raw fastjson JSONObject, so callers read its keys directly.
         */
        public JSONObject                   poiInfo;
        public String             contentCommentCount;
        public String             contentViewCount;
        public String             contentDestName;
        public String             contentDestUrl;
        public String             contentCommentUrl;
        public String             contentUserLogo;
        public String             contentUserNick;
        public String             contentUserIntro;
        public String             contentAuthorId;
        public String             contentUserPageUrl;
        public String             contentVideoDuration;
        public String             fieldTemplate;
        public String             callbackInfo;
        /**
         * Wraps a single trackInfo string.
         */
        public TrackArgsBean      trackArgs;
        public List<ItemDetailListBean> itemDetailList;
        public boolean            likestate = false;//是否已经点赞
        public boolean            followstate = false;//是否关注

        /**
         * Linked item entry. Its prices are strings, so any arithmetic needs parsing first.
         */
        public static class ItemDetailListBean implements Serializable {
            private static final long serialVersionUID = -426572837006399116L;
            public String             picUrl;
            public String             itemId;
            public String             title;
            public String             price;
            public String             discountPrice;
            public String             h5Url;
            public String             pcUrl;
        }

        public static class TrackArgsBean implements Serializable {
            private static final long serialVersionUID = 7575171852793311826L;
            public String             trackInfo;
        }
    }
}
