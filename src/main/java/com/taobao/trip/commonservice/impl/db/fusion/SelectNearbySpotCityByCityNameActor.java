/*
 * Looks up one nearby-spot city whose dest_name equals the "destName" parameter and returns it, or
 * null, as the response.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

public class SelectNearbySpotCityByCityNameActor extends FusionActor{

	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage) {
		String destName = (String) fusionMessage.getParam("destName");
		TripNearbySpotCityManager manager = new TripNearbySpotCityManager(this.context);
		fusionMessage.setResponseData(manager.selectCityByCityName(destName));
		manager.release();
		return true;
	}
}
