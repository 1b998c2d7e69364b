/*
 * Holds the state of a short-video page. initParam copies query parameters from the launching
 * Intent's URI into public fields. getActivityParams builds a page URL from those fields and
 * per-video arguments, appending each one as an encoded key=value pair. Expanded TaoWa entries are
 * recorded in a map keyed by "group:child". All fields are public and mutable, and
 * getActivityParams reads only what initParam or other callers have stored.
 */
package com.taobao.trip.multimedia.pano.video.weex;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ShortVideoActivityInfo {
    /**
     * Same key string as PARAM_SHARE_VIDEO_SCENE.
     */
    public static final String PARAM_SHORT_VIDEO_SCENE        = "scene";
    public static final String PARAM_SHARE_VIDEO_SCENE        = "scene";
    public static final String SCENE_SHARE                    = "share";
    /**
     * A format template: %d is replaced by the content id. Because the query already has
     * parameters, every appended parameter starts with "&".
     */
    public static final String PARAM_SHORT_VIDEO_URL = "https://market.m.videoshop.example/apps/market/shortvideo/index.html?wh_weex=true&id=%d";
    public static final String PARAM_SHORT_VIDEO_ID          = "id";
    public static final String PARAM_SHORT_VIDEO_TYPE        = "type";
    public static final String PARAM_SHORT_VIDEO_BIZ_PARAMS  = "bizParameters";
    public static final String PARAM_SHORT_VIDEO_TPP_PARAMETER = "tppParameters";
    public static final String PARAM_SHORT_VIDEO_HIDE_ACCOUNTINFO = "hideAccountInfo";
    public static final String PARAM_SHORT_VIDEO_SOURCE      = "source";
    public static final String PARAM_SHORT_VIDEO_BUSINESS_SPM = "business_spm";
    public static final String PARAM_SHORT_VIDEO_SPM         = "spm";
    public static final String PARAM_SHORT_VIDEO_PLAY_URL    = "videoUrl";
    public static final String PARAM_SHORT_VIDEO_INTERACTIVE_ID = "interactiveId";
    public static final String PARAM_SHORT_VIDEO_CONTENT_ID  = "contentId";
    public static final String PARAM_SHORT_VIDEO_ACCOUNT_ID  = "accountId";
    public static final String PARAM_SHORT_VIDEO_HEIGHT      = "height";
    public static final String PARAM_SHORT_VIDEO_WIDTH       = "width";
    public static final String PARAM_SHORT_VIDEO_NAVBAR_STYTLE = "wx_navbar_transparent";
    public static final String PARAM_SHORT_VIDEO_TOPIC_ID    = "topicId";
    public static final String PARAM_SHORT_VIDEO_BIZ_TYPE    = "bizType";
    public static final String PARAM_SHORT_VIDEO_SOURCE_ID   = "sourceId";
    public static final String PARAM_SHORT_VIDEO_SOURCE_TYPE = "sourceType";
    public static final String PARAM_SHORT_VIDEO_TRACK_INFO  = "trackInfo";
    public static final String PARAM_SHORT_VIDEO_PLAY_TYPE   = "playType";
    public static final String PARAM_SHORT_VIDEO_PLAY_ID     = "playId";
    public static final String PARAM_SHORT_VIDEO_SOURCE_PAGE_NAME = "sourcePageName";
    public static final String PARAM_SHORT_VIDEO_DETAIL_PARAMETERS = "detailParameters";
    public static final String PARAM_SHORT_VIDEO_HIDE_DANMAKU_INFO = "hideDanmakuInfo";
    public static final String PARAM_SHORT_VIDEO_HIDE_HEAD_ICON = "hideHeadIcon";
    public static final String PARAM_SHORT_VIDEO_TOKEN = "token";
    public static final String PARAM_SHORT_VIDEO_MINI_APP_ID = "miniAppId";

    public ShareData mShareData;

    public String mInitUrl;
    public String mType;
    public String mBizParameters;
    public String mTppParameters;
    /**
     * Stays false when the query parameter is absent.
     */
    public boolean mHideAccountInfo = false;
    public String mSource;
    public String mSpm;

    public String mSourceId;
    public String mSourceType;
    public String mTrackInfo;
    public String mBizType;
    public String mPlayType;
    public boolean mPlayTypeValid;

    public FragmentManager mFragmentManager;
    public boolean mWXMode = false;

    public VideoNodeInfo.VideoNodeInTreeInfo mVideoNodeInTreeInfo;
    public VideoNodeInfo.VideoChild mRootVideoChild;

    /**
     * initParam replaces the "" defaults with null when the query lacks the key.
     */
    public String mPlayId = "";
    public String mScene = "";
    public boolean mIsShare; // 是否分享出发的页面
    public String mFirstVideoToken = ""; // 开始播放第一个视频的Token
    public String mFirstVideoUrl = ""; // 对应Token的第一个视频的地址
    public String mBusinessSpm;
    public String mHideHeadIcon = "";


    /**
     * 记录已经展开过的TaoWa
     */
    public Map<String,Boolean> selectedTaowaMap = new HashMap<>(64);

    /**
     * 话题Id
     */
    public long mTopicId = 0L;

    // 从H5携带的参数
    public String mSourcePageName;

    // 弹幕相关
    public String mDetailParameters;
    /**
     * Like the other string fields, this becomes null after initParam if the key is missing.
     */
    public String mHideDanmakuInfo = "";
    public String mMiniAppId = "";

    public ShortVideoActivityInfo() {
    }

    /**
     * Does nothing; there are no resources to release.
     */
    public void onDestroy() {
        // empty
    }

    /**
     * Builds the page URL for one video. For example, cntId 42 yields "...&id=42" followed by
     * "&type=..." and the other pairs. Null string fields are skipped. Primitive arguments are
     * always appended, 0 included. Booleans appear as "true" or "false".
     */
    public String getActivityParams(long cntId, String videoUrl, long interactiveId, long id,
                                    long accountId, int height, int width, long topicId) {

        StringBuilder builder = new StringBuilder(String.format(PARAM_SHORT_VIDEO_URL, cntId));

        appendParam(builder, PARAM_SHORT_VIDEO_TYPE, mType);
        appendParam(builder, PARAM_SHORT_VIDEO_BIZ_PARAMS, mBizParameters);
        appendParam(builder, PARAM_SHORT_VIDEO_TPP_PARAMETER, mTppParameters);
        appendParam(builder, PARAM_SHORT_VIDEO_HIDE_ACCOUNTINFO, mHideAccountInfo);
        appendParam(builder, PARAM_SHORT_VIDEO_SOURCE, mSource);
        // business_spm always takes the constant from ShortVideoConstants.
        appendParam(builder, PARAM_SHORT_VIDEO_BUSINESS_SPM, ShortVideoConstants.SHORT_VIDEO_SPM_CNT);
        appendParam(builder, PARAM_SHORT_VIDEO_PLAY_URL, videoUrl);
        appendParam(builder, PARAM_SHORT_VIDEO_INTERACTIVE_ID, interactiveId);
        appendParam(builder, PARAM_SHORT_VIDEO_CONTENT_ID, id);
        appendParam(builder, PARAM_SHORT_VIDEO_ACCOUNT_ID,accountId);
        appendParam(builder, PARAM_SHORT_VIDEO_HEIGHT, height);
        appendParam(builder, PARAM_SHORT_VIDEO_WIDTH, width);
        // The navbar flag is always "true".
        appendParam(builder, PARAM_SHORT_VIDEO_NAVBAR_STYTLE, "true");
        appendParam(builder, PARAM_SHORT_VIDEO_PLAY_TYPE, mPlayType);
        appendParam(builder, PARAM_SHORT_VIDEO_SPM, mSpm);
        // scene is always "share", whatever mScene holds.
        appendParam(builder, PARAM_SHORT_VIDEO_SCENE, SCENE_SHARE);
        // A topic id of 0 or less means no topic, so no topicId pair is written.
        if( topicId > 0 ) {
            appendParam(builder, PARAM_SHORT_VIDEO_TOPIC_ID, topicId);
        }
        appendParam(builder, PARAM_SHORT_VIDEO_SOURCE_PAGE_NAME, mSourcePageName);
        appendParam(builder, PARAM_SHORT_VIDEO_DETAIL_PARAMETERS, mDetailParameters);
        appendParam(builder, PARAM_SHORT_VIDEO_HIDE_DANMAKU_INFO, mHideDanmakuInfo);
        appendParam(builder, PARAM_SHORT_VIDEO_HIDE_HEAD_ICON, mHideHeadIcon);
        appendParam(builder, PARAM_SHORT_VIDEO_MINI_APP_ID, mMiniAppId);


        return builder.toString();
    }

    /**
     * Skips null values but keeps empty strings, e.g. "&type=". Values are URL-encoded before
     * they are joined.
     */
    private StringBuilder appendParam(StringBuilder builder, String key, Object val) {
        if (val != null) {
            builder.append("&" + key + "=" + Uri.encode(String.valueOf(val)));
        }
        return builder;
    }

    public void initParam(Intent intent) {
        // Without URI data, every field keeps its previous value.
        if (intent == null || intent.getData() == null) return;
        Uri uri = intent.getData();

        // Keeps the full launch URI as a string.
        mInitUrl = uri.toString();

        mType = uri.getQueryParameter(PARAM_SHORT_VIDEO_TYPE);
        mBizParameters = uri.getQueryParameter(PARAM_SHORT_VIDEO_BIZ_PARAMS);
        mTppParameters = uri.getQueryParameter(PARAM_SHORT_VIDEO_TPP_PARAMETER);
        // A value of "false" or "0" (any case) gives false. Any other value gives true, and an
        // absent key gives false.
        mHideAccountInfo = uri.getBooleanQueryParameter(PARAM_SHORT_VIDEO_HIDE_ACCOUNTINFO, false);
        mSource = uri.getQueryParameter(PARAM_SHORT_VIDEO_SOURCE);
        mBusinessSpm = uri.getQueryParameter(PARAM_SHORT_VIDEO_BUSINESS_SPM);
        mSpm = uri.getQueryParameter(PARAM_SHORT_VIDEO_SPM);
        mSourceId = uri.getQueryParameter(PARAM_SHORT_VIDEO_SOURCE_ID);
        mBizType = uri.getQueryParameter(PARAM_SHORT_VIDEO_BIZ_TYPE);
        mSourceType = uri.getQueryParameter(PARAM_SHORT_VIDEO_SOURCE_TYPE);
        mTrackInfo = uri.getQueryParameter(PARAM_SHORT_VIDEO_TRACK_INFO);
        mPlayType = uri.getQueryParameter(PARAM_SHORT_VIDEO_PLAY_TYPE);
        // Checks parameter names, not values.
        mIsShare = isShare(uri);
        mScene = uri.getQueryParameter(PARAM_SHORT_VIDEO_SCENE);
        mHideHeadIcon = uri.getQueryParameter(PARAM_SHORT_VIDEO_HIDE_HEAD_ICON);
        mFirstVideoToken = uri.getQueryParameter(PARAM_SHORT_VIDEO_TOKEN);

        // The query key used here is the short PARAM_SHORT_VIDEO_PLAY_URL name.
        mFirstVideoUrl = uri.getQueryParameter(PARAM_SHORT_VIDEO_PLAY_URL);

        mDetailParameters = uri.getQueryParameter(PARAM_SHORT_VIDEO_DETAIL_PARAMETERS);
        mHideDanmakuInfo = uri.getQueryParameter(PARAM_SHORT_VIDEO_HIDE_DANMAKU_INFO);
        mMiniAppId = uri.getQueryParameter(PARAM_SHORT_VIDEO_MINI_APP_ID);

        // Parsing examples: "123" gives 123. "-5", "12a" or an empty value give 0 because they
        // fail the digit checks.
        String topic = uri.getQueryParameter(PARAM_SHORT_VIDEO_TOPIC_ID);
        // A digits-only string too long for a long, say twenty digits, throws here. The exception
        // is caught and mTopicId keeps its previous value.
        try {
            mTopicId =
                    !TextUtils.isEmpty(topic) && TextUtils.isDigitsOnly(topic)
                            ? Long.parseLong(topic)
                            : 0L;
        } catch (NumberFormatException e) {
            // empty
        }

        mSourcePageName = uri.getQueryParameter(PARAM_SHORT_VIDEO_SOURCE_PAGE_NAME);
    }

    /**
     * True when any query parameter name contains "share", for example "shareFrom". The check is
     * case-sensitive, so "Share" does not match. Once a match is found the loop keeps running, but
     * the result stays true.
     */
    private boolean isShare(Uri uri) {

        Set<String> params = uri.getQueryParameterNames();

        boolean isShare = false;

        for (String param : params) {
            if (isShare || param.contains("share")) {
                isShare = true;
            }
        }
        return isShare;
    }

    /**
     * Returns false for any pair never passed to markSelectedTaowa.
     */
    public boolean getTaowaVideoSelectedOrNot(int groupIndex,int childIndex){

        String key = getTaowaVideoKey(groupIndex,childIndex);
        if( selectedTaowaMap.containsKey(key) ) {
            return selectedTaowaMap.get(getTaowaVideoKey(groupIndex,childIndex));
        }
        return false;

    }

    private static String getTaowaVideoKey(int groupIndex,int childIndex) {
        // Group 2, child 5 gives "2:5". The colon keeps (1,23) and (12,3) as different keys.
        return groupIndex + ":" + childIndex;
    }

    /**
     * 标记TaoWa已经展开过
     */
    public void markSelectedTaowa(int groupIndex,int childIndex){
        // Only true is ever stored, and no method removes an entry.
        selectedTaowaMap.put(getTaowaVideoKey(groupIndex,childIndex),true);
    }
}
