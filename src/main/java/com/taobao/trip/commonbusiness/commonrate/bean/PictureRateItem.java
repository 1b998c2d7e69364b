/*
 * Serializable record of one user review for a rating list: author details, scores, text, counts
 * of agrees, disagrees and replies, jump targets, and nested beans for likes, tabs, videos, a
 * linked product and the review source. Fields such as mediaInfo, tagInfo and itemInfo hold single
 * strings, while public fields such as pictureUrl, tabInfo and videos carry structured values
 * directly. Each private field of the outer class has a getter and setter that only read or write
 * it; isTA is the one method that derives a value, from source.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;

import java.io.Serializable;
import java.util.List;

public class PictureRateItem implements Serializable {

    /**
     * An explicit id keeps stored or passed instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -4936166867072449464L;

    private String title;

    /**
     * Only isTA reads it inside this class.
     */
    private int source;

    private String userIcon;

    private String userId;

    private String userNick;

    /**
     * userStar and totalScore are ints, so a fractional score can't be held here, unlike
     * ItemStatistics.totalScore.
     */
    private int userStar;

    private int totalScore;

    private String scoreDetail;

    private String content;

    /**
     * A single string rather than a list of MediaInfo; this class does not parse it.
     */
    private String mediaInfo;

    private String tagInfo;

    /**
     * gmtCreate and gmtCreateTxt are separate strings; nothing here derives one from the other, so
     * each must be set on its own.
     */
    private String gmtCreate;

    private String gmtCreateTxt;

    private String itemInfo;

    /**
     * Plain counters; the setters accept any int, negative values included.
     */
    private int agreeCount;

    private int disagreeCount;

    private int replyCount;

    /**
     * Arrays default to null, and the getters return the stored array itself, so changes made
     * through a returned array reach this item.
     */
    private String agreeUserIds[];

    private ItemReplies itemReplies[];

    private String itemRateId;

    private String travelSubItemInfo;

    private String itemId;

    private String bizType;

    private String myRate;

    /**
     * Starts false until setHideDivideLine is called.
     */
    private boolean hideDivideLine;

    private String poiStr;

    private String travelName;

    private String redirectUrl;

    private String topStatusLabel;

    private String topStatusImg;

    private TripJumpInfo jumpInfo;

    private String splitLineContent;

    private String sourceTypeName;

    /**
     * This and the public fields below are read and written directly, with no accessors, and start
     * as null or 0.
     */
    public List<String> pictureUrl;

    public LikeBean like;

    /**
     * tabInfo and checkIns share the TabInfoBean type.
     */
    public List<TabInfoBean> tabInfo;

    public List<TabInfoBean> checkIns;

    public List<String> videoUrl;

    public AttributeMapBean attributeMap;

    public List<VideoInfoBean> videos;

    public AuctionBean auction;

    public int userLevel;

    public String userLevelIcon;

    public SourceInfoBean sourceInfo;

    //用户跳转链接
    public TripJumpInfo userJumpInfo;

    //回复 更多链接跳转
    public TripJumpInfo moreReplyJumpInfo;

    public String scoreDesc;



    public String getSourceTypeName() {
        return sourceTypeName;
    }

    public void setSourceTypeName(String sourceTypeName) {
        this.sourceTypeName = sourceTypeName;
    }

    public String getSplitLineContent() {
        return splitLineContent;
    }



    public void setSplitLineContent(String splitLineContent) {
        this.splitLineContent = splitLineContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * True only when source is 23, the same test as ItemStatistics.isTA; the default 0 gives
     * false.
     */
    public boolean isTA() {
        return source == 23;
    }

    /**
     * Not marked transient, so it is written out with the rest of the item on serialization; a new
     * item starts with false.
     */
    private boolean expanded = false;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean pExpanded) {
        this.expanded = pExpanded;
    }

    public boolean isHideDivideLine() {
        return hideDivideLine;
    }

    public void setHideDivideLine(boolean pHideDivideLine) {
        this.hideDivideLine = pHideDivideLine;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String pUserIcon) {
        this.userIcon = pUserIcon;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String pRedirectUrl) {
        this.redirectUrl = pRedirectUrl;
    }

    public String getPoiStr() {
        return poiStr;
    }

    public void setPoiStr(String pPoiStr) {
        this.poiStr = pPoiStr;
    }


    public String getTravelName() {
        return travelName;
    }

    public void setTravelName(String pTravelName) {
        this.travelName = pTravelName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String pUserId) {
        this.userId = pUserId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String pUserNick) {
        this.userNick = pUserNick;
    }

    public int getUserStar() {
        return userStar;
    }

    public void setUserStar(int pUserStar) {
        this.userStar = pUserStar;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int pTotalScore) {
        this.totalScore = pTotalScore;
    }

    public String getScoreDetail() {
        return scoreDetail;
    }

    public void setScoreDetail(String pScoreDetail) {
        this.scoreDetail = pScoreDetail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String pContent) {
        this.content = pContent;
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(String pMediaInfo) {
        this.mediaInfo = pMediaInfo;
    }

    public String getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(String pTagInfo) {
        this.tagInfo = pTagInfo;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String pGmtCreate) {
        this.gmtCreate = pGmtCreate;
    }

    public String getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(String pItemInfo) {
        this.itemInfo = pItemInfo;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(int pAgreeCount) {
        this.agreeCount = pAgreeCount;
    }

    public int getDisagreeCount() {
        return disagreeCount;
    }

    public void setDisagreeCount(int pDisagreeCount) {
        this.disagreeCount = pDisagreeCount;
    }

    public String[] getAgreeUserIds() {
        return agreeUserIds;
    }

    public void setAgreeUserIds(String[] pAgreeUserIds) {
        this.agreeUserIds = pAgreeUserIds;
    }

    public ItemReplies[] getItemReplies() {
        return itemReplies;
    }

    public void setItemReplies(ItemReplies[] pItemReplies) {
        this.itemReplies = pItemReplies;
    }

    public String getItemRateId() {
        return itemRateId;
    }

    public void setItemRateId(String pItemRateId) {
        this.itemRateId = pItemRateId;
    }

    public String getTravelSubItemInfo() {
        return travelSubItemInfo;
    }

    public void setTravelSubItemInfo(String travelSubItemInfo) {
        this.travelSubItemInfo = travelSubItemInfo;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getMyRate() {
        return myRate;
    }

    public void setMyRate(String myRate) {
        this.myRate = myRate;
    }

    public String getTopStatusLabel() {
        return topStatusLabel;
    }

    public void setTopStatusLabel(String pTopStatusLabel) {
        this.topStatusLabel = pTopStatusLabel;
    }

    public TripJumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public void setJumpInfo(TripJumpInfo pJumpInfo) {
        this.jumpInfo = pJumpInfo;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getTopStatusImg() {
        return topStatusImg;
    }

    public void setTopStatusImg(String pTopStatusImg) {
        this.topStatusImg = pTopStatusImg;
    }

    public String getGmtCreateTxt() {
        return gmtCreateTxt;
    }

    public void setGmtCreateTxt(String gmtCreateTxt) {
        this.gmtCreateTxt = gmtCreateTxt;
    }

    /**
     * Holds the review source's icon and name as strings and its id as an int that defaults to 0.
     */
    public static class SourceInfoBean implements Serializable{

        private static final long serialVersionUID = 7820332074561439032L;
        public String sourceIcon;
        public String sourceName;
        public int sourceId;
    }

    /**
     * Linked product data whose price is an int, so it carries no fractional part.
     */
    public static class AuctionBean implements Serializable {

        private String icon;

        private String iconLabel;

        private String title;

        private int price;

        private TripJumpInfo jumpInfo;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String pIcon) {
            icon = pIcon;
        }

        public String getIconLabel() {
            return iconLabel;
        }

        public void setIconLabel(String pIconLabel) {
            iconLabel = pIconLabel;
        }

        public TripJumpInfo getJumpInfo() {
            return jumpInfo;
        }

        public void setJumpInfo(TripJumpInfo pJumpInfo) {
            jumpInfo = pJumpInfo;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int pPrice) {
            price = pPrice;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String pTitle) {
            title = pTitle;
        }
    }

    /**
     * Width, height and duration are strings, so they must be parsed before any arithmetic;
     * canPlay starts false and errorMsg null until set.
     */
    public static class VideoInfoBean implements Serializable {
        private String coverImg;
        private String duration;
        private String height;
        private String width;
        private String playUrl;
        private String userId;
        private String videoId;
        private boolean canPlay;

        private String errorMsg;

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String pCoverImg) {
            coverImg = pCoverImg;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String pDuration) {
            duration = pDuration;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String pHeight) {
            height = pHeight;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String pPlayUrl) {
            playUrl = pPlayUrl;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String pWidth) {
            width = pWidth;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String pUserId) {
            userId = pUserId;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String pVideoId) {
            videoId = pVideoId;
        }

        public boolean isCanPlay() {
            return canPlay;
        }

        public void setCanPlay(boolean pCanPlay) {
            canPlay = pCanPlay;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String pErrorMsg) {
            errorMsg = pErrorMsg;
        }
    }

    /**
     * All four values, score included, are public strings with no accessors.
     */
    public static class ScoreDetailItem implements Serializable {
        public String dimensionName;
        public String score;
        public String dimensionId;
        public String scoreDesc;
    }

    /**
     * Holds cost as a string, with no parsing in this class.
     */
    public static class AttributeMapBean implements Serializable {
        public String cost;
    }

    /**
     * The voted flag is read through getVoted rather than an is-prefixed getter; count starts at
     * 0.
     */
    public static class LikeBean implements Serializable {
        private String bizType;
        private int count;
        private String targetId;
        private boolean voted;

        public String getBizType() {
            return bizType;
        }

        public void setBizType(String pBizType) {
            bizType = pBizType;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int pCount) {
            count = pCount;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String pTargetId) {
            targetId = pTargetId;
        }

        public boolean getVoted() {
            return voted;
        }

        public void setVoted(boolean pVoted) {
            voted = pVoted;
        }
    }

    /**
     * Fields are declared between the accessors, with tabId and tabName further down; the
     * declaration order has no effect on how they are read or written.
     */
    public static class TabInfoBean implements Serializable {
        private String tabDetail;
        //0代表踩， 1代表赞
        private String attitude;

        public String getTabDetail() {
            return tabDetail;
        }

        public void setTabDetail(String pTabDetail) {
            tabDetail = pTabDetail;
        }

        public String getTabId() {
            return tabId;
        }

        public void setTabId(String pTabId) {
            tabId = pTabId;
        }

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String pTabName) {
            tabName = pTabName;
        }

        private String tabId;

        public String getAttitude() {
            return attitude;
        }

        public void setAttitude(String pAttitude) {
            attitude = pAttitude;
        }

        private String tabName;
    }
}
