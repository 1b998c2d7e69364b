/*
 * A plain serializable holder for one post. It carries text fields, a list of images or a single
 * video, and lists of topics, places, tags and item ids, all as public fields with no logic of
 * their own.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.bean;

import java.io.Serializable;
import java.util.List;

public class CustomizationPublisherPostBean implements Serializable{

    public String title;
    public String content;

    public List<ImageBean> imageList;
    public VideoBean videoInfo;

    public List<TopicBean> topicList;
    public List<PoiBean> poiList;
    public List<TagBean> tagList;
    //itemId集合
    public List<String> itemIdList;

    //IP
    public String ip;

    /**
     * 跳转URL
     */
    public String jumpUrl;

    /**
     * Sizes are strings here, whereas ImagesBean below holds them as Long. Nested types are static
     * and Serializable so a serialized post can carry them.
     */
    public static class ImageBean implements  Serializable{
        public String url;
        public String width;
        public String height;
    }

    public static class VideoBean implements  Serializable{
        public String fileUrl;
        public String coverImg;
        public String mediaCloudFileId;
        public String width;
        public String height;
        public String recordTime;
    }

    public static class TopicBean implements  Serializable{
        public String topicId;
        public String topicType;
        public String topicText;
    }

    public static class PoiBean implements  Serializable{
        public String poiId;
        public String name;
        public String address;
        /**
         * Coordinates stay as strings, so nothing here parses or range-checks them.
         */
        public String latitude;
        public String longitude;
        public String poiType;
        public String source;
        public String cityName;
        public String cityCode;
        public String countryName;
        public String countryCode;
    }

    public static class TagBean implements  Serializable{
        public String tagId;
        public String tagName;
    }

    public static class ImagesBean implements Serializable {
        public String url;
        public Long width;
        public Long height;
    }
}
