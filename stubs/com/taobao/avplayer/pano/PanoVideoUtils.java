// Stand-in for the Taobao video SDK's panorama video helper. Panorama rendering is the SDK's renderer:
// this keeps the view angle (field of view, latitude, longitude), hands it to the player and
// gives it back; touches do not turn the view.
package com.taobao.avplayer.pano;

import android.app.Activity;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PanoVideoUtils {
    private PanoVideoPlayer mPlayer;
    private final String mType;
    private float mFov;
    private float mLatitude;
    private float mLongitude;
    private JSONObject mAnchorErpList;

    public PanoVideoUtils(Activity activity, String type, PanoVideoPlayer player, PanoVideoListener listener) {
        mType = type;
        mPlayer = player;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public void update() {
        if (mPlayer != null) {
            mPlayer.refreshScreen();
        }
    }

    public void setAnchorErpList(JSONObject anchorErpList) {
        mAnchorErpList = anchorErpList;
    }

    public void setFov(float fov, float latitude, float longitude, boolean refresh) {
        mFov = fov;
        mLatitude = latitude;
        mLongitude = longitude;
        if (mPlayer != null) {
            mPlayer.setFov(fov, latitude, longitude);
            if (refresh) {
                mPlayer.refreshScreen();
            }
        }
    }

    public Map<String, String> getFov() {
        Map<String, String> fov = new HashMap<>();
        fov.put("FOV", String.valueOf(mFov));
        fov.put("latitude", String.valueOf(mLatitude));
        fov.put("longitude", String.valueOf(mLongitude));
        return fov;
    }

    public void destroy() {
        mPlayer = null;
    }
}
