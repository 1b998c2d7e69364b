/*
 * Mirrors a short-video list response as public serializable fields: failure, code and msg report
 * the outcome, and data holds a paging block plus the feed entries. Each ListItem nests its
 * interaction counts, videos, positions, topic and activity links, product cards, scenic cards and
 * sub-images as further classes. Most values, including counts, sizes, prices and flags, are
 * Strings, so callers parse or compare text. DataBean is a separate flat entry type that no field
 * of this class refers to.
 */
package com.taobao.trip.multimedia.shortvideonew.page.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 短视频信息实体类 （新）
 */
public class VideoInfoListNewBean implements Serializable {

    public String failure; //（“true”：失败 ；null：成功）
    public String code;
    public String msg;
    public DataMap data;


    /**
     * Flat content entry with its own serialVersionUID; its ids, its counts other than
     * contentFavourCount, and its video size and duration are strings.
     */
    public static class DataBean implements Serializable {
        /**
         * A fixed id keeps earlier serialized instances readable after compatible field changes;
         * changing it makes reading them fail with InvalidClassException.
         */
        private static final long serialVersionUID = -5499179285993789109L;
        public String callbackInfo;
        public String contentAuthorId;
        public String contentCommentCount;
        public String contentCommentUrl;
        public String contentDestName;
        public String contentDestUrl;
        public String contentDetail;
        public int contentFavourCount;
        public String contentId;
        public String contentImage;
        public String contentTitle;
        public String contentType;
        public String contentUrl;
        public String contentUserIntro;
        public String contentUserLogo;
        public String contentUserNick;
        public String contentUserPageUrl;
        public String contentVideoCoverUrl;
        public String contentVideoDuration;
        public String contentVideoId;
        public String contentVideoUrl;
        public String contentVideoWidHgt;
        public String contentViewCount;
        public String dataType;
        public String fieldTemplate;
        public List<ItemDetailListBean> itemDetailList;
        /**
         * Kept as a raw fastjson JSONObject, so its keys are read by name where it is used instead
         * of being mapped to fields.
         */
        public JSONObject poiInfo;
        public TrackArgsBean trackArgs;
        public int index = 1;
        public boolean likestate = false;   // 是否点赞
        public boolean followstate = false; // 是否关注

        /**
         * Product linked to a DataBean; price and discountPrice are strings.
         */
        public static class ItemDetailListBean implements Serializable {
            private static final long serialVersionUID = -426572837006399116L;
            public String discountPrice;
            public String h5Url;
            public String itemId;
            public String pcUrl;
            public String picUrl;
            public String price;
            public String title;
        }

        /**
         * Wraps one trackInfo string.
         */
        public static class TrackArgsBean implements Serializable {
            private static final long serialVersionUID = 7575171852793311826L;
            public String trackInfo;
        }
    }


    /**
     * Page payload: paging describes how to ask for the next page and list holds the entries.
     */
    public static class DataMap implements Serializable{
        public PagingBean paging;
        public List<ListItem> list;

        /**
         * All three fields are strings, so hasNext must be compared as text, for example
         * "true".equals(hasNext), not read as a boolean.
         */
        public static class PagingBean implements Serializable{
            public String hasNext; //(true: 有下一页 ; false：无下一页)
            public String pageNo;  //(下一页参数)
            public String searchId;//(下一页参数)
        }

        /**
         * One feed entry; flags such as delete, deletable, editable and follow, and counts such as
         * itemNum and scenicNum, arrive as strings.
         */
        public static class ListItem implements Serializable{
            public int index = 1;   //用于原legao

            public String id;
            public String title;
            public String text;
            public String status;
            public String publishTime;  //原始发布时间
            public String formattedPublishTime; //格式化后的发布时间
            public String userLocal;
            public String bizCode;
            public String bizLine;
            public String itemNum;
            public String scenicNum;

            public String userId;
            public String userNick;


            public String userLogo; //用户头像

            /**
             * 个人主页（发布）列表页
             * delete表示删除自己的feed
             * deletable表示可删除，只有手淘内容tab才会返回
             * editable表示是否可编辑视频，红人中心个人中心都会返回
             * status在发布列表页表示审核状态,1为审核中,2为通过,3为不通过
             */
            public String delete;
            public String deletable;
            public String editable;
            public String follow;

            public String video;
            public String signUrl;
            public String jumpUrl;
            public String commentUrl;
            /**
             * Stays null unless filled, so check it before reading counts.
             */
            public Interactinfo interactInfo;
            public List<Videos> videos;   // 新增视频数组
            public List<Position> positions;    // 新增位置数组
            public List<String> originalTopics; // 旧话题列表
            public List<BaseLink> topics;       // 新话题列表
            public List<BaseLink> activities;   // 新活动列表
            public List<ItemcardlistBean> itemCardList;  // 新产品卡片列表
            public List<String> itemPoiIds;     //新景点信息列表
            public List<Subimages> subImages;   // 子图列表

            public List<ScenicCardBean> scenicCardList;  //景点卡片列表

            public String operateSecurityStatus; //签名串（透传给打标接口）

            /**
             * Counts and states use Integer and Boolean wrappers so an absent value stays null
             * instead of becoming 0 or false.
             */
            public static class Interactinfo implements Serializable {
                public String commentNum;          // 评论数量
                public String formattedCommentNum; // 格式后的评论数量
                public String formattedCollectNum; // 格式后的收藏数量
                public String formattedLikeNum;    // 格式化后的点赞数量
                /**
                 * Unboxing a null collectNum or likeNum into an int throws NullPointerException.
                 */
                public Integer collectNum;         // 收藏数量
                public Integer likeNum;            // 点赞数量
                public Boolean collect;            // 是否收藏
                public Boolean like;               // 是否点赞
            }

            /**
             * Width, height and duration are strings; parse them before arithmetic, e.g. width
             * "720" and height "1280" give an aspect ratio of 720 / 1280 = 0.5625.
             */
            public static class Videos implements Serializable {
                public String height;   // 视频高度
                public String width;    // 视频宽度
                public String id;
                public String url;
                public String duration;
                public String coverUrl;
            }

            /**
             * Same fields as BaseLink plus an id.
             */
            public static class Position implements Serializable {
                public String title; // 标题
                public String iconUrl; // 小图标url
                public String url; // 跳转protocol
                public String id;
            }

            /**
             * Link type shared by the topics and activities lists.
             */
            public static class BaseLink implements Serializable {
                public String title; // 标题
                public String iconUrl; // 小图标url
                public String url; // 跳转protocol
            }

            /**
             * Scenic-spot card. Its nested Titlestruct, Picstruct, Priceinfo and tag classes are
             * separate types from their look-alikes in ItemcardlistBean, so values of one card's
             * nested types cannot be assigned to the other's fields.
             */
            public static class ScenicCardBean implements Serializable {
                public String cityDesc;                      // 城市
                public String poiDesc;                       // 景点描述：门票。。可领队保。¥60 起
                public Titlestruct titleStruct; //标题结构

                public List<AuctionhotBean> auctionHot; // 热购标签|,里面是一个bean

                public Recommendstruct recommendStruct;      // 推荐结构

                public Picstruct picStruct; // 图片结构

                public Priceinfo priceInfo; // 价格

                /**
                 * Resolves to the ListItem-level Jumpurl, the one type both card classes share.
                 */
                public Jumpurl jumpUrl; // 跳转链接

                /**
                 * A string, not a boolean, like the other flags here.
                 */
                public String available; // 是否可用

                public String itemId;

                public String type;

                public List<TaglistBean> tagList; // 标签列表

                /**
                 * Unlike the product card's title, this one also carries a grade.
                 */
                public static class Titlestruct implements Serializable {
                    public String text; //标题 陕西凤翔"腾冲玛旧古镇/和顺古镇/银桥古镇1-3日私家车小团跟拍
                    public List<String> titleTags; //标签 ["自营","限时秒杀"]

                    public String grade;     //  grade": "3钻",

                }

                /**
                 * Comment text, score and recommender count all come as strings.
                 */
                public static class Recommendstruct implements Serializable{
                    public String commentDesc; // 评论

                    public String score;  // 评分

                    public String recommendCount; //推荐人数
                }

                public static class Picstruct implements Serializable{ // 图片
                    public Lefttopinfo leftTopInfo;
                    public String picUrl;

                    public static class Lefttopinfo implements Serializable{
                        public String text; //左上角文案，如 门票

                    }
                }

                /**
                 * The price arrives as three strings: prefix, value and suffix.
                 */
                public static class Priceinfo implements Serializable{
                    public Pricestruct priceStruct;

                    public static class Pricestruct implements Serializable{
                        public String price;
                        public String pricePrefix;
                        public String priceSuffix;
                    }
                }

                /**
                 * Tag with its text plus color strings for the text and the border.
                 */
                public static class AuctionhotBean implements Serializable {
                    public String text;

                    public String textColor;

                    public String borderColor;
                }

                public static class TaglistBean implements Serializable {
                    public String text; //景点家庭包车

                    public String borderColor;//边框颜色 "#ffcc62"

                    public String textColor; //"textColor': "#333"
                }

            }

            /**
             * Product card; compared with ScenicCardBean it adds shopName and monthlySales and has
             * no auctionHot, recommendStruct, cityDesc or poiDesc.
             */
            public static class ItemcardlistBean implements Serializable {
                public String itemId;
                public Picstruct picStruct;
                public Titlestruct titleStruct;
                public Priceinfo priceInfo;
                public Jumpurl jumpUrl;
                public List<Taglist> tagList;
                public String available;
                public String shopName;
                public String type; //h5 or 无
                public String monthlySales;

                /**
                 * Its own nested type, with the same fields as the scenic card's Picstruct but not
                 * the same class.
                 */
                public static class Picstruct implements Serializable {
                    public String picUrl;
                    public Lefttopinfo leftTopInfo;


                    public static class Lefttopinfo implements Serializable{
                        public String text;
                    }
                }

                public static class Titlestruct implements Serializable {
                    public String text;
                    public List<String> titleTags;
                }

                public static class Priceinfo implements Serializable{
                    public Pricestruct priceStruct;

                    public static class Pricestruct implements Serializable{
                        public String price;
                        public String pricePrefix;
                        public String priceSuffix;
                    }
                }

                /**
                 * Same fields as ScenicCardBean.TaglistBean but a separate class.
                 */
                public static class Taglist implements Serializable {
                    public String borderColor;
                    public String text;
                    public String textColor;
                }

            }

            /**
             * Width and height are strings, as in Videos.
             */
            public static class Subimages implements Serializable {
                public String url; // 图片url
                public String height;  // 图片的高度
                public String width;  // 图片的宽度
            }

            /**
             * Declared at ListItem level, so ScenicCardBean and ItemcardlistBean both refer to
             * this single class.
             */
            public static class Jumpurl implements Serializable {
                public String url; // 跳转连接
            }
        }
    }



}
