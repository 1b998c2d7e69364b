/*
 * Records how long a video plays and sends playback analytics through the UT tracker. A
 * VideoParams instance holds the shared state: the open segment's start time, a list of finished
 * segment lengths, and the video id, url and extra UT params added to each hit. Callers bracket
 * playback with startDurationTrack and pauseDurationTrack, and each pause appends one segment.
 * endDurationTrack closes any open segment, sends the sum of all segments as one duration hit and
 * empties the list. trackEvent sends separate state hits, and both kinds of hit pass through one
 * builder that adds the id, url and spm.
 */
package com.taobao.trip.multimedia.fliggyplayer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * zenvelix UT 埋点
 */

public class ZenvelixMediaTrack {

    private static final String BZYCODE_KEY = "bzyCode";
    private static final String SPM_KEY = "spm";
    private static final String PLAYER_KEY = "ZenvelixMeidaPlayer";
    private static final String STRING_KEY = "start_key";
    private static final String END_KEY="end_key";
    private static final String DURATION_KEY = "duration"; //播放时长
    private static final String PLAY_STATE_KEY = "play_state_key";
    private static final String VIDEOID_KEY = "videoId";
    private static final String URL_KEY = "videoUrl";
    private static final String UT_PARAMS_KEY = "utParams";

    private static final String PLAYER_DURATION_CATEGORY = "player_duration_category";
    private static final String PLAYER_STATE_CATEGORY = "player_state_category";


    /**
     * The constructor reads mContext without a null check, so the first params must be non-null.
     * Later methods check for null because updateVideoParam can replace this with any value.
     */
    private VideoParams mParams;
    /**
     * Read once, at construction, from the page's UT properties. It stays null when the context is
     * not an Activity or the property is missing, and it is put into every hit as it is.
     */
    private String mSpm;

    public  ZenvelixMediaTrack(VideoParams params){
        mParams = params;
        //初始化获取
        if(mParams.mContext instanceof Activity) {
            // This takes the spm-cnt of the page as it is when the tracker is created; later page
            // changes are not picked up.
            final Map<String, String> prop = UTAnalytics.getInstance().getDefaultTracker().getPageAllProperties((Activity) mParams.mContext);
            if (null != prop) {
                mSpm = prop.get("spm-cnt");
            }
        }else{
            UniApi.getLogger().e("ZenvelixVideoPlayer","context is null!");
        }
        if (TextUtils.isEmpty(mSpm)){
            UniApi.getLogger().e("ZenvelixVideoPlayer", "spm null：videoId:" + mParams.videoId+" videoUrl: "+mParams.url);
        }
    }

    /**
     * This replaces the whole state object, including its start time and duration list, so
     * segments recorded in the old object are not sent by a later endDurationTrack.
     */
    public void updateVideoParam(VideoParams params){
        mParams = params;
    }


    /**
     * Calling this again before a pause overwrites the start, so the earlier unpaused time is
     * dropped.
     */
    public void startDurationTrack(){

        long startTime = System.currentTimeMillis();
        if(mParams != null) {
            mParams.setStartTime(startTime);
            mParams.isPlaying = true;
        }
    }

    public void pauseDurationTrack(){

        long endTime = System.currentTimeMillis();
        if(mParams != null) {
            long startTime = mParams.getStartTime();
            mParams.isPlaying = false;
            // The start is cleared even when no segment is recorded, so a second pause in a row
            // adds nothing.
            mParams.setStartTime(0);
            // A start of 0 means no segment is open. Example: start 10000 and end 13000 append
            // 3000. An end at or before the start appends nothing.
            if (endTime > startTime && startTime > 0) {
                mParams.getVideoDuration().add(endTime - startTime);
            }
        }
    }

    public void endDurationTrack(){

        if(mParams != null) {
            long endTime = System.currentTimeMillis();
            long startTime = mParams.getStartTime();
            // Unlike pause, the state is reset only when an open segment is found.
            if (endTime > startTime && startTime > 0) {
                mParams.isPlaying = false;
                mParams.setStartTime(0);
                mParams.getVideoDuration().add(endTime - startTime);
            }

            // The upload runs even without an open segment, so segments from earlier pauses are
            // still sent.
            upLoadZenvelixUtparams( mParams);
        }
    }


   //播放时长
   private  void upLoadZenvelixUtparams( VideoParams params){

        List<Long> videoDuration = params.getVideoDuration();
        // Nothing is sent when no segment was recorded, for example when end is called without a
        // start.
        if(null != videoDuration && videoDuration.size() != 0) {

            long mDuration = 0;
            // Segments of 3000 and 1500 give a duration value of "4500".
            for (Long duration: videoDuration){
                mDuration += duration ;
            }
            final Map<String, String> map = new HashMap<>();
            map.put(DURATION_KEY, String.valueOf(mDuration));
            upLoadZenvelixParamTracker(map, PLAYER_DURATION_CATEGORY);
            // Clearing after the send makes each segment count in one hit only. This is the same
            // list object that VideoParams holds.
            videoDuration.clear();
        }
   }

    /**
     * 上传埋点参数
     */
    private void upLoadZenvelixParamTracker(Map<String, String> props, String category){
        // A null or empty map sends nothing. Both callers pass at least one entry.
        if(null != props && props.size() != 0) {

            // These puts run after the caller's entries, so they overwrite any caller key named
            // videoId, videoUrl or spm.
            props.put(VIDEOID_KEY, mParams.videoId);
            props.put(URL_KEY, mParams.url);
            props.put(SPM_KEY, mSpm);

            // The whole extra-params map is flattened with toString into the single utParams
            // value.
            if (null != mParams.mUTParams) {
                props.put(UT_PARAMS_KEY, mParams.mUTParams.toString());
            }

            final UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(
                    PLAYER_KEY,
                    19999,
                    category,
                    null,
                    null,
                    props
            );
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }

    /**
     * 播放状态
     * @param state 状态
     */
    public void trackEvent(String state, Map<String,String> param){
        // Nothing is sent while no state object is set.
        if(null != mParams){

            HashMap<String, String> map = new HashMap<>();
            map.put(PLAY_STATE_KEY,state);
            // The caller's entries are added after the state, so a caller key play_state_key
            // replaces the state value.
            if(param != null && param.size() > 0){
                map.putAll(param);
            }

            upLoadZenvelixParamTracker(map,PLAYER_STATE_CATEGORY);
        }
    }



    public void setVideoUrl(String videoUrl) {
        // A null or empty url is ignored, so the url already set is kept.
        if(!TextUtils.isEmpty(videoUrl) && null != mParams) {
            mParams.url = videoUrl;
        }
    }

    public void setVideoId(String videoId) {
        // A null or empty id is ignored, so the id already set is kept.
        if(!TextUtils.isEmpty(videoId)&& null != mParams) {
          mParams.videoId = videoId;
        }
    }


    /**
     * Holds per-video tracking state. isPlaying and mContext have no public getters and are read
     * directly by ZenvelixMediaTrack.
     */
    public static class VideoParams{
        //视频id
        private String videoId;
        private String url;

        /**
         * Wall-clock millis at which the open segment started; 0 means no segment is open.
         */
        private long startTime;

        /**
         * endTime and bzyCode are stored but not read by ZenvelixMediaTrack.
         */
        private long endTime;

        private String bzyCode;
        /**
         * These extra params are sent as a single string under utParams on every hit.
         */
        private Map<String, String> mUTParams;
        /**
         * Used only by the tracker's constructor to look up the page spm.
         */
        private Context mContext;

        //startTime - end时长集合，单位ms
        private List<Long> videoDuration = new ArrayList<>();
        /**
         * Set to true by startDurationTrack. It becomes false on a pause, or on an end that closes
         * an open segment.
         */
        private boolean isPlaying = false;

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getBzyCode() {
            return bzyCode;
        }

        public void setBzyCode(String bzyCode) {
            this.bzyCode = bzyCode;
        }

        public void setPageContext(Context mContext){
            this.mContext = mContext;
        }

        public  Map<String, String> getUtParams() {
            return mUTParams;
        }

        public void setUtParams(Map<String, String> params){
            mUTParams = params;
        }

        /**
         * Returns the live list, not a copy; the tracker appends to it and clears it directly.
         */
        public List<Long> getVideoDuration(){
            return videoDuration;
        }

    }



}
