/*
 * Thin static wrappers that forward login-page exposure, click and commit events to the user
 * tracker returned by UniApi. No method validates its arguments; each passes them straight
 * through, with null for any tracker argument it does not expose.
 */
package mivevan.android.login_impl.login_impl.utils;

import android.view.View;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class LoginTrackUtil {

    /**
     * 控件曝光
     *
     * @param spmb
     * @param pageName
     * @param spmc
     */
    public static void exposure(String spmb, String pageName, String spmc) {
        UniApi.getUserTracker().trackExposure(spmb, pageName, spmc, null);
    }

    /**
     * 点击事件
     *
     * @param spmb
     * @param pageName
     * @param spmc
     */
    public static void trackClick(String spmb, String pageName, String spmc) {
        // The tracker takes spmc before pageName here, the reverse of trackExposure's order in
        // exposure.
        UniApi.getUserTracker().trackCtrlClickedOnPage(spmb, spmc, pageName, null);
    }

    public static void trackClick(View view, String spmb, String pageName) {
        // Delegates with null params, so a click tracked this way carries no extra properties.
        trackClickWithMapArgs(view, spmb, pageName, null);
    }

    public static void trackClickWithMapArgs(View view, String spmb, String pageName, Map<String, String> params) {
        UniApi.getUserTracker().uploadClickProps(view, spmb, params, pageName);
    }

    public static void trackCommit(String pageName, Map<String, String> params) {
        // The second tracker argument is always passed as null.
        UniApi.getUserTracker().trackCommitEvent(pageName, null, params);
    }
}
