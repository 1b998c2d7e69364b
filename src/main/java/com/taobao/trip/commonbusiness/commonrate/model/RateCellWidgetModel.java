/*
 * Flat display model for one review cell; its constructor gives it modelId 4 and modelType
 * CommentContent. All fields are public and set directly by whoever builds the cell, and the class
 * computes nothing. Text comes in a main-content part and an added-review part, with hotel and
 * store reply title and content fields in plain and ForMain variants. Each of these variants has
 * its own has flag and expand flag.
 */
package com.taobao.trip.commonbusiness.commonrate.model;

import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateItem;

import java.util.List;

public class RateCellWidgetModel extends BaseRateWidgetModel {
    public TripJumpInfo avatarJumpInfo;//头像跳转
    public TripJumpInfo jumpToDetailUrl;//点击图片/视频跳转
    public TripJumpInfo jumpToComment;//点击评论跳转
    public String from;
    public String pageName;
    public String spmB;
    public String rateId;
    public String poiId;
    public int indexInList;
    public int indexInPoi;
    public String avatarUrl;//头像Url
    public String pictureUrl;//缩略图Url
    public String reviewPictureUrl;//点评图片Url
    public String nickName;//昵称
    public String score;
    public int replyCount;
    public String topRateIconUrl;//top icon的url地址
    /**
     * 评论时间
     */
    public String date;
    /**
     * V字形状的iconurl地址
     */
    public String userLevelIcon;
    public int userLevel;
    public String timeAndFrom;
    public String subText;
    public List<String> imgUrlList;
    public List<String> reviewImgUrlList;
    public String videoUrl;
    public boolean mainVideoCanPlay;
    public String mainVideoErrorMsg;

    public String mainContent;

    public String reviewAddContent;
    public String reviewVideoUrl;
    public String reviewAddTitle;

    public String hotelReplyTitle;
    public String hotelReplyContent;
    public String hotelReplyTitleForMain;
    public String hotelReplyContentForMain;

    public String storeReplyTitle;
    public String storeReplyContent;
    public String storeReplyTitleForMain;
    public String storeReplyContentForMain;
    /**
     * The has flags start false and are not derived from the text fields, so setting
     * hotelReplyContent alone leaves hasHotelReply false.
     */
    public boolean hasReview = false;
    public boolean hasHotelReply = false;
    public boolean hasHotelReplyForMain = false;
    public boolean hasStoreReply = false;
    public boolean hasStoreReplyForMain = false;
    public List<String> labels;
    public boolean showAuction = false;
    public PictureRateItem.AuctionBean auction;
    /**
     * Unlike the other booleans these two start true, so they stay on until set false explicitly.
     */
    public boolean showReplyView = true;
    public boolean showLikeView = true;
    /**
     * The expand flags start false; nothing in this class toggles them.
     */
    public boolean mainContentIsExpand = false;
    public boolean reviewContentIsExpand = false;
    public boolean hotelReplyIsExpandForMain = false;
    public boolean storeReplyIsExpandForMain = false;
    public boolean hotelReplyIsExpand = false;
    public boolean storeReplyIsExpand = false;

    public PictureRateItem.SourceInfoBean sourceInfo;
    public PictureRateItem.LikeBean like;
    /**
     * A float kept apart from the String score; nothing here keeps the two in step.
     */
    public float starNum;
    public RateCellWidgetModel() {
        this.modelId = 4;
        this.modelType = "CommentContent";

    }

}
