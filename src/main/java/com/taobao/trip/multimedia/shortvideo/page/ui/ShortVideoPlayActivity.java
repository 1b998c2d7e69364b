/*
 * Hosts the short-video feed page: it reads page arguments, sets up the feed component with an
 * optional head video taken from those arguments, then requests the first page of videos. A
 * preloader handed to the component calls requestData again for each further page. The counter
 * mPageNo, shared by requestData, onNetSuccess and isLoadMore, decides whether a response replaces
 * the feed or is appended to it. Mute and pause events arrive over EventBus between the
 * registration in onCreate and the unregistration in onDestroy, and tracking parameters are set
 * again on every resume.
 */
package com.taobao.trip.multimedia.shortvideo.page.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.multimedia.shortvideo.page.event.VideoMuteEvent;
import com.taobao.trip.multimedia.shortvideo.page.event.VideoPauseEvent;
import com.taobao.trip.multimedia.shortvideo.page.model.VideoInfoListBean;
import com.taobao.trip.multimedia.shortvideo.page.net.VideoListNet;
import com.taobao.trip.multimedia.shortvideo.page.util.NetDataConvertUtil;
import com.taobao.trip.multimedia.shortvideo.videofeeds.IVideoDataPreload;
import com.taobao.trip.multimedia.shortvideo.videofeeds.VideoFeedsComponent;
import com.taobao.trip.multimedia.shortvideo.videofeeds.VideoFeedsModel;
import com.ut.mini.internal.UTTeamWork;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 短视频播放页入口
 */
public class ShortVideoPlayActivity extends BaseActivity {

    private static final String KEY_POIID = "poiId";
    private static final String KEY_FROM = "from";
    private static final String KEY_CHANNELID = "channelId";
    public static final String KEY_CONTENT_ID = "contentId";
    private static final String KEY_SHORT_VIDEO_NUM = "shortVideoNum";
    public static final String HEAD_VIDEO_URL = "headVideoUrl";
    public static final String HEAD_PIC_IMAGE = "headPicImages";
    public static final String HEAD_VIDEO_WID_HGT = "headVideoWidHgt";
    private static final String KEY_URL = "url";
    private static final String KEY_NO_SLIDE = "noSliding";
    public static final String KEY_SRC_SPM = "spm";
    private static final String TRUE = "true";
    private static final String TAG = "ShortVideoPlayActivity";

    private final UIHelper mUIHelper = new UIHelper(this);

    private String mPoiId;
    private String mChannelId;
    private String mContentId;
    private String mFirstVideoUrl;
    private String mFirstVideoCoverImg;
    private String mFirstVideoWH;
    private String mPageUrl;
    private boolean mVideoPageScrollable = true;
    private String mSrcSpm;

    private VideoFeedsComponent mVideoFeedsComponent;

    private int mPageNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parseArgs must run before initView and requestData, because the view setup reads the
        // scroll flag, page URL and head-video fields, and the request body reads the ids.
        super.onCreate(savedInstanceState);
        UTTeamWork.getInstance().startExpoTrack(this);
        parseArgs();
        setContentView(R.layout.multimedia_short_video_play_activity);
        initView();
        initUtils();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFptParams();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoFeedsComponent != null){
            mVideoFeedsComponent.commitVideoUT();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void parseArgs() {
        Bundle arguments = getArguments();
        mPoiId = arguments.getString(KEY_POIID);
        mChannelId = arguments.getString(KEY_CHANNELID);
        mContentId = arguments.getString(KEY_CONTENT_ID);
        mFirstVideoUrl = arguments.getString(HEAD_VIDEO_URL);
        mFirstVideoCoverImg = arguments.getString(HEAD_PIC_IMAGE);
        mFirstVideoWH = arguments.getString(HEAD_VIDEO_WID_HGT);
        mPageUrl = arguments.getString(KEY_URL);
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or other
        // noSliding value leaves the feed scrollable.
        mVideoPageScrollable = !Boolean.parseBoolean(arguments.getString(KEY_NO_SLIDE));
        mSrcSpm = arguments.getString(KEY_SRC_SPM);
        // A missing contentId only shows a toast; view setup and the list request still go ahead
        // with a null id.
        if (TextUtils.isEmpty(mContentId)) {
            mUIHelper.toast("页面参数错误", Toast.LENGTH_SHORT);
        }
    }

    private void initView() {
        mVideoFeedsComponent = findViewById(R.id.vfc_video_feeds_component);
        //是否支持切换视频
        mVideoFeedsComponent.enableScroll(mVideoPageScrollable);

        //设置视频预加载器
        VideoDataPreload dataPreload = new VideoDataPreload();
        mVideoFeedsComponent.setVideoDataPreLoader(dataPreload);

        initFirstVideo();

        //设置页面业务层监听器
        ShortVideoBizLayer shortVideoBizLayer = new ShortVideoBizLayer(this, mPageUrl);
        mVideoFeedsComponent.setBizLayer(shortVideoBizLayer);

        initTitleBar();
    }

    private void initFirstVideo() {
        // When a head video URL was passed, the feed is seeded with that single video, so it can
        // be shown before the list response arrives.
        if (mFirstVideoUrl != null){
            VideoFeedsModel videoFeedsModel = new VideoFeedsModel();

            VideoFeedsModel.VideoFeed videoFeed = new VideoFeedsModel.VideoFeed();

            VideoFeedsModel.VideoInfo videoInfo = new VideoFeedsModel.VideoInfo();
            videoInfo.videoUrl = mFirstVideoUrl;
            videoInfo.coverImgUrl = mFirstVideoCoverImg;
            if (!TextUtils.isEmpty(mFirstVideoWH)) {
                // The size string is "width:height", e.g. "720:1280" gives width 720 and height
                // 1280; any other part count leaves both unset, and a non-numeric part throws
                // NumberFormatException, which is not caught here.
                String[] video_wh = mFirstVideoWH.split(":");
                if (video_wh != null && video_wh.length == 2) {
                    videoInfo.width = Integer.parseInt(video_wh[0]);
                    videoInfo.height = Integer.parseInt(video_wh[1]);
                }
            }

            videoFeed.videoInfo = videoInfo;
            List<VideoFeedsModel.VideoFeed> videoFeedList = new ArrayList<>();
            videoFeedList.add(videoFeed);
            videoFeedsModel.videoFeed = videoFeedList;

            mVideoFeedsComponent.setData(videoFeedsModel, false);
        }
    }


    private void initTitleBar() {
        // Theme off and background alpha 0 let the bar sit transparently over the video; the back
        // arrow just finishes the activity.
        NavgationbarView navgationbarView = (NavgationbarView) findViewById(R.id.layout_title_bar);
        navgationbarView.disableTheme();
        navgationbarView.setBackgroundAlpha(0);
        navgationbarView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        navgationbarView.showMenu();
        navgationbarView.enableTransparentWhite(true);
        navgationbarView.setStatusBarEnable(true);
    }

    private void initUtils() {
        EventBus.getDefault().register(this);
    }

    private void requestData() {
        // Incrementing before building the request makes the first call ask for page 1 and each
        // preload ask for the next page.
        mPageNo++;

        Map<String, String> map = new HashMap<>(3);
        map.put("pageNo", String.valueOf(mPageNo));
        map.put("contentIds", mContentId);
        map.put("poiId", mPoiId);
        map.put("channelId", mChannelId);

        // fastjson serializes the four values into one JSON object string; on the first call its
        // pageNo is "1".
        String param = JSON.toJSONString(map);

        VideoListNet.request(param, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                UniApi.getLogger().d(TAG, "接口请求成功 ：" + message.getErrorMsg());
                super.onFinish(message);
                onNetSuccess(message);
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);

                // Failures are only logged; the feed keeps the videos it already has.
                UniApi.getLogger().e(TAG, "接口请求失败 ：" + message.getErrorMsg());
            }
        });
    }

    private void onNetSuccess(FusionMessage message) {
        Object responseData = message.getResponseData();
        // Only a VideoInfoListBean is used; any other response type is dropped silently, and a
        // bean whose success field is not the string "true" is only logged.
        if (responseData instanceof VideoInfoListBean){
            VideoInfoListBean videoInfoListBean = (VideoInfoListBean) responseData;
            if (TRUE.equals(videoInfoListBean.success)){
                // convert returns null for a null or empty result list, and that null is passed on
                // to the component as is.
                VideoFeedsModel videoFeedsModel = NetDataConvertUtil.convert(videoInfoListBean.result);
                if (mVideoFeedsComponent != null) {
                    // Page 1 replaces the feed and pages 2 and up are appended. The flag given to
                    // setData is true only when a non-empty head video URL was passed in the
                    // arguments.
                    if (isLoadMore()) {
                        mVideoFeedsComponent.addData(videoFeedsModel);
                    } else {
                        mVideoFeedsComponent.setData(videoFeedsModel, !TextUtils.isEmpty(mFirstVideoUrl));
                    }
                }
            } else {
                UniApi.getLogger().d(TAG, "数据返回失败");
            }
        }
    }

    private boolean isLoadMore() {
        return mPageNo > 1;
    }

    private void setFptParams(){
        try{
            // "cid" is set on every resume. The "cf" value keeps only letters, digits and dots
            // from the source spm and joins its second and third dot-separated segments, e.g.
            // "a1.b2.c3.d4" gives "b2.c3".
            UniApi.getUserTracker().setFpt(this, "cid", mContentId);
            if (mSrcSpm == null) return ;
            String pureSpm = mSrcSpm.replaceAll("[^0-9A-Za-z\\.]", "");
            String[] split = pureSpm.split("\\.");
            // With fewer than three segments the index throws; the catch logs it and cf stays
            // unset for this resume.
            String cfSpm = split[1] + "." + split[2];
            UniApi.getUserTracker().setFpt(this, "cf", cfSpm);
        } catch (Exception e){
            UniApi.getLogger().e(TAG, e);
        }
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12725397.0.0";
    }

    @Override
    public String getPageName() {
        return "short_video_player";
    }

    /**
     * PostThread delivers the event on the thread that posted it. The null checks cover a missing
     * event or component.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onVideoMuteEvent(VideoMuteEvent videoMuteEvent){
        if (videoMuteEvent != null && mVideoFeedsComponent != null){
            mVideoFeedsComponent.setVideoMute(videoMuteEvent.mute);
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onVideoPauseEvent(VideoPauseEvent pauseEvent){
        // Same delivery and guards as the mute handler; pauses the current video in the component.
        if (pauseEvent != null && mVideoFeedsComponent != null){
            mVideoFeedsComponent.setVideoPause();
        }
    }

    /**
     * 预加载下一页数据
     */
    class VideoDataPreload implements IVideoDataPreload {

        /**
         * As a non-static inner class it can reach the activity's requestData, so each preload
         * callback from the component fetches the next page.
         */
        @Override
        public void preloadData() {
            requestData();
        }
    }
}
