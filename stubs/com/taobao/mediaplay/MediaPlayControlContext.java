// Stand-in for the Taobao media-play SDK's play context: what to play and how (URL, id, source,
// token, request headers).
package com.taobao.mediaplay;

import android.content.Context;

import com.taobao.avplayer.DWTBVideoSourceAdapter;

import java.util.Map;

public class MediaPlayControlContext {
    private final Context mContext;
    public DWTBVideoSourceAdapter mTBVideoSourceAdapter;
    public String mConfigGroup;
    public boolean mHighPerformancePlayer;
    public boolean mLocalVideo;
    public boolean mBackgroundMode;
    public String mFrom;
    public String mVideoId;
    public String mVideoSource;
    private String mVideoUrl;
    private String mVideoToken;
    private org.json.JSONObject mMediaInfoParams;
    private Map<String, String> mRequestHeader;

    public MediaPlayControlContext(Context context) {
        mContext = context;
    }

    public void setVideoUrl(String url) {
        mVideoUrl = url;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoToken(String token) {
        mVideoToken = token;
    }

    public void setMediaInfoParams(org.json.JSONObject params) {
        mMediaInfoParams = params;
    }

    public void setRequestHeader(Map<String, String> header) {
        mRequestHeader = header;
    }

    public Map<String, String> getRequestHeader() {
        return mRequestHeader;
    }
}
