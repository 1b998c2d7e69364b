/*
 * Decides whether Lottie playback should be reduced and reports why. A remote config switch
 * triggers the render-mode callback. An old or low-RAM device, or a low-memory state, triggers the
 * repeat-count callback along with a monitoring alarm. Any failure is logged and the remaining
 * checks are skipped.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

/**
 * @Description 降级检测
 */
public class ZenvelixLottieDowngradeRuler {
    private static final String TAG = "ZenvelixLottieDowngradeRuler";
    private static final String MONITOR_MODULE = "fliggylottie";
    private static final String MONITOR_POINT = "downgrade";

    /**
     * 判断降级
     *
     * @param listener 回调监听
     */
    public void checkDeviceDowngrade(OnPlayLottieDowngradeListener listener) {
        if (listener == null) {
            return;
        }

        try {
            // Checked separately from the device tests, so the listener can receive both callbacks
            // in one call.
            if (UniApi.getConfigCenter().getBoolean("lottie", "renderModeDowngrade", false)) {
                listener.onRenderModeDowngrade();
            }

            // The device test takes priority and the low-memory check runs only when it passes, so
            // onPlayDowngradeRepeatCount is called at most once.
            if (DeviceUtils.isDeviceDowngrade()) {
                monitorDeviceDowngrade();
                listener.onPlayDowngradeRepeatCount();//低端机
            } else if (DeviceUtils.isLowMemory(StaticContext.context())) {
                monitorLowMemoryDowngrade();
                listener.onPlayDowngradeRepeatCount();//内存不足的情况
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * 日志上报，设备降级
     */
    private void monitorDeviceDowngrade() {
        monitorLottieView("1001");
    }

    /**
     * 日志上报，内存不足降级
     */
    private void monitorLowMemoryDowngrade() {
        monitorLottieView("1002");
    }

    /**
     * 日志上报，UI绘制降级
     */
    public void monitorDrawDowngrade() {
        monitorLottieView("1003");
    }

    /**
     * 日志上报，解析降级
     */
    public void monitorParseDowngrade() {
        monitorLottieView("1004");
    }

    private void monitorLottieView(String code) {
        try {
            HashMap<String, String> dimensionValues = new HashMap<String, String>();
            dimensionValues.put("success", "true");
            // Each downgrade is sent as a failure alarm whose error code names the cause, with a
            // fixed dimension map serialized to JSON.
            AppMonitor.Alarm.commitFail(MONITOR_MODULE, MONITOR_POINT, JSONObject.toJSONString(dimensionValues), code, "");
        }catch (Exception e){
            UniApi.getLogger().e(TAG,e);
        }
    }


    public interface OnPlayLottieDowngradeListener {
        void onRenderModeDowngrade();
        void onPlayDowngradeRepeatCount();
    }


}
