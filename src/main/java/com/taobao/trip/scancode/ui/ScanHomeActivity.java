/*
 * Hosts one ScanHomeFragment in a ViewPager2 through the BaseFragmentActivity hooks, which supply
 * the layout, page count, pager and page fragment. The activity forwards onResume and
 * onActivityResult to whichever fragment is current.
 */
package com.taobao.trip.scancode.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.taobao.btrip.R;

import mivevan.android.page.BaseFragmentActivity;

public class ScanHomeActivity extends BaseFragmentActivity {

    @Override
    protected void initContentView() {
        setContentView(R.layout.scan_activity);
    }

    @Override
    protected int getItemCount() {
        return 1;
    }

    @Override
    protected ViewPager2 getViewPager() {
        return findViewById(R.id.scan_container);
    }

    @Override
    protected Fragment createItemFragment(int position) {
        return instantiate(ScanHomeFragment.class, getArguments());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast holds because createItemFragment only ever builds ScanHomeFragment. The
        // fragment's onResume is then called directly on each activity resume.
        ScanHomeFragment fragment = (ScanHomeFragment) getCurrentFragment();
        if (fragment != null) {
            fragment.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        // Results go only to a ScanHomeFragment; with no current fragment, instanceof is false and
        // nothing is forwarded.
        if (fragment instanceof ScanHomeFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
