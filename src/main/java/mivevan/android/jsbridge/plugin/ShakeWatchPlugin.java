/*
 * Lets a page watch for device shakes. start_shake_watch stores the threshold and handler name and
 * creates or restarts a ShakeListener, stop_shake_watch stops and drops it, and the lifecycle
 * hooks pause and resume it along with the host. The listener, threshold, handler and counter are
 * fields, so they persist across calls on one plugin instance.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.plugin.shake.ShakeListener;

@JsApiMetaData(method = {"start_shake_watch", "stop_shake_watch"},
        securityLevel = 1)
public class ShakeWatchPlugin extends JsApiPlugin {

    private static final String TAG = "ShakeWatchPlugin";
    private ShakeListener mShakeListener;

    private String shakeHandler;

    // This is the threshold onShake compares against, and it is kept between start calls when
    // shake_count is omitted.
    private int maxShakeCount = 3;
    private int currentShakeCount = 0;

    @Override
    protected boolean execute(String method, JSONObject params, JsCallBackContext callBackContext) {
        if ("start_shake_watch".equals(method)) {
            doStartShake(params, callBackContext);
        } else if ("stop_shake_watch".equals(method)) {
            doStopShake(params, callBackContext);
        }
        return true;
    }

    private void doStartShake(JSONObject params, JsCallBackContext callBackContext) {
        try {
            // A shake_count below 1 falls back to 3, and without the key the previous threshold
            // stays.
            if (params.containsKey("shake_count")) {
                maxShakeCount = params.getIntValue("shake_count");

                if (maxShakeCount < 1) {
                    maxShakeCount = 3;//默认为3
                }
            }
            shakeHandler = params.getString("shake_handler");

            // The first start creates and wires the listener. Later starts only call start() on
            // the existing listener, whose callback reads the handler and threshold fields, so new
            // values still apply.
            if (mShakeListener == null) {
                mShakeListener = new ShakeListener(mContext);
                mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
                    @Override
                    public void onShake() {
                        JsBridgeLogger
                                .d(TAG,
                                        "maxShakeCount: " + maxShakeCount + ", currentShakeCount: "
                                                + currentShakeCount);
                        // The post-increment makes the event fire one shake after the threshold.
                        // With maxShakeCount 3, the checks see 0, 1, 2 and then 3, so the fourth
                        // shake fires and the counter goes back to 0.
                        if (currentShakeCount++ >= maxShakeCount) {
                            // A named handler gets a direct call2Js with an empty object;
                            // otherwise a WV.Shake event is fired.
                            if (!TextUtils.isEmpty(shakeHandler)) {
                                mWebView.call2Js(shakeHandler, "{}");
                            } else {
                                mWebView.fireEvent("WV.Shake", "{}");
                            }
                            currentShakeCount = 0;
                        }
                    }
                });
            } else {
                mShakeListener.start();
            }

            callBackContext.success();
        } catch (Exception e) {
            JsBridgeLogger.e(TAG, e.getMessage(), e);

            callBackContext.error("-1", e.getMessage(), true);
        }
    }


    private void doStopShake(JSONObject params, JsCallBackContext callBackContext) {
        // Nulling the listener makes the next start build a new one.
        if (mShakeListener != null) {
            mShakeListener.stop();
            mShakeListener = null;
        }
        callBackContext.success();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pause stops the listener but keeps the instance so onResume can restart it, whereas
        // onDestroy releases it.
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mShakeListener != null) {
            mShakeListener.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShakeListener != null) {
            mShakeListener.stop();
            mShakeListener = null;
        }
    }

}
