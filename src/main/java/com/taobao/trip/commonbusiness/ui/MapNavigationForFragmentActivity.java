/*
 * Empty activity subclass of TripBaseActivity that adds nothing of its own.
 */
package com.taobao.trip.commonbusiness.ui;

import com.taobao.trip.common.app.TripBaseActivity;

public class MapNavigationForFragmentActivity extends TripBaseActivity{
	
}
