/*
 * Finds a global flight city, preferring the "iataCode" parameter and falling back to the
 * "city_name" parameter, which is spelled with an underscore unlike other actors.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import android.text.TextUtils;

import com.taobao.trip.commonservice.impl.db.TripGlobalFlightCityManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * selectGlobalFlightCityByIataCode.
 */
public class SelectGlobalFlightCityByIataCodeActor extends FusionActor{
	
	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage){
		String iataCode = (String) fusionMessage.getParam("iataCode");
		String cityName = (String) fusionMessage.getParam("city_name");
		
		TripGlobalFlightCityManager manager = new TripGlobalFlightCityManager(this.context);
		// iataCode wins whenever it is non-null, even if empty. The name is tried only when
		// iataCode is null and TextUtils.isEmpty says the name has text. With neither, no response
		// is set.
		if (iataCode != null) {
			fusionMessage.setResponseData(manager
					.selectGlobalFlightCityByIataCode(iataCode));
		} else if (!TextUtils.isEmpty(cityName)) {
			fusionMessage.setResponseData(manager
					.selectGlobalFlightCityByCityName(cityName));
		}
		manager.release();
		
		return true;
	}
}
