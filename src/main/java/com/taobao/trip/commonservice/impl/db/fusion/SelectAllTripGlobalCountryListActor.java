/*
 * Returns the full global country list from TripGlobalCountryManager as the message's response,
 * opening and releasing the manager per call.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.commonservice.impl.db.TripGlobalCountryManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * selectAllTripGlobalCountryList;
 */
public class SelectAllTripGlobalCountryListActor extends FusionActor{
	
	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage){
		TripGlobalCountryManager manager = new TripGlobalCountryManager(this.context);
		
		fusionMessage.setResponseData(manager.selectAllTripGlobalCountryList());
		// The list is already in the response when the manager is released.
		manager.release();
		
		return true;
	}
}
