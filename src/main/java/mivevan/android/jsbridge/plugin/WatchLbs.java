/*
 * Streams the device's position, and optionally its compass heading, to the web page as WV.LBS
 * events through a JS bridge call. execute reads a start or stop status and calls the private
 * start or stop method. start registers a continuous location listener and a SensorEventHelper;
 * stop tears both down. Each location update fires an event at once and is cached in
 * mLocationCache; when heading is requested, mRunnable polls the helper every 100 ms and fires
 * extra events from that cache as the heading turns. Lifecycle hooks stop updates on pause and
 * restart them on resume while mWatching is set.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.plugin.alibtrip.SensorEventHelper;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

@JsApiMetaData(method = "watch_lbs",securityLevel = 2)
public class WatchLbs extends JsApiPlugin {

    /**
     * Created by start and set to null by stop, so each restart builds and registers a fresh
     * helper.
     */
    private SensorEventHelper mSensorHelper;

    /**
     * Holds only the first callback ever received; the location failure path reports errors
     * through it.
     */
    private JsCallBackContext mCallback;

    /**
     * Latest fix, read by mRunnable so heading-only events still carry coordinates; null until the
     * first update arrives.
     */
    private LocationVO mLocationCache;

    /**
     * Built once in start and reused across every later restart.
     */
    private Object mListenerObj;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Heading last sent by mRunnable, the baseline for its 3-degree change test.
     */
    private float mAngleCache;

    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Sends nothing until both a helper and a location exist, but still reposts below so
            // polling continues.
            if (mSensorHelper != null && mLocationCache != null) {

                final float angle = mSensorHelper.getAngle();

                // Example: with mAngleCache at 10, an angle of 12.5 sends nothing, while 13 sends
                // and becomes the new baseline.
                if(Math.abs(angle - mAngleCache) >= 3){
                    mAngleCache = angle;

                    JSONObject data = new JSONObject();
                    data.put("longitude", mLocationCache.getLongtitude());
                    data.put("latitude", mLocationCache.getLatitude());
                    data.put("heading",mSensorHelper.getAngle());

                    JSONObject params = new JSONObject();
                    params.put("coords",data);

                    mWebView.fireEvent("WV.LBS",params.toJSONString());
                }
            }
            // Reposts itself on every run; only removeCallbacks in stop ends this loop.
            mHandler.postDelayed(this,100);
        }
    };

    private boolean needHeading;

    private boolean mWatching;

    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext callback) {
        String status = "start";
        try{
            // need_heading is read only when status is present, otherwise the previous value is
            // kept; a missing status means start.
            if(params != null && params.containsKey("status")){
                status = params.getString("status");
                needHeading = params.getBooleanValue("need_heading");
            }
        }catch (Exception e){

        }
        if(mCallback == null){
            mCallback = callback;
        }
        switch (status){
            case "start":
                mWatching = true;
                start(callback,needHeading);
                break;
            case "stop":
                mWatching = false;
                stop(callback);
                break;
            default:
                // Any status other than start or stop is rejected through the callback.
                callback.error("-1","status参数不正确",true);
                break;
        }

        return true;
    }

    @Override
    public void onPause() {
        // A null callback means lifecycle-driven stops send no reply to the page.
        stop(null);
    }

    @Override
    public void onResume() {
        // mWatching is true only if the last execute asked to start, so only such a session
        // resumes.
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

    private void start(JsCallBackContext callback,boolean needHeading){
        if (mSensorHelper == null) {
            mSensorHelper = new SensorEventHelper(mContext);
            mSensorHelper.registerSensorListener();
        }

        // Heading polling starts only on request.
        if (needHeading) {
            mHandler.postDelayed(mRunnable,100);
        }
        if (mListenerObj == null) {
            mListenerObj = new LocationChangeListener() {

                @Override
                public void onLocationChange(LocationVO location) {
                    // Cached before sending so mRunnable can pair later headings with this fix.
                    mLocationCache = location;

                    JSONObject data = new JSONObject();
                    data.put("longitude", location.getLongtitude());
                    data.put("latitude", location.getLatitude());

                    // Location events carry heading whenever the helper exists, even when
                    // need_heading was false.
                    if (mSensorHelper != null) {
                        data.put("heading",mSensorHelper.getAngle());
                    }

                    JSONObject params = new JSONObject();
                    params.put("coords",data);

                    mWebView.fireEvent("WV.LBS",params.toJSONString());
                }

                @Override
                public void onLocationFailed(int errorCode, String errorMsg) {
                    if (mCallback != null) {
                        CallBackResult result = new CallBackResult();
                        result.addData("status",errorMsg);
                        mCallback.error(result);
                    }
                }
            };

        }

        LocationChangeListener mListener = (LocationChangeListener) mListenerObj;
        // Only fine location permission is checked; without it no updates are requested and the
        // caller gets error_code 1.
        if (PermissionsHelper.hasPermissions( Manifest.permission.ACCESS_FINE_LOCATION )) {
            LocationManager.getInstance().requestContinuousLocation(mListener);
            if(callback != null){
                callback.success();
            }
        } else {
            if(callback != null){
                CallBackResult result = new CallBackResult();
                result.addData("error_code",1);
                result.addData("error_msg","权限获取失败");
                callback.error(result);
            }
        }
    }

    private void stop(JsCallBackContext callback){
        LocationManager.getInstance().stopContinuouseLocation();

        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
            mSensorHelper = null;
        }
        // Drops any pending poll so mRunnable stops reposting itself.
        mHandler.removeCallbacks(mRunnable);
        if(callback != null){
            callback.success();
        }
    }
}
