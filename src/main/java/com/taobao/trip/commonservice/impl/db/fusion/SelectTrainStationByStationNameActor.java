/*
 * Looks up a domestic train station by the "stationName" parameter and returns the match as the
 * response.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.commonservice.impl.db.TripDomesticTrainStationManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * selectTrainStationByStationName.
 */
public class SelectTrainStationByStationNameActor extends FusionActor{
	
	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage){
		String stationName = (String) fusionMessage.getParam("stationName");
		TripDomesticTrainStationManager manager = new TripDomesticTrainStationManager(this.context);
		// The result goes straight into the response; release() follows so the manager is closed
		// per message.
		fusionMessage.setResponseData(manager.selectStationByStation(stationName));
		manager.release();
		return true;
	}
}
