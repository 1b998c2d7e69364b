/*
 * Hosts the hotel review list. onCreate starts exposure tracking, inflates the layout, then places
 * a HotelRateListFragment carrying SPM_B into fl_container. SPM_B also forms the page spm,
 * "181.13504702.0.0".
 */
package com.taobao.trip.commonbusiness.commonrate.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.btrip.R;
import com.taobao.trip.common.app.BaseActivity;
import com.ut.mini.internal.UTTeamWork;

public class HotelRateListActivity extends BaseActivity {
    private static  final String SPM_B="13504702";

    private HotelRateListFragment mHotelRateFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UTTeamWork.getInstance().startExpoTrack(this);
        setContentView(R.layout.commonbiz_rate_hotel_activity);
        initFragment();
    }

    private void initFragment() {


        mHotelRateFragment = new HotelRateListFragment();
        // The spm is handed to the fragment before the transaction commits.
        mHotelRateFragment.setSpm(SPM_B);
        mHotelRateFragment.setArguments(getArguments());
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes any fragment already held in fl_container before adding this one.
        transaction.replace(R.id.fl_container, mHotelRateFragment);
        transaction.commit();
    }
    @Override
    public String getPageName() {
        return "hotel_rate_list";
    }

    @Override
    public String getPageSpmCnt() {
        return "181." + SPM_B + ".0.0";
    }
}
