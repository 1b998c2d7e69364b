/*
 * Default tab indicator: an unchanged LineMoveIndicator built for a given ZenvelixTabLayout.
 */
package mivevan.android.navbar.tab.widget.tablayout.indicators;

import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;

public class ZenvelixDefIndicator extends LineMoveIndicator {
    public ZenvelixDefIndicator(ZenvelixTabLayout tabLayout) {
        super(tabLayout);
    }
}
