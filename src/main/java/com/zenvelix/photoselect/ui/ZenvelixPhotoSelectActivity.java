/*
 * Lets the photo-select fragment handle Back first when it is the active fragment, then always
 * runs the default Back handling.
 */
package com.zenvelix.photoselect.ui;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;

public class ZenvelixPhotoSelectActivity extends TripBaseActivity{


	@Override
	public void onBackPressed() {
		final TripBaseFragment currentFragment = getActiveFragment();
		if (currentFragment instanceof ZenvelixPhotoSelectFragment) {
			((ZenvelixPhotoSelectFragment) currentFragment).onBackPressed();
		}

		super.onBackPressed();
	}
}
