/*
 * A home tab fragment that adds tab-selection callbacks to its base fragment. Each callback only
 * writes a debug log, and the fragment reports a fixed page name and no spm value.
 */
package com.taobao.trip.home;

import com.taobao.trip.flutter.TripFlutterFragment;

import mivevan.android.launcher.home.fliggycontainer.OnTabChangeListener;
import mivevan.android.uniapi.UniApi;

public class HomepageFragment extends TripFlutterFragment implements OnTabChangeListener {
    private static final String TAG = "HomepageFragment_TAG";
    /**
     * Every construction is logged, alongside the tab callbacks below.
     */
    public HomepageFragment(){
        super();
        UniApi.getLogger().d(TAG,"HomepageFragment create");
    }

    @Override
    public void onTabSelected() {
        UniApi.getLogger().d(TAG,"HomepageFragment onTabSelected");
    }

    @Override
    public void onTabUnselected() {
        UniApi.getLogger().d(TAG,"HomepageFragment onTabUnselected");
    }

    @Override
    public void onTabReselected() {
        UniApi.getLogger().d(TAG,"HomepageFragment onTabReselected");
    }

    /**
     * 获取Fragment的 pageName
     *
     * @return 当前Fragment的 pageName
     */
    @Override
    public String getPageName() {
        return "HomepageFragment";
    }

    /**
     * 获取Fragment的 spmCnt
     *
     * @return 当前Fragment的 spmCnt
     */
    @Override
    public String getPageSpmCnt() {
        return null;
    }
}
