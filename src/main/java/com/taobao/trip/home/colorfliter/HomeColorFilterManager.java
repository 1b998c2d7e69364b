/*
 * Tracks whether the gray filter is on, so that open and close call HomePageColorFilterUtils only
 * when the state actually changes. Repeated opens or closes, and null activities, do nothing.
 */
package com.taobao.trip.home.colorfliter;

import android.app.Activity;

//首页置灰 Filter 管理器
public class HomeColorFilterManager {
    private boolean mIsFilterOpen = false;
    public void openColorFilter(Activity activity) {
        if(activity == null){
            return;
        }
        if(mIsFilterOpen)return;
        mIsFilterOpen = true;
        HomePageColorFilterUtils.grayPage(activity);
    }

    public void closeColorFilter(Activity activity) {
        if(activity == null){
            return;
        }
        if(!mIsFilterOpen)return;
        mIsFilterOpen = false;
        HomePageColorFilterUtils.colorPage(activity);
    }
}
