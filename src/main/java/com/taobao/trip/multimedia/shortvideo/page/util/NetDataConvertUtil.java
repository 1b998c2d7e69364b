/*
 * Turns the list from the video-list response into the feed component's model, one VideoFeed per
 * bean in the same order.
 */
package com.taobao.trip.multimedia.shortvideo.page.util;

import android.text.TextUtils;

import com.taobao.trip.multimedia.shortvideo.page.model.VideoInfoListBean;
import com.taobao.trip.multimedia.shortvideo.videofeeds.VideoFeedsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络数据转化为 VideoFeedsModel 的工具类
 */
public class NetDataConvertUtil {

    public static VideoFeedsModel convert(List<VideoInfoListBean.DataBean> dataBeanList){
        // A null or empty list gives null rather than an empty model.
        if (dataBeanList != null && dataBeanList.size() > 0){
            VideoFeedsModel videoFeedsModel = new VideoFeedsModel();
            List<VideoFeedsModel.VideoFeed> feedList = new ArrayList<>();
            for (VideoInfoListBean.DataBean dataBean : dataBeanList){
                VideoFeedsModel.VideoFeed videoFeed = new VideoFeedsModel.VideoFeed();
                VideoFeedsModel.VideoInfo videoInfo = new VideoFeedsModel.VideoInfo();
                videoInfo.videoUrl = dataBean.contentVideoUrl;
                videoInfo.coverImgUrl = dataBean.contentVideoCoverUrl;
                videoInfo.contentId = dataBean.contentId;
                if (!TextUtils.isEmpty(dataBean.contentVideoWidHgt)){
                    // contentVideoWidHgt is "width:height", e.g. "540:960" sets 540 and 960. Any
                    // other part count leaves both unset, and non-numeric parts throw
                    // NumberFormatException out of convert.
                    String[] video_wh = dataBean.contentVideoWidHgt.split(":");
                    if (video_wh != null && video_wh.length == 2){
                        videoInfo.width = Integer.parseInt(video_wh[0]);
                        videoInfo.height = Integer.parseInt(video_wh[1]);
                    }
                }
                videoFeed.videoInfo = videoInfo;
                // The whole bean travels with the feed as bizLayerInfo, next to the playback
                // fields copied into VideoInfo.
                videoFeed.bizLayerInfo = dataBean;
                feedList.add(videoFeed);
            }

            videoFeedsModel.videoFeed = feedList;
            return videoFeedsModel;
        }
        return null;
    }
}
