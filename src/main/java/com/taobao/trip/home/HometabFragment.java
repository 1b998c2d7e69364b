/*
 * Shows a web page as a home tab. onCreate reads the page address and title visibility from the
 * fragment arguments, and onViewCreated then loads that address into the inherited web view. The
 * tab callbacks only log the current address. The other lifecycle overrides defer to the base
 * class.
 */
package com.taobao.trip.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;

import mivevan.android.launcher.home.fliggycontainer.OnTabChangeListener;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.BaseWebviewFragment;

public class HometabFragment extends BaseWebviewFragment implements OnTabChangeListener{

    private static final String TAG = "HometabFragment_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mCurrentUrl and mIsTitleShow keep whatever the base class holds. The
        // fallback address and false apply only when a bundle exists but lacks the key or maps it
        // to null.
        Bundle bundle = getArguments();
        if(bundle != null){
            mCurrentUrl = bundle.getString("renderUrl", "https://portal.example/app/main/user?ssr=true");
            mIsTitleShow = bundle.getBoolean("isShowTitle", false);
        }

        UniApi.getLogger().d(TAG, "onCreate: mCurrentUrl = "+mCurrentUrl);

    }

    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreate has set mCurrentUrl, so the address from the arguments is the
        // one loaded. A null or empty address loads nothing.
        if(!TextUtils.isEmpty(mCurrentUrl)){
            loadWebviewUrl(mCurrentUrl);
        }
    }

    @Override
    public void onGotoDataReset(Bundle bundle) {
        super.onGotoDataReset(bundle);
        UniApi.getLogger().d(TAG, "onGotoDataReset: bundle = "+ JSON.toJSONString(bundle));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTabSelected() {
        // Tab switches only log. The page is not reloaded on selection or reselection.
        UniApi.getLogger().d(TAG, "HomepageFragment onTabReselected: "+ mCurrentUrl);
    }

    @Override
    public void onTabUnselected() {
        UniApi.getLogger().d(TAG, "HomepageFragment onTabUnselected: "+ mCurrentUrl);
    }

    @Override
    public void onTabReselected() {
        UniApi.getLogger().d(TAG, "HomepageFragment onTabReselected: "+ mCurrentUrl);
    }

    @Override
    public String getPageName() {
        return "HometabFragment";
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }
}
