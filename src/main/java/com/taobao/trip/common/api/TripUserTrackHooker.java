/*
 * Runs side effects for a tracked click by locating optional helper classes at runtime through
 * reflection, so this code compiles and runs whether or not they are on the classpath. hookClick
 * first logs the click and hands the view, name, map and spm to a mask handler, but only when the
 * static switch is on. It then passes the spm to two click-recording trackers in turn. Each step
 * has its own try block, so a missing class or failing call is logged or printed and the next step
 * still runs.
 */
package com.taobao.trip.common.api;

import android.text.TextUtils;
import android.view.View;

import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Method;
import java.util.Map;

public class TripUserTrackHooker {

    private static final String TAG = "TripUserTrackHooker";
    /**
     * Gate for the logging and mask-handler block of hookClick; false by default.
     */
    private static boolean isHookClick = false;

    public static final void hookClick(View view, String controlName, Map<String, String> map, String spm) {

        if (isHookClick) {

            try {
                Logger logger = UniApi.getLogger();
                logger.d(TAG, "ctrlName = " + controlName + " map = " + map + " spm = " + spm);
                // The mask handler needs both a view and a non-empty spm; otherwise only a warning
                // is logged.
                if (null != view && !TextUtils.isEmpty(spm)) {
                    Class spmMaskHandlerClazz = Class.forName("com.taobao.trip.doraemon.testcase.biz.spm.SpmMaskHandler");
                    Object mSpmMaskHandler = spmMaskHandlerClazz.newInstance();
                    Method spmMaskHandlerMethod = spmMaskHandlerClazz.getMethod("hookClick", View.class, String.class, Map.class, String.class);
                    spmMaskHandlerMethod.invoke(mSpmMaskHandler, view, controlName, map, spm);
                }else{
                    UniApi.getLogger().w(TAG,"hookClick error view or spm is null");
                }
            } catch (Throwable throwable) {
                UniApi.getLogger().e(TAG, "hookClick error", throwable);
            }
        }

        // record the clicked spm
        Class tracker = null;
        // Runs even when spm is null or empty; exceptions are printed and swallowed so the next
        // tracker still runs.
        try {
            tracker = Class.forName("com.zenvelix.databeer.tracker.SpmClickTracker");
            Object mTracker = tracker.newInstance();
            Method pageInfoMethod = tracker.getMethod("recordClickSpm", String.class);
            pageInfoMethod.invoke(mTracker, spm);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        Class clickTracker = null;
        try {
            if (!TextUtils.isEmpty(spm)) {
                clickTracker = Class.forName("com.zenvelix.bumblebee.track.ClickTracker");
                Object mTracker = clickTracker.newInstance();
                Method pageInfoMethod = clickTracker.getMethod("updateClickInfo", String.class);
                pageInfoMethod.invoke(mTracker, spm);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
