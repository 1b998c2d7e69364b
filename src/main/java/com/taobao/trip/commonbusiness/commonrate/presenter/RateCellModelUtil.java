/*
 * Turns a page of review items from a PictureRateListReview into RateCellWidgetModel cells for a
 * list. buildRateCellListModel walks the mixRates array and, for each non-null item, runs the
 * private convert and build helpers in a fixed sequence, each filling a different group of fields
 * on the same new cell. The RateConfigModel passed to the constructor is the only shared state.
 * Its bizType picks the check-in or score-detail subtitle, switches the reply view and gates reply
 * parsing, and its spmB and page name are copied onto every cell. Embedded JSON strings for media
 * and score dimensions are parsed with fastjson, and parse failures are logged instead of thrown.
 */
package com.taobao.trip.commonbusiness.commonrate.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.trip.commonbusiness.commonrate.bean.ItemReplies;
import com.taobao.trip.commonbusiness.commonrate.bean.MediaInfo;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateItem;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateCellWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RateCellModelUtil {

    private static final String TAG = "RateCellModelUtil";

    /**
     * Read by every conversion, so the constructor expects a non-null config; it is only assigned
     * in the constructor.
     */
    private RateConfigModel mRateConfigModel;

    public RateCellModelUtil(RateConfigModel mRateConfigModel) {
        this.mRateConfigModel = mRateConfigModel;
    }

    /**
     * Appends one cell per non-null entry of mixRates to rateList, in array order. It returns true
     * whenever the array has at least one slot, even if every slot is null and nothing is added. A
     * null or empty array returns false and leaves rateList untouched. pageNum counts from 1 and
     * feeds the list index computed in convertBasicInfo.
     */
    public boolean buildRateCellListModel(PictureRateListReview rateItem, int pageNum, List<BaseRateWidgetModel> rateList) {
        int rateCount = 0;
        PictureRateItem[] rateItemList = rateItem.getMixRates();
        if (rateItemList != null) {
            rateCount = rateItemList.length;
        }

        if (rateCount > 0) {
            // Cells are gathered locally and appended to rateList with a single addAll after all
            // items are converted.
            List<BaseRateWidgetModel> modelList = new ArrayList<BaseRateWidgetModel>();
            for (int i = 0; i < rateCount; i++) {
                PictureRateItem pictureRateItem = rateItemList[i];
                // i still advances over null slots, so a skipped slot leaves a gap in the
                // indexInList values of later cells.
                if (pictureRateItem == null) {
                    continue;
                }

                RateCellWidgetModel rateCellWidgetModel = new RateCellWidgetModel();
                convertBasicInfo(pageNum, i, pictureRateItem, rateCellWidgetModel);

                //auction
                rateCellWidgetModel.auction = pictureRateItem.auction;

                //主文
                convertVideoInfoModel(pictureRateItem, rateCellWidgetModel);
                convertImagesInfoModel(pictureRateItem, rateCellWidgetModel);

                // Depends only on the config, so every cell from one util instance gets the same
                // like and reply visibility.
                createLikeAndCommentInfoModel(rateCellWidgetModel);

                convertScoreDetailInfoModel(pictureRateItem, rateCellWidgetModel);

                convertTagsModel(pictureRateItem, rateCellWidgetModel);

                //追评
                convertCommentAgainAndReplyInfoModel(pictureRateItem, rateCellWidgetModel);

                modelList.add(rateCellWidgetModel);
            }
            rateList.addAll(modelList);
            return true;
        }
        return false;
    }

    /**
     * bizType 2 builds the subtitle from check-in tags; every other type builds it from score
     * dimensions and per-person cost.
     */
    private void convertScoreDetailInfoModel(PictureRateItem pictureRateItem, RateCellWidgetModel rateCellWidgetModel) {

        //酒店
        if (mRateConfigModel.getBizType() == 2) {
            processCheckInData(pictureRateItem, rateCellWidgetModel);
        } else {
            processScoreDetailData(pictureRateItem, rateCellWidgetModel);
        }

    }

    /**
     * Copies display, jump and tracking fields from the item and config. indexInList assumes 20
     * items per page, so page 3, slot 5 gives (3 - 1) * 20 + 5 = 45.
     */
    private void convertBasicInfo(int pageNum, int i, PictureRateItem pictureRateItem, RateCellWidgetModel rateCellWidgetModel) {
        //在整个列表中的位置，每页20条
        rateCellWidgetModel.indexInList = (pageNum - 1) * 20 + i;
        //头像
        rateCellWidgetModel.avatarUrl = pictureRateItem.getUserIcon();
        //用户昵称
        rateCellWidgetModel.nickName = pictureRateItem.getUserNick();
        //顶置角标
        rateCellWidgetModel.topRateIconUrl = pictureRateItem.getTopStatusImg();
        //跳转详情
        rateCellWidgetModel.jumpToDetailUrl = pictureRateItem.getJumpInfo();
        //头像跳转
        rateCellWidgetModel.avatarJumpInfo = pictureRateItem.userJumpInfo;
        //跳转评论
        rateCellWidgetModel.jumpToComment = pictureRateItem.moreReplyJumpInfo;
        //评论数量
        rateCellWidgetModel.replyCount = pictureRateItem.getReplyCount();
        //点赞
        rateCellWidgetModel.like = pictureRateItem.like;
        //用户等级
        rateCellWidgetModel.userLevel = pictureRateItem.userLevel;
        //用户等级icon
        rateCellWidgetModel.userLevelIcon = pictureRateItem.userLevelIcon;
        //poiId
        rateCellWidgetModel.poiId = pictureRateItem.getItemId();
        //rateId
        rateCellWidgetModel.rateId = pictureRateItem.getItemRateId();
        //trackInfo
        rateCellWidgetModel.spmB = mRateConfigModel.getSpmB();
        //pageInfo
        rateCellWidgetModel.pageName = mRateConfigModel.getPageName();
        //评论时间
        rateCellWidgetModel.timeAndFrom = pictureRateItem.getGmtCreateTxt();
        //添加时间
        rateCellWidgetModel.date = pictureRateItem.getGmtCreate();
        //主文
        rateCellWidgetModel.mainContent = pictureRateItem.getContent();
        // 评论来源
        rateCellWidgetModel.from = pictureRateItem.getSourceTypeName();
        // 评论分数
        rateCellWidgetModel.starNum = (float) (pictureRateItem.getTotalScore() / 2.0);
        // The total score is halved for the star widget, and score is the string form of that
        // value: a total of 9 gives starNum 4.5 and score "4.5".
        rateCellWidgetModel.score = String.valueOf(rateCellWidgetModel.starNum);
        //评论来源tag
        rateCellWidgetModel.sourceInfo = pictureRateItem.sourceInfo;
    }

    /**
     * Only bizType 2 reads replies; for other types every reply field keeps its default. Each
     * reply is routed by replyType: 0 is a follow-up review, 1 a seller reply, 2 a hotel reply,
     * and other values are ignored. The target fields hold single values, so a later reply of the
     * same kind overwrites an earlier one.
     */
    private void convertCommentAgainAndReplyInfoModel(PictureRateItem pictureRateItem, RateCellWidgetModel rateCellWidgetModel) {
        if (mRateConfigModel.getBizType() == 2) {
            ItemReplies[] itemRepliesList = pictureRateItem.getItemReplies();
            if (pictureRateItem.getItemReplies() != null) {

                for (ItemReplies itemReplies : itemRepliesList) {
                    if (itemReplies != null && itemReplies.getReplyType() == 0) {
                        //追加评论
                        buildCommentAgainModel(rateCellWidgetModel, itemReplies);
                    }

                    if (itemReplies != null && itemReplies.getReplyType() == 1) {
                        //商家回复
                        buildSellerReplyModel(rateCellWidgetModel, itemReplies);
                    }

                    if (itemReplies != null && itemReplies.getReplyType() == 2) {
                        //酒店回复
                        buldHotelReplyModel(rateCellWidgetModel, itemReplies);
                    }
                }
            }
        }
    }

    /**
     * parentId 0 fills the ForMain hotel fields; any other parentId fills the hotel fields without
     * that suffix.
     */
    private void buldHotelReplyModel(RateCellWidgetModel rateCellWidgetModel, ItemReplies itemReplies) {
        if (itemReplies.getParentId() == 0) {
            rateCellWidgetModel.hotelReplyTitleForMain = itemReplies.getHeadNote();
            rateCellWidgetModel.hotelReplyContentForMain = itemReplies.getContent();
            rateCellWidgetModel.hasHotelReplyForMain = true;
        } else {
            rateCellWidgetModel.hotelReplyTitle = itemReplies.getHeadNote();
            rateCellWidgetModel.hotelReplyContent = itemReplies.getContent();
            rateCellWidgetModel.hasHotelReply = true;
        }

    }

    /**
     * Same parentId split as buldHotelReplyModel, applied to the store fields.
     */
    private void buildSellerReplyModel(RateCellWidgetModel rateCellWidgetModel, ItemReplies itemReplies) {
        if (itemReplies.getParentId() == 0) {
            rateCellWidgetModel.storeReplyTitleForMain = itemReplies.getHeadNote();
            rateCellWidgetModel.storeReplyContentForMain = itemReplies.getContent();
            rateCellWidgetModel.hasStoreReplyForMain = true;
        } else {
            rateCellWidgetModel.storeReplyTitle = itemReplies.getHeadNote();
            rateCellWidgetModel.storeReplyContent = itemReplies.getContent();
            rateCellWidgetModel.hasStoreReply = true;
        }
    }

    /**
     * Fills the follow-up title and text. hasReview is set even when mediaInfo is empty or fails
     * to parse, and in that case reviewImgUrlList is left as it was.
     */
    private void buildCommentAgainModel(RateCellWidgetModel rateCellWidgetModel, ItemReplies itemReplies) {
        rateCellWidgetModel.reviewAddTitle = itemReplies.getHeadNote();
        rateCellWidgetModel.reviewAddContent = itemReplies.getContent();
        if (!TextUtils.isEmpty(itemReplies.getMediaInfo())) {
            try {
                List<String> reviewAddThumbUrllist = new ArrayList<String>();
                // mediaInfo is a JSON array of MediaInfo objects; only each url is kept, in array
                // order.
                List<MediaInfo> mediaList = JSONArray.parseArray(itemReplies.getMediaInfo(), MediaInfo.class);
                for (MediaInfo info : mediaList) {
                    reviewAddThumbUrllist.add(info.getUrl());
                }
                rateCellWidgetModel.reviewImgUrlList = reviewAddThumbUrllist;
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, "JSONArray.parseArray MediaInfo error", e);
            }
        }
        rateCellWidgetModel.hasReview = true;
    }

    /**
     * Tag names are copied in order only when tabInfo is non-empty; otherwise labels is left
     * untouched.
     */
    private void convertTagsModel(PictureRateItem pictureRateItem, RateCellWidgetModel rateCellWidgetModel) {
        if (!CollectionUtils.isEmpty(pictureRateItem.tabInfo)) {
            List<String> tagList = new ArrayList<String>();
            for (PictureRateItem.TabInfoBean item : pictureRateItem.tabInfo) {
                tagList.add(item.getTabName());
            }
            rateCellWidgetModel.labels = tagList;
        }
    }

    /**
     * Parses the main media JSON array into imgUrlList the same way as the follow-up media; any
     * Throwable while parsing is logged and imgUrlList is left untouched.
     */
    private void convertImagesInfoModel(PictureRateItem pictureRateItem, RateCellWidgetModel rateCellWidgetModel) {
        if (!TextUtils.isEmpty(pictureRateItem.getMediaInfo())) {
            try {
                List<String> imgUrllist = new ArrayList<String>();
                List<MediaInfo> mediaList = JSONArray.parseArray(pictureRateItem.getMediaInfo(), MediaInfo.class);
                for (MediaInfo info : mediaList) {
                    imgUrllist.add(info.getUrl());
                }
                rateCellWidgetModel.imgUrlList = imgUrllist;
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, "JSONArray.parseArray MediaInfo error", e);
            }
        }
    }

    /**
     * 解析scoreDetail评分维度，拼接成副标题，有人均消费时追加在后面
     */
    private void processScoreDetailData(PictureRateItem pictureRateItem, RateCellWidgetModel rateCellWidgetModel) {
        if (!TextUtils.isEmpty(pictureRateItem.getScoreDetail())) {
            try {
                List<PictureRateItem.ScoreDetailItem> scoreDetailList = JSON.parseArray(pictureRateItem.getScoreDetail(),
                        PictureRateItem.ScoreDetailItem.class);
                if (CollectionUtils.isNotEmpty(scoreDetailList)) {
                    StringBuilder sb = new StringBuilder();
                    for (PictureRateItem.ScoreDetailItem item : scoreDetailList) {
                        // Each dimension adds its name, a colon, its halved score and three
                        // spaces, so dimension A scored "8" gives "A:4.0   ".
                        sb.append(item.dimensionName).append(":").append(caculateScore(item.score)).append("   ");
                    }
                    // The per-person cost label is appended after the dimensions only when
                    // attributeMap has a non-empty cost.
                    if (pictureRateItem.attributeMap != null && !TextUtils.isEmpty(pictureRateItem.attributeMap.cost)) {
                        rateCellWidgetModel.subText = sb.toString() + "人均:￥" + pictureRateItem.attributeMap.cost;
                    } else {
                        rateCellWidgetModel.subText = sb.toString();
                    }

                }
            } catch (Exception e) {
                // A malformed scoreDetail is logged and subText is left unset.
                e.printStackTrace();
                UniApi.getLogger().e(TAG, e.toString());
            }
        } else {
            //没有评论维度时候
            if (pictureRateItem.attributeMap != null && !TextUtils.isEmpty(pictureRateItem.attributeMap.cost)) {
                // Without dimensions the subtitle is the cost label alone, or stays untouched when
                // there is no cost.
                rateCellWidgetModel.subText = "人均:￥" + pictureRateItem.attributeMap.cost;
            }
        }
    }

    /**
     * 拼接入住信息checkIns与travelSubItemInfo作为副标题
     */
    private void processCheckInData(PictureRateItem pictureRateItem, RateCellWidgetModel rateCellWidgetModel) {
        // Tag names are joined with " | ", and travelSubItemInfo is appended with the same
        // separator: tags X and Y with info Z give "X | Y | Z". With no check-in tags, subText is
        // left untouched even if travelSubItemInfo is set.
        if (CollectionUtils.isNotEmpty(pictureRateItem.checkIns)) {
            List<PictureRateItem.TabInfoBean> tabsList = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pictureRateItem.checkIns.size(); i++) {
                sb.append(pictureRateItem.checkIns.get(i).getTabName());
                if (i < pictureRateItem.checkIns.size() - 1) {
                    sb.append(" | ");
                }
            }
            if (!TextUtils.isEmpty(pictureRateItem.getTravelSubItemInfo())) {
                sb.append(" | ").append(pictureRateItem.getTravelSubItemInfo());
            }
            rateCellWidgetModel.subText = sb.toString();
        }
    }


    /**
     * bizType 1 shows both the like and reply views; every other type shows only the like view.
     */
    private void createLikeAndCommentInfoModel(RateCellWidgetModel rateCellWidgetModel) {
        //POI
        if (mRateConfigModel.getBizType() == 1) {
            rateCellWidgetModel.showLikeView = true;
            rateCellWidgetModel.showReplyView = true;
        } else {
            rateCellWidgetModel.showLikeView = true;
            rateCellWidgetModel.showReplyView = false;
        }
    }

    /**
     * Only the first video supplies the play url, cover, playability and error message; with no
     * videos these fields are left untouched.
     */
    private void convertVideoInfoModel(PictureRateItem pictureRateItem, RateCellWidgetModel rateCellWidgetModel) {
        if (CollectionUtils.isNotEmpty(pictureRateItem.videos)) {
            PictureRateItem.VideoInfoBean item = pictureRateItem.videos.get(0);
            rateCellWidgetModel.videoUrl = item.getPlayUrl();
            rateCellWidgetModel.pictureUrl = item.getCoverImg();
            rateCellWidgetModel.mainVideoCanPlay = item.isCanPlay();
            rateCellWidgetModel.mainVideoErrorMsg = item.getErrorMsg();
        }
    }

    /**
     * Halves a dimension score and truncates it to one decimal with ROUND_DOWN: "9.5" becomes
     * 4.75, cut to "4.7", and "8" becomes "4.0". Empty input returns null, and a non-numeric
     * string is logged and also returns null.
     */
    private String caculateScore(String score) {
        if (TextUtils.isEmpty(score)) {
            return null;
        }
        String premixStr = null;
        try {
            premixStr = new BigDecimal(score).divide(new BigDecimal(2)).setScale(1, BigDecimal.ROUND_DOWN).toString();
        } catch (NumberFormatException e) {
            UniApi.getLogger().e("caculateScore", e.getStackTrace().toString());
        }
        return premixStr;
    }

}
