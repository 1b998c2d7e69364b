/*
 * Turns ViewPager page changes into tab page enter and leave events for TripBaseFragment pages,
 * using getPageFragment to map a position to its fragment. At construction the current page is
 * entered and a listener is registered. Each later selection runs the tracking hook, then leaves
 * the old page and enters the new one. onResume and onPaused forward host lifecycle events to the
 * given fragment.
 */
package com.taobao.trip.common.app.tabaspage;

import androidx.viewpager.widget.ViewPager;

import com.taobao.trip.common.app.TripBaseFragment;

public abstract class ViewPagerTabAsPageWrapper implements ITabAsPageWrapper {
    public ViewPagerTabAsPageWrapper(ViewPager viewPager) {
        init(viewPager);
    }

    private void init(final ViewPager viewPager) {
        if (viewPager != null) {
            TripBaseFragment preFragment = getPageFragment(viewPager.getCurrentItem());
            if (preFragment != null) {
                preFragment.onTabFragmentPageEnter();
            }
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Holds the last selected position, starting from the page current at
                // registration, so that onPageSelected knows which page is being left.
                private int mPrePos = viewPager.getCurrentItem();

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // For example, moving from page 0 to page 2 hooks, leaves fragment 0, enters
                    // fragment 2 and then records 2.
                    onTrackPageEvent(position, mPrePos);

                    mPrePos = position;
                }
            });
        }
    }

    private void onTrackPageEvent(int position, int prePosition) {
        TripBaseFragment oldFragment = getPageFragment(prePosition);
        TripBaseFragment newFragment = getPageFragment(position);
        // If either position has no fragment, the switch is neither tracked nor reported.
        if (oldFragment == null || newFragment == null) return;
        // The hook runs before the leave and enter callbacks, so the new fragment's ut-map is
        // ready when it enters.
        TabAsPageTrackHooker.hook(oldFragment, newFragment);
        oldFragment.onTabFragmentPageLeave();
        newFragment.onTabFragmentPageEnter();
    }

    @Override
    public void onResume(TripBaseFragment fragment) {
        if (fragment != null) {
            fragment.onTabFragmentPageEnter();
        }
    }

    @Override
    public void onPaused(TripBaseFragment fragment) {
        if (fragment != null) {
            fragment.onTabFragmentPageLeave();
        }
    }
}
