package com.taobao.trip.scancode.ui;

import androidx.fragment.app.Fragment;

import mivevan.android.page.BaseFragmentActivity;

/**
 * Hosts the scan history list (page "scan_history", opened by the scan page's history button)
 * in a one-page ViewPager2, as ScanHomeActivity hosts the scan page.
 */
public class ScanHistoryActivity extends BaseFragmentActivity {

    @Override
    protected int getItemCount() {
        return 1;
    }

    @Override
    protected Fragment createItemFragment(int position) {
        // The position is ignored; getItemCount keeps this at a single page.
        return instantiate(ScanHistoryFragment.class, getArguments());
    }
}
