/*
 * Card shown under a video that displays an image, a title and a city line from a JSON object, or
 * a placeholder when there is no object. setData stores the object and a tracking segment, then
 * redraws. Each redraw logs an exposure event and installs a click handler. The click handler logs
 * a click and navigates to the object's jumpUrl, prefixing https when that URL is scheme-relative.
 * Both tracking calls share one spm string and one parameter map decoded from the object's
 * trackArgs.
 */
package com.taobao.trip.multimedia.shortvideo.videofeeds;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.roundrect.ZenvelixRoundCornerImageView;
import com.taobao.android.nav.Nav;
import com.taobao.btrip.R;
import com.taobao.trip.multimedia.shortvideo.page.util.NetSchemeUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class VideoFeedsBottomComponent extends LinearLayout {

    private static final String TAG = "VideoFeedsBottomComponent";
    private static final String SPM_C = "poiCard";
    private Context mContext;
    private ZenvelixRoundCornerImageView mIconView;
    private TextView mTitleView;
    private TextView mSubTitleView;
    private View mVideoBottomTagView;
    private View mVideoBottomIconView;
    private View mDataView;
    private View mNoDataView;
    /**
     * Read again at click time, so a later setData changes where a click leads.
     */
    private JSONObject mData; //pageData
    /**
     * Middle segment of the spm string; every setData call replaces it, even with an empty or null
     * value, which is only logged.
     */
    private String mSpmB = "999999"; //track


    public VideoFeedsBottomComponent(Context context) {
        this(context, null);
    }

    public VideoFeedsBottomComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFeedsBottomComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        UniApi.getLogger().e(TAG, "init view");
        // Inflating with this view as the parent attaches the layout to it, so the findViewById
        // calls below resolve against the inflated children.
        LayoutInflater.from(mContext).inflate(R.layout.video_feed_bottom_view, this);

        mIconView = findViewById(R.id.video_feed_bottom_image);
        mTitleView = findViewById(R.id.video_feed_bottom_title);
        mSubTitleView = findViewById(R.id.video_feed_bottom_subtitle);
        mVideoBottomTagView = findViewById(R.id.video_feed_bottom_tag);
        mVideoBottomIconView = findViewById(R.id.video_feed_bottom_icon);
        mDataView = findViewById(R.id.video_feed_bottom_data_view);
        mNoDataView = findViewById(R.id.video_feed_bottom_no_data_view);
    }

    /**
     * pageData
     */
    public void setData(JSONObject data, String spmB) {
        mData = data;
        mSpmB = spmB;
        if (TextUtils.isEmpty(spmB)) {
            UniApi.getLogger().e(TAG, "spmB is error");
        }
        refreshView();
    }

    /**
     * refresh
     */
    private void refreshView() {
        // A null object shows the placeholder and skips tracking and the click setup; a handler
        // installed earlier stays on the card but does nothing, because it checks mData.
        if (mData == null) {
            UniApi.getLogger().e(TAG, "no data");
            mNoDataView.setVisibility(View.VISIBLE);
            mDataView.setVisibility(View.GONE);
            return;
        }

        // The data and no-data views are never both visible; exposure is tracked on every refresh,
        // so two setData calls with the same object log two exposures.
        mNoDataView.setVisibility(View.GONE);
        mDataView.setVisibility(View.VISIBLE);
        UniApi.getLogger().d(TAG, "pageData is" + mData.toJSONString());
        trackExposure();
        mVideoBottomTagView.setVisibility(VISIBLE);
        mVideoBottomIconView.setVisibility(VISIBLE);
        // getString returns null for a missing key, so absent fields reach the views as null.
        mIconView.setImageUrl(mData.getString("img"));
        mTitleView.setText(mData.getString("title"));
        mSubTitleView.setText(mData.getString("cityDesc"));
        // Replaces any earlier listener, and makes the whole card the click target.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mData != null) {
                    trackClick(v);
                    String url = mData.getString("jumpUrl");
                    UniApi.getLogger().d(TAG, "pageUrl is" + url);
                    Nav.from(mContext).toUri(NetSchemeUtils.addHttpSchemeIfNecessary(url));
                }

            }
        });
    }

    /**
     * exposure track
     */
    private void trackExposure() {
        UniApi.getLogger().d(TAG, "track exposure");
        // With spmB "12345" the spm becomes "181.12345.poiCard.d0".
        UniApi.getUserTracker().trackExposure("181." + mSpmB + "." + SPM_C + ".d0", "Page_short_video_player", SPM_C, getTrackMap());
    }

    /**
     * click track
     */
    private void trackClick(View v) {
        UniApi.getLogger().d(TAG, "track click");
        UniApi.getUserTracker().uploadClickProps(v, SPM_C, getTrackMap(), "181." + mSpmB + "." + SPM_C + ".d0");
    }

    /**
     * track map get
     */
    private Map<String, String> getTrackMap() {
        // Stays null when trackArgs is absent, cannot be parsed, or parses to null, so the tracker
        // then receives a null map.
        Map<String, String> trackMap = null;
        try {
            if (mData != null && mData.containsKey("trackArgs")) {
                // get track args
                JSONObject trackData = JSON.parseObject(mData.getString("trackArgs"));
                // trackArgs holds a JSON object as a string, and each value is flattened to its
                // string form.
                if (trackData != null) {
                    trackMap = new HashMap<String, String>();
                    for (String key : trackData.keySet()) {
                        trackMap.put(key, trackData.getString(key));
                    }
                }
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable);
        }

        return trackMap;
    }
}
