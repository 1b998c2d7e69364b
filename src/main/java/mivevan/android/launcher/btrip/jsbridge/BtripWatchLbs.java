/*
 * Streams continuous location to the page as "WV.LBS" events, each carrying coords with longitude,
 * latitude and, when available, heading. execute picks start or stop from the status param. start
 * sets up a sensor helper and one reused location listener, and asks LocationManager for
 * continuous updates. With need_heading, start also posts a 100 ms main-thread poll that re-sends
 * the last fix whenever the angle moves by at least 3. Lifecycle hooks call stop on pause and on
 * destroy, and start again on resume while mWatching is set.
 */
package mivevan.android.launcher.btrip.jsbridge;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.launcher.btrip.jsbridge.utils.SensorEventHelper;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

@JsApiMetaData(method = "watch_lbs", securityLevel = 2)
public class BtripWatchLbs extends JsApiPlugin {

    /**
     * Kept across calls, so that a start without a status param and onResume both reuse the last
     * value.
     */
    private boolean needHeading;
    /**
     * Last fix from the listener; the heading poll sends nothing until it is set.
     */
    private LocationVO mLocationCache;
    /**
     * Heading last sent by the poll; it starts at 0.
     */
    private float mAngleCache;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the first callback is kept, and location failures are reported through it.
     */
    private JsCallBackContext mCallback;
    private SensorEventHelper mSensorHelper;
    /**
     * Created once and reused for every later start, so LocationManager gets the same listener
     * again.
     */
    private Object mListenerObj;
    /**
     * Records whether the page last asked to start, so that onResume knows whether to restart.
     */
    private boolean mWatching;


    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        String status = "start";
        try {
            // need_heading is only read when status is present; otherwise the call starts with the
            // earlier value.
            if (params != null && params.containsKey("status")) {
                status = params.getString("status");
                needHeading = params.getBooleanValue("need_heading");
            }
        } catch (Exception e) {
            // malformed params: keep the values read so far
        }

        if (mCallback == null) {
            mCallback = callback;
        }
        switch (status) {
            case "start":
                mWatching = true;
                start(callback,needHeading);
                break;
            case "stop":
                mWatching = false;
                stop(callback);
                break;
            default:
                // Any status other than start or stop is rejected.
                callback.error("status参数不正确");
                break;
        }

        return true;
    }

    @Override
    public void onPause() {
        // A null callback means nothing is sent; mWatching is left as it is, so onResume can
        // restart.
        stop(null);
    }

    @Override
    public void onResume() {
        // Restarts with the last need_heading value, only if the page asked for updates.
        if (mWatching) {
            start(null,needHeading);
        }
    }

    @Override
    public void onDestroy() {
        if (mListenerObj != null) {
            mListenerObj = null;
        }
        stop(null);
        mCallback = null;
    }

    private void start(final JsCallBackContext callback, boolean needHeading) {
        // A new helper is made only after stop has released the earlier one.
        if (mSensorHelper == null) {
            mSensorHelper = new SensorEventHelper(mContext);
            mSensorHelper.registerSensorListener();
        }

        if (needHeading) {
            // The runnable reposts itself, so this one post keeps the heading poll running until
            // stop.
            mHandler.postDelayed(mRunnable, 100);
        }

        if (mListenerObj == null) {
            mListenerObj = new LocationChangeListener() {
                @Override
                public void onLocationChange(LocationVO locationVO) {
                    mLocationCache = locationVO;
                    JSONObject data = new JSONObject();
                    data.put("longitude", locationVO.getLongtitude());
                    data.put("latitude", locationVO.getLatitude());
                    if (mSensorHelper != null) {
                        // Heading is added whenever a sensor helper exists, even without
                        // need_heading.
                        data.put("heading", mSensorHelper.getAngle());
                    }
                    JSONObject coords = new JSONObject();
                    coords.put("coords", data);
                    mWebView.fireEvent("WV.LBS", coords.toJSONString());
                }

                @Override
                public void onLocationFailed(int errorcode, String errorInfo) {
                    // Failures go to the first stored callback, not to the page event.
                    if (mCallback != null) {
                        JSONObject error = new JSONObject();
                        error.put("status", errorInfo);
                        mCallback.error(error.toJSONString());
                    }
                }
            };
        }

        LocationChangeListener locationChangeListener = (LocationChangeListener) mListenerObj;

        // Without permission, no updates are requested, and only a caller-supplied callback hears
        // about it; the onResume path stays silent.
        if (PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager.getInstance().requestContinuousLocation(locationChangeListener);
            if (callback != null) {
                callback.success();
            }
        } else {
            if (callback != null) {
                JSONObject data = new JSONObject();
                data.put("error_code", 1);
                data.put("error_msg", "权限获取失败");
                callback.error(data.toJSONString());
            }
        }
    }

    private void stop(final JsCallBackContext callback) {

        // Stops updates and releases the sensor helper; clearing the field makes the next start
        // register a fresh one.
        LocationManager.getInstance().stopContinuouseLocation();

        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
            mSensorHelper=null;
        }
        // Cancels the pending heading poll so that it stops reposting.
        mHandler.removeCallbacks(mRunnable);

        if (callback != null) {
            callback.success();
        }
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSensorHelper != null && mLocationCache != null) {
                float angle = mSensorHelper.getAngle();
                // Example: with mAngleCache at 10, an angle of 12 sends nothing, while 13 sends an
                // event and moves the cache to 13.
                if (Math.abs(angle - mAngleCache) >= 3) {
                    mAngleCache = angle;
                    JSONObject params = new JSONObject();
                    params.put("longitude", mLocationCache.getLongtitude());
                    params.put("latitude", mLocationCache.getLatitude());
                    params.put("heading", mSensorHelper.getAngle());

                    JSONObject coords = new JSONObject();
                    coords.put("coords", params);
                    mWebView.fireEvent("WV.LBS", coords.toJSONString());
                }
            }
            // Reposts every 100 ms whether or not anything was sent, until stop removes it.
            mHandler.postDelayed(this, 100);
        }
    };
}
