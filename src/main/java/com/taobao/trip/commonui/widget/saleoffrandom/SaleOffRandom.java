/*
 * Defines the argument keys and a type constant for the pull-down red-packet page, plus a helper
 * that navigates to it. Callers fill a Bundle with these keys, and SaleOffRandomFragment reads the
 * text, link and tracking keys back in onCreate.
 */
package com.taobao.trip.commonui.widget.saleoffrandom;

import android.os.Bundle;

import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;

import mivevan.android.context.StaticContext;

/**
 * 天降红包
 */
public class SaleOffRandom {
    /**
     * The normal, pull and finish key groups set the texts of the page's three stages. The two
     * info keys are joined into one finish description.
     */
    public static final String BUNDLE_KEY_TYPE = "type";
    public static final String BUNDLE_KEY_NORMAL_TITLE = "normal_Title";
    public static final String BUNDLE_KEY_NORMAL_SUBTITLE = "normal_SubTitle";
    public static final String BUNDLE_KEY_NORMAL_DESCRIPTION = "normal_Description";
    public static final String BUNDLE_KEY_PULL_TITLE = "pull_Title";
    public static final String BUNDLE_KEY_PULL_SUBTITLE = "pull_SubTitle";
    public static final String BUNDLE_KEY_PULL_DESCRIPTION = "pull_Description";
    public static final String BUNDLE_KEY_FINISH_TITLE = "finish_Title";
    public static final String BUNDLE_KEY_FINISH_SUBTITLE = "finish_SubTitle";
    public static final String BUNDLE_KEY_FINISH_INFO1 = "finish_Info1";
    public static final String BUNDLE_KEY_FINISH_INFO2 = "finish_Info2";
    public static final String BUNDLE_KEY_FINISH_URL = "finish_Url";
    public static final String BUNDLE_KEY_FINISH_URL_TITLE = "finish_Url_Title";
    public static final String BUNDLE_KEY_TRACK_NAME = "trackname";
    public static final int TYPE_HOME = 1;

    /**
     * Navigates with the application context from StaticContext to the route named
     * sale_off_random, passing the bundle as given and using no transition animation.
     */
    public static void openPage(TripBaseFragment fragment, int requestCode, Bundle bundle) {
        NavHelper.openPage(StaticContext.context(), "sale_off_random", bundle, NavHelper.Anim.none);
    }
}
