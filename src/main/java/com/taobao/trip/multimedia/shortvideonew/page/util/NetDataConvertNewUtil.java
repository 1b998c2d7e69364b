/*
 * Turns a page of list items from the feed reply into the model the video feed uses. Each item
 * becomes one feed entry holding the first video's address, cover, id and size. The entry also
 * keeps both the raw item and a DataBean copy built by TransformToDataBean.
 */
package com.taobao.trip.multimedia.shortvideonew.page.util;

import com.taobao.trip.multimedia.shortvideonew.page.model.VideoInfoListNewBean;
import com.taobao.trip.multimedia.shortvideonew.videofeeds.VideoFeedsNewModel;

import java.util.ArrayList;
import java.util.List;

public class NetDataConvertNewUtil {

    /**
     * Returns null, not an empty model, for a null or empty list, so callers must check for null.
     * Each item needs at least one video whose width and height are decimal integer strings;
     * otherwise Integer.parseInt throws NumberFormatException and the whole conversion fails.
     */
    public static VideoFeedsNewModel convert(List<VideoInfoListNewBean.DataMap.ListItem> dataList) {
        if (dataList == null || dataList.size() <= 0) {
            return null;
        }

        VideoFeedsNewModel videoModels = new VideoFeedsNewModel();
        List<VideoFeedsNewModel.VideoFeed> videoFeeds = new ArrayList<>();
        for (VideoInfoListNewBean.DataMap.ListItem dataBean : dataList) {
            VideoFeedsNewModel.VideoFeed videoFeed = new VideoFeedsNewModel.VideoFeed();
            VideoFeedsNewModel.VideoInfo videoInfo = new VideoFeedsNewModel.VideoInfo();
            videoInfo.videoUrl = dataBean.videos.get(0).url;
            videoInfo.coverImgUrl = dataBean.videos.get(0).coverUrl;
            videoInfo.contentId = dataBean.videos.get(0).id;
            videoInfo.width = Integer.parseInt(dataBean.videos.get(0).width);
            videoInfo.height = Integer.parseInt(dataBean.videos.get(0).height);
            videoFeed.videoInfo = videoInfo;
            videoFeed.bizLayerInfo = TransformToDataBean(dataBean);
            videoFeed.newBizLayerInfo = dataBean;
            videoFeeds.add(videoFeed);
        }
        videoModels.videoFeed = videoFeeds;

        return videoModels;
    }

    /**
     * Copies fields by assignment into a new DataBean, so later writes to one object's fields do
     * not show in the other. The item needs a first sub image and a non-null follow value. A
     * follow of "1" means followed and any other value means not followed. contentVideoWidHgt
     * receives only the width string.
     */
    public static VideoInfoListNewBean.DataBean TransformToDataBean(VideoInfoListNewBean.DataMap.ListItem item) {
        VideoInfoListNewBean.DataBean dataBean = new VideoInfoListNewBean.DataBean();
        dataBean.contentFavourCount = item.interactInfo.likeNum;
        dataBean.contentId = item.id;
        dataBean.contentTitle = item.title;
        dataBean.contentCommentCount = item.interactInfo.commentNum;
        dataBean.contentUserNick = item.userNick;
        dataBean.contentImage = item.subImages.get(0).url;
        dataBean.contentVideoWidHgt = item.videos.get(0).width;
        dataBean.contentVideoUrl = item.videos.get(0).url;
        dataBean.contentAuthorId = item.userId;
        dataBean.contentUserLogo = item.userLogo;
        dataBean.contentDetail = item.text;
        dataBean.likestate = item.interactInfo.like;
        if(item.follow.equals("1"))
            dataBean.followstate = true;
        else
            dataBean.followstate = false;

        return dataBean;
    }



}
