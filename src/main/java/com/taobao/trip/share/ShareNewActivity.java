/*
 * Translucent activity that takes the PageSwitchBean extra from its launching intent and hands it
 * to openPage. Any exception from reading, casting or opening the page is logged instead of being
 * thrown.
 */
package com.taobao.trip.share;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.trip.common.app.PageSwitchBean;
import com.taobao.trip.common.app.TripBaseTranslucentActivity;

import mivevan.android.uniapi.UniApi;

public class ShareNewActivity extends TripBaseTranslucentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UniApi.getLogger().d("ShareNewActivity", "onCreate");
		Intent intent = getIntent();
		if(null != intent){
			try {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					PageSwitchBean pageSwitchBean = (PageSwitchBean) bundle.get("PageSwitchBean");
					openPage(pageSwitchBean);
				}	
			} catch (Exception e) {
				UniApi.getLogger().e("share", e.toString());
			}			
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Passing zero for both animations means no transition is shown when this activity leaves
		// the foreground.
		overridePendingTransition(0, 0);
	}
}
