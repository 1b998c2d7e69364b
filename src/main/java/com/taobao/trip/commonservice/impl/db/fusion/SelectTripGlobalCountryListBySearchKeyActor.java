/*
 * Returns global countries matching the "searchKey" parameter, using TripGlobalCountryManager, as
 * the message's response.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.commonservice.impl.db.TripGlobalCountryManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * selectTripGlobalCountryListBySearchKey.
 */
public class SelectTripGlobalCountryListBySearchKeyActor extends FusionActor {

	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage){
		TripGlobalCountryManager manager = new TripGlobalCountryManager(this.context);
		String searchKey = (String) fusionMessage.getParam("searchKey");
		// The key is passed through unchecked, so null or empty handling is left to
		// selectTripGlobalCountryListBySearchKey.
		fusionMessage.setResponseData(manager
				.selectTripGlobalCountryListBySearchKey(searchKey));
		manager.release();
		return true;
	}
}
