/*
 * Finds a page SPM string for a context. It asks the hosting activity first, then the activity's
 * current or active fragment, and returns UNKNOW_PAGE when none gives a value.
 */
package com.taobao.trip.multimedia.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.appcompat.asyncview.ViewContextUtils;
import mivevan.android.page.BaseFragmentActivity;

public class SpmTool {
    public static final String UNKNOW_PAGE = "UNKNOW_PAGE";
    /**
     * Lookups run in order: the activity value, the BaseFragmentActivity current fragment, the
     * androidx current fragment, then the TripBaseActivity active fragment. Each runs only while
     * pageCnt is empty, so the first non-empty value wins.
     */
    public static String getSpmFromContext(Context context) {
        // A null activity skips every branch, since instanceof is false for null, so the result is
        // UNKNOW_PAGE.
        Activity currentActivity = ViewContextUtils.changeToExactContext(context);
        String pageCnt = null;
        if (null != currentActivity && currentActivity instanceof BaseActivity) {
            pageCnt = ((BaseActivity)currentActivity).getPageSpmCnt();
        }
        //兼容 BaseFragmentActivity#getCurrentFragment
        if(TextUtils.isEmpty(pageCnt) && currentActivity instanceof BaseFragmentActivity){
            Fragment currentPageFragment = ((BaseFragmentActivity)currentActivity).getCurrentFragment();
            // Only a TripBaseFragment exposes getSpmCnt here; other fragment types leave pageCnt
            // unchanged.
            if (currentPageFragment instanceof TripBaseFragment) {
                pageCnt = ((TripBaseFragment) currentPageFragment).getSpmCnt();
            }
        }
        //兼容androidx
        if(TextUtils.isEmpty(pageCnt) && currentActivity instanceof FragmentActivity){
            Fragment currentPageFragment = com.taobao.trip.common.app.FragmentUtils.getCurrentFragment((FragmentActivity)currentActivity);
            if (currentPageFragment instanceof TripBaseFragment) {
                pageCnt = ((TripBaseFragment) currentPageFragment).getSpmCnt();
            }
        }
        //兼容 TripBaseActivity#getActiveFragment
        if (TextUtils.isEmpty(pageCnt) && currentActivity instanceof TripBaseActivity) {
            TripBaseFragment activeFragment = ((TripBaseActivity) currentActivity).getActiveFragment();
            if (activeFragment != null) {
                pageCnt = activeFragment.getSpmCnt();
            }
        }
        // Null and empty both map to the sentinel, so callers never get null.
        if(TextUtils.isEmpty(pageCnt)){
            pageCnt = UNKNOW_PAGE;
        }
        return pageCnt;
    }
}
