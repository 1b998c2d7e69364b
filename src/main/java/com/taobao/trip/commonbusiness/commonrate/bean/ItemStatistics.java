/*
 * Serializable summary of an item's ratings: total score, score texts, counts of rates, picture
 * rates and guides, and arrays of tab, hot tab and room tab entries. Apart from isTA, which tests
 * the source code, each method only reads or writes one field. isTagsExpand and maxLine are public
 * fields with no accessors.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;
import java.util.List;

public class ItemStatistics implements Serializable {

    /**
     * An explicit id keeps deserialization from failing on a recomputed default id when the class
     * is rebuilt with compatible changes.
     */
    private static final long serialVersionUID = 6223808476461967294L;

    private List<ScoreInfo> scoreInfo;

    private String recommendStr;//全文

	private String bestItem;

    private String scoreDetail;//短评

    /**
     * This array and the two below stay null until a setter runs, so readers must check for null
     * before using their length.
     */
    private TabInfoItem[] tabInfo;

    /**
     * Public and outside the getter and setter pairs; on a new instance it is false and maxLine is
     * 0.
     */
    public boolean isTagsExpand;

    public int maxLine;

    /**
     * A double here, unlike the int totalScore of PictureRateItem, so a fractional score is kept.
     */
    private double totalScore;

    private long travelItemId;

    private String travelItemInfo;

    private int rateCnt;

    private int ratePicCnt;

    private int tripAdvateCnt;//真实攻略数

    /**
     * Stored as an int rather than a boolean, so callers compare it with a number.
     */
    private int isFiveGrade;

    private String scoreDesc;
    private int district;//是否是国内机票 1是国内

    /**
     * Read by isTA; it is 0 on a new instance.
     */
    private int source;

    private HotTabInfo[] hotTabInfo;

    private RoomTabInfo[] roomTabInfo;

    public List<ScoreInfo> getScoreInfo() {
        return scoreInfo;
    }

    public void setScoreInfo(List<ScoreInfo> pScoreInfo) {
        this.scoreInfo = pScoreInfo;
    }

    public String getRecommendStr() {
        return recommendStr;
    }

    public void setRecommendStr(String pRecommendStr) {
        this.recommendStr = pRecommendStr;
    }

    public String getBestItem() {
        return bestItem;
    }

    public void setBestItem(String pBestItem) {
        this.bestItem = pBestItem;
    }

    public TabInfoItem[] getTabInfo() {
        return tabInfo;
    }

    public void setTabInfo(TabInfoItem[] pTabInfo) {
        this.tabInfo = pTabInfo;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double pTotalScore) {
        this.totalScore = pTotalScore;
    }

    public String getScoreDetail() {
        return scoreDetail;
    }

    public void setScoreDetail(String pScoreDetail) {
        this.scoreDetail = pScoreDetail;
    }

    public long getTravelItemId() {
        return travelItemId;
    }

    public void setTravelItemId(long travelItemId) {
        this.travelItemId = travelItemId;
    }

    public String getTravelItemInfo() {
        return travelItemInfo;
    }

    public void setTravelItemInfo(String travelItemInfo) {
        this.travelItemInfo = travelItemInfo;
    }

    public int getRateCnt() {
        return rateCnt;
    }

    public void setRateCnt(int rateCnt) {
        this.rateCnt = rateCnt;
    }

    public int getRatePicCnt() {
        return ratePicCnt;
    }

    public void setRatePicCnt(int ratePicCnt) {
        this.ratePicCnt = ratePicCnt;
    }

    public int getIsFiveGrade() {
        return isFiveGrade;
    }

    public void setIsFiveGrade(int pIsFiveGrade) {
        this.isFiveGrade = pIsFiveGrade;
    }

    public int getTripAdvateCnt() {
        return tripAdvateCnt;
    }

    public void setTripAdvateCnt(int pTripAdvateCnt) {
        this.tripAdvateCnt = pTripAdvateCnt;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    public int getDistrict() {
        return district;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setDistrict(int pDistrict) {
        district = pDistrict;
    }

    /**
     * True only when source equals 23; any other value, including the default 0, gives false.
     * PictureRateItem.isTA applies the same test to its own source.
     */
    public boolean isTA() {
        return  source == 23 ;
    }

    public HotTabInfo[] getHotTabInfo() {
        return hotTabInfo;
    }

    public void setHotTabInfo(HotTabInfo[] pHotTabInfo) {
        hotTabInfo = pHotTabInfo;
    }

    public RoomTabInfo[] getRoomTabInfo() {
        return roomTabInfo;
    }

    public void setRoomTabInfo(RoomTabInfo[] pRoomTabInfo) {
        roomTabInfo = pRoomTabInfo;
    }
}
