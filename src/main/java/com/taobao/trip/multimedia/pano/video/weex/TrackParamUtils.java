/*
 * Sends analytics custom hits when a video's first frame renders, and builds the common tracking
 * parameter map for short videos. The public static fields are shared context: callers set them,
 * and each TrackParams copies their values when it is built. Later changes to those fields
 * therefore leave maps already built unchanged. Both event methods send the same five parameters
 * to the same page and event id, and differ only in the event name.
 */
package com.taobao.trip.multimedia.pano.video.weex;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class TrackParamUtils {


    /**
     * 短视频默认pageName
     */
    public static final String INTERACTIVE_PAGE_NAME = "Page_videointeract";
    /**
     * 短视频的默认spm cnt
     */
    public static final String SHORT_VIDEO_SPM_CNT = "a211iz.10677170";
    /**
     * 产品类型 短视频
     */
    public static final String SHORT_VIDEO_PRODUCT_TYPE = "videointeract";

    /**
     * Read by every TrackParams. When this is empty, spm-cnt falls back to SHORT_VIDEO_SPM_CNT.
     */
    public static String mBusinessSpm = "";
    public static String mSpm = "";
    public static String mSource = "";
    public static String mSourcePageName = "";
    public static String mScene = "";

    public static void firstFrameRended(long startTime,int index,String videoToken,long videoId,String from){
        Map<String, String> params = new HashMap<>();
        // Numbers become strings by concatenation with an empty string before they go into the
        // map.
        params.put("time", "" + startTime);
        params.put("index", "" + index);
        params.put("src", videoToken);
        params.put("videoId", "" + videoId);
        params.put("from", from);
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(INTERACTIVE_PAGE_NAME,
                2201, "FirstFrameRended", "", "0", params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void firstFrameRendedByPaused(long startTime,int index,String videoToken,long videoId,String from){
        Map<String, String> params = new HashMap<>();
        params.put("time", "" + startTime);
        params.put("index", "" + index);
        params.put("src", videoToken);
        params.put("videoId", "" + videoId);
        params.put("from", from);
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(INTERACTIVE_PAGE_NAME,
                2201, "FirstFrameRendedByPaused", "", "0", params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }


    /**
     * A string map prefilled with the common short-video tracking keys. Since it is a HashMap,
     * callers can add more entries after construction.
     */
    public static class TrackParams extends HashMap<String, String> {

        public TrackParams(ShortVideoDetailInfo data) {
            super();
            if (TextUtils.isEmpty(mBusinessSpm)) {
                // 如果业务方没传，使用默认的spm
                put("spm-cnt", SHORT_VIDEO_SPM_CNT);
            } else {
                put("spm-cnt", mBusinessSpm);
            }
            if (!TextUtils.isEmpty(mSpm)) {
                put("spm-url", mSpm);
            }
            put("product_type", SHORT_VIDEO_PRODUCT_TYPE);
            // source is always put, even when it is empty. By contrast, spm-url, sourcePageName
            // and scene are added only when non-empty.
            put("source", mSource);
            // When data is null, the four video keys are left out entirely.
            if (data != null) {
                put("videoid", data.videoId + "");
                put("cid", data.contentId + "");
                put("mid", data.mediaId + "");
                put("trackInfo", data.trackInfo + "");
            }

            if (!TextUtils.isEmpty(mSourcePageName)) {
                put("sourcePageName", mSourcePageName);
            }
            if (!TextUtils.isEmpty(mScene)) {
                put("scene", mScene);
            }
        }
    }
}
