/*
 * Serializable payload that describes a post to publish. It holds base info with an address and
 * coordinates, plus a list of components. Each component is identified by id, key and type and
 * carries one properties bag. That bag has fields for every component kind, such as text content,
 * tags, scores, images, videos, topics, item ids and location, and a component fills only the
 * fields that apply to it.
 */
package com.taobao.trip.commonbusiness.commonpublisher.bean;

import java.io.Serializable;
import java.util.List;

public class PublisherPostBean implements Serializable  {


    public BaseInfoBean baseInfo;
    public List<ComponentDataBean> componentData;

    public static class BaseInfoBean implements Serializable{
        public String address;
        /**
         * Primitive doubles, so unset coordinates read as 0.0 rather than null.
         */
        public double latitude;
        public double longitude;
    }

    public static class ComponentDataBean implements Serializable {
        public String id;
        public String key;
        public String type;
        public PropertiesBean properties;

        public static class PropertiesBean implements Serializable {

            /**
             * Tags use the page data bean's nested tag model, not the TagBean declared in this
             * class.
             */
            public List<PublisherDataBean.ComponentsBean.PropertiesBean.TagModel> tagList;
            public String poiName;
            public List<ScoreDetailListBean> scoreDetailList;
            public String address;
            public String dimensionName;
            public String score;
            public List<String> itemIds;
            public List<String> topic;
            public String city;
            public List<VideoBean> videoList;
            public String cost;
            public String cityName;
            public String dimensionId;
            public String sync;
            public String checked;
            public String content;
            public String locationInfo;
            public List<ImagesBean> imageList;
        }
    }

    public static class ScoreDetailListBean implements Serializable {
        /**
         * dimensionId : 1
         * dimension : 性价比2
         * score : 1
         * text : 1111
         */

        public String dimensionId;
        public String dimension;
        /**
         * An int here, while the overall score in the properties bag is a string.
         */
        public int score;
        public String text;

    }


    public static class ImagesBean implements Serializable {

        public String url;
        public int height;
        public int width;


    }


    public static class VideoBean implements Serializable{

        public int width;
        public String recordTime;
        public String mediaCloudFileId;
        public String fileUrl;
        public String coverImg;
        public int height;

    }



    public static class TagBean implements Serializable{
        public int tagType;
        public String tagId;
        public String text;
        public String tagCode;
        public String tagLevel;
        public String tagName;
        public String rateType;
    }
}
