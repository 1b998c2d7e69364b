/*
 * Hosts a paged short-video feed: it reads launch arguments, configures the feed component and
 * title bar, and fetches pages of video content through VideoListNewNet. Each fetch bumps a page
 * counter before sending. The first successful page goes to the component through setData and
 * later pages through addData, while a failed fetch rolls the counter back. The component asks for
 * further pages through a preload hook that calls the same request method. Lifecycle callbacks
 * forward background, foreground and tracking signals to the component, and EventBus mute and
 * pause events reach it between onCreate's registration and onDestroy's unregistration.
 */
package com.taobao.trip.multimedia.shortvideonew.page.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.taobao.btrip.R;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.multimedia.shortvideo.page.event.VideoMuteEvent;
import com.taobao.trip.multimedia.shortvideo.page.event.VideoPauseEvent;
import com.taobao.trip.multimedia.shortvideo.videofeeds.IVideoDataPreload;
import com.taobao.trip.multimedia.shortvideonew.page.model.VideoInfoListNewBean;
import com.taobao.trip.multimedia.shortvideonew.page.net.VideoListNewNet;
import com.taobao.trip.multimedia.shortvideonew.page.util.NetDataConvertNewUtil;
import com.taobao.trip.multimedia.shortvideonew.videofeeds.VideoFeedsNewComponent;
import com.taobao.trip.multimedia.shortvideonew.videofeeds.VideoFeedsNewModel;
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

public class ShortVideoPlayNewActivity extends BaseActivity {

    private static final String KEY_POIID = "poiId";

    private static final String KEY_CHANNELID = "channelId";

    public static final String KEY_CONTENT_ID = "contentId";

    public static final String HEAD_VIDEO_URL = "headVideoUrl";

    public static final String HEAD_PIC_IMAGE = "headPicImages";

    public static final String HEAD_VIDEO_WID_HGT = "headVideoWidHgt";

    private static final String KEY_URL = "url";

    public static final String KEY_SRC_SPM = "spm";

    private static final String KEY_NO_SLIDE = "noSliding";

    /**
     * Result code a returned screen must use for a REQUEST_TOTAL_CODE result to be read as a new
     * total; it is a mutable static, so a change affects every instance.
     */
    public static int H5_RESULT = 3;

    public static final int REQUEST_TOTAL_CODE = 0x01;
    public static final int REQUEST_EDIT_AGAIN_CODE = 0x02;

    private static final String KEY_FROM = "from";

    private final UIHelper mUIHelper = new UIHelper(this);

    private static final String TAG = "ShortVideoPlayActivity";

    private String mPoiId;
    private String mChannelId;
    private String mContentId;
    private String mSrcSpm;
    private String mFirstVideoUrl;
    private String mFirstVideoCoverImg;
    private String mFirstVideoWH;
    private String mPageUrl;

    private static final String KEY_LAT = "lat";
    private static final String KEY_LON = "lon";
    private static final String KEY_CITY_ID = "cityId";
    private static final String KEY_RECOMMEND = "recommend";
    private static final String KEY_SEARCH_ID = "searchId";


    /**
     * Compared against the response's failure string; only the exact text "false" counts as
     * success.
     */
    private static final String TRUE = "true";
    private static final  String FALSE = "false";
    private String mLat ;
    private String mLon ;
    private String mCityId ;
    private boolean mRecommend = false;
    private String mSearchId;

    private VideoFeedsNewComponent mVideoFeedsNewComponent;
    private boolean mVideoPageScrollable = true;

    /**
     * Last page requested; requestData increments it before sending, so the first request asks for
     * page 1 and isLoadMore is true from page 2 on.
     */
    private int mPageNo = 0;

    /**
     * onCreate clears this before the first onResume runs, so every onResume, the first included,
     * forwards pageToForeground when the component exists.
     */
    private boolean isFirstTimeOpened = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstTimeOpened = false;
        UTTeamWork.getInstance().startExpoTrack(this);
        // parseArgs must run before initView, which reads the scroll flag, page URL and head-video
        // fields it fills. initView comes before requestData so a result has a component to fill,
        // and the EventBus registration in initUtils is undone in onDestroy.
        parseArgs();
        setContentView(R.layout.multimedia_short_video_play_new_activity);
        initView();
        initUtils();
        requestData();

    }

    @Override protected void onPause() {
        super.onPause();
        if (mVideoFeedsNewComponent != null) {
            mVideoFeedsNewComponent.pageToBackground();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        setFptParams();
        if (!isFirstTimeOpened) {
            if (mVideoFeedsNewComponent != null) {
                mVideoFeedsNewComponent.pageToForeground();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoFeedsNewComponent != null) {
            mVideoFeedsNewComponent.commitVideoUT();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For an edit-again result, a returned contentId extra closes this page through the
        // navigator; any exception, such as one from missing extras, is swallowed.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EDIT_AGAIN_CODE && data != null) {
            //编辑帖子之后返回
            try {
                Bundle bundle = data.getExtras();
                if (bundle.get("contentId") != null) {
                    UniApi.getNavigator().popToBack(this);
                }
            } catch (Exception e) {

            }
        }
        // For a total result, backdata must be a Map holding a total. A missing map, a missing key
        // or empty text is ignored; otherwise the value's text, for example "12" from an Integer
        // 12, goes to changeCommitNum.
        if (requestCode == REQUEST_TOTAL_CODE && resultCode == H5_RESULT && data != null) {
            Bundle bundle = data.getExtras();
            Map backdata = (Map) bundle.get("backdata");
            if (backdata == null || backdata.get("total") == null) {
                return;
            }
            String total = backdata.get("total").toString();
            if (total == null || total.isEmpty()) {
                return;
            }
            mVideoFeedsNewComponent.changeCommitNum(total);
        }

    }

    private void parseArgs() {
        Bundle data = getArguments();
        mPoiId = data.getString(KEY_POIID);
        mChannelId = data.getString(KEY_CHANNELID);
        mContentId = data.getString(KEY_CONTENT_ID);
        mFirstVideoUrl = data.getString(HEAD_VIDEO_URL);
        mFirstVideoCoverImg = data.getString(HEAD_PIC_IMAGE);
        mFirstVideoWH = data.getString(HEAD_VIDEO_WID_HGT);
        mPageUrl = data.getString(KEY_URL);
        String noSliding = data.getString(KEY_NO_SLIDE);
        // Boolean.parseBoolean returns false for null or anything but "true" in any case, so
        // scrolling stays enabled unless noSliding is "true".
        mVideoPageScrollable = !Boolean.parseBoolean(noSliding);
        mSrcSpm = data.getString(KEY_SRC_SPM);

        mLat = data.getString(KEY_LAT);
        mLon = data.getString(KEY_LON);
        mCityId = data.getString(KEY_CITY_ID);
        String recommend = data.getString(KEY_RECOMMEND);
        // A missing recommend argument means true, while a present value other than "true" (any
        // case) means false.
        if (recommend == null) {
            mRecommend = true;
        } else {
            mRecommend = Boolean.parseBoolean(recommend);
        }
        mSearchId = data.getString(KEY_SEARCH_ID);


        // An empty content id only shows a toast; setup and the first request still go ahead.
        if (TextUtils.isEmpty(mContentId)) {
            mUIHelper.toast("页面参数错误", Toast.LENGTH_SHORT);
        }
    }

    private void initView() {
        mVideoFeedsNewComponent = (VideoFeedsNewComponent) findViewById(R.id.vfc_video_feeds_new_component);
        mVideoFeedsNewComponent.enableScroll(mVideoPageScrollable);
        // Whenever the component calls preloadData on this hook, the next page is requested.
        VideoDataPreload preLoadData = new VideoDataPreload();
        mVideoFeedsNewComponent.setVideoDataPreLoader(preLoadData);
        initFirstVideo();
        ShortVideoNewBizLayer bizLayer = new ShortVideoNewBizLayer(this, mPageUrl);
        mVideoFeedsNewComponent.setBizLayer(bizLayer);
        mVideoFeedsNewComponent.setUIHelper(mUIHelper);
        mVideoFeedsNewComponent.setActivity(this);
        mVideoFeedsNewComponent.setPageUrl(mPageUrl);
        mVideoFeedsNewComponent.setPreSpm(mSrcSpm);
        initTitleBar();
    }

    /**
     * With a head video URL the feed shows a one-item model at once, before any network data;
     * onNetSuccess later passes true as setData's second argument in that case.
     */
    private void initFirstVideo() {
        if (mFirstVideoUrl != null) {
            VideoFeedsNewModel videoFeedsNewModel = new VideoFeedsNewModel();
            VideoFeedsNewModel.VideoFeed videoFeed = new VideoFeedsNewModel.VideoFeed();
            VideoFeedsNewModel.VideoInfo videoInfo = new VideoFeedsNewModel.VideoInfo();
            videoInfo.videoUrl = mFirstVideoUrl;
            videoInfo.coverImgUrl = mFirstVideoCoverImg;
            if (!TextUtils.isEmpty(mFirstVideoWH)) {
                // Expects "width:height", so "720:1280" gives width 720 and height 1280. Any other
                // number of parts leaves the size unset, and a non-numeric part makes parseInt
                // throw.
                String[] wh = mFirstVideoWH.split(":");
                if (wh != null && wh.length == 2) {
                    videoInfo.width = Integer.parseInt(wh[0]);
                    videoInfo.height = Integer.parseInt(wh[1]);
                }
            }
            videoFeed.videoInfo = videoInfo;
            List<VideoFeedsNewModel.VideoFeed> videoFeedList = new ArrayList<>();
            videoFeedList.add(videoFeed);
            videoFeedsNewModel.videoFeed = videoFeedList;
            mVideoFeedsNewComponent.setData(videoFeedsNewModel, false);
        }
    }

    private void initTitleBar() {
        NavgationbarView navgatinBar = (NavgationbarView)findViewById(R.id.layout_title_bar);
        navgatinBar.disableTheme();
        navgatinBar.setBackgroundResource(R.drawable.bg_short_video_titlebar);
        navgatinBar.setBackgroundAlpha(0.3f);
        OnSingleClickListener clickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Map<String, String> originClickPropArgs = new HashMap<>(8);
                originClickPropArgs.put("content_id", mContentId);

                // The back button reports a click on "topbar" with a fixed spm before finishing
                // the activity.
                UniApi.getUserTracker().uploadClickProps(v, "topbar", null, "181.12725397.topbar.return");
                finish();
            }
        };
        navgatinBar.showLeftBack(clickListener);
        mVideoFeedsNewComponent.setTitleBar(navgatinBar);
        navgatinBar.enableTransparentWhite(true);
        navgatinBar.setStatusBarEnable(true);
    }



    private void initUtils() {
        EventBus.getDefault().register(this);
    }


    private void requestData() {
        // Incremented before sending so that pageNo and isLoadMore agree while the request is in
        // flight; onFailed undoes it.
        mPageNo++;
        Map map = new HashMap<>(8);
        // Every value goes in as a String or null, and VideoListNewNet skips null entries, leaving
        // those parameters unset. recommend is sent as "true" or "false".
        map.put("pageNo" , String.valueOf(mPageNo));
        map.put(KEY_CONTENT_ID , mContentId);
        map.put(KEY_LAT , mLat);
        map.put(KEY_LON , mLon);
        map.put(KEY_CITY_ID , mCityId);
        map.put(KEY_RECOMMEND , String.valueOf(mRecommend));
        map.put(KEY_SEARCH_ID , mSearchId);

        map.put(KEY_CHANNELID , mChannelId);

        VideoListNewNet.request(map, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                UniApi.getLogger().d(TAG, "接口请求成功 ：" + message.getErrorMsg());
                super.onFinish(message);
                // onFinish is treated as success and handed to onNetSuccess, which still checks
                // the payload type and failure flag.
                onNetSuccess(message);
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                // Rolling back lets the next preload retry the same page: if page 3 fails, the
                // counter returns to 2 and the next request asks for 3 again.
                mPageNo --;

                UniApi.getLogger().e(TAG, "接口请求失败 ：" + message.getErrorMsg());
            }
        });
    }

    private void onNetSuccess(FusionMessage message) {
        Object data = message.getResponseData();
        if (data instanceof VideoInfoListNewBean) {
            VideoInfoListNewBean beans = (VideoInfoListNewBean) data;
            if (FALSE.equals(beans.failure)) {

                // The server's searchId replaces the launch value and is sent with the next page
                // request.
                mSearchId = beans.data.paging.searchId;
                VideoFeedsNewModel videoFeedsNewModel = NetDataConvertNewUtil.convert(beans.data.list);
                if (mVideoFeedsNewComponent != null) {
                    // Page 1 goes through setData, pages 2 and up through addData.
                    if (isLoadMore()) {
                        mVideoFeedsNewComponent.addData(videoFeedsNewModel);
                    } else {
                        mVideoFeedsNewComponent.setData(videoFeedsNewModel, !TextUtils.isEmpty(mFirstVideoUrl));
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

    private void setFptParams() {
        try {
            if (mSrcSpm == null) {
                return;
            }
            // Drops every character other than letters, digits and dots, splits on dots and joins
            // the second and third parts, so "181.12725397.0.0" gives "12725397.0". Fewer than
            // three parts throws, and the catch logs it.
            String[] spms = mSrcSpm.replaceAll("[^0-9A-Za-z\\.]", "").split("\\.");
            String s = spms[1] + "." + spms[2];
            UniApi.getUserTracker().setFpt(this, "cf",
                    s);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * PostThread delivers the event on the posting thread; a null event or missing component is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onVideoMuteEvent(VideoMuteEvent event) {
        if (event == null || mVideoFeedsNewComponent == null) {
            return;
        }
        mVideoFeedsNewComponent.setVideoMute(event.mute);
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onVideoPauseEvent(VideoPauseEvent event) {
        if (event == null || mVideoFeedsNewComponent == null) {
            return;
        }
        mVideoFeedsNewComponent.setVideoPause();
    }

    @Override
    public String getPageName() {
        return "short_video_player";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12725397.0.0";
    }

    /**
     * Inner so it can call the activity's requestData, sharing the same page counter and search
     * id.
     */
    class VideoDataPreload implements IVideoDataPreload {
        @Override
        public void preloadData() {
            requestData();
        }
    }

}
