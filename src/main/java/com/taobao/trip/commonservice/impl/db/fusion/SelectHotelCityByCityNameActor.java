/*
 * Finds a hotel city by the "cityName" parameter, checking the domestic table first and the global
 * table only when the domestic lookup returns null.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.commonservice.impl.db.TripDomesticHotelCityManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalHotelCityManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * selectHotelCityByCityName.
 */
public class SelectHotelCityByCityNameActor extends FusionActor{
	
	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage){
		String cityName = (String) fusionMessage.getParam("cityName");
		// Both managers are created up front, before either lookup runs.
		TripDomesticHotelCityManager domesticManager = new TripDomesticHotelCityManager(this.context);
		TripGlobalHotelCityManager globalManager = new TripGlobalHotelCityManager(this.context);
		// The lookup that matches runs twice, once to test for null and once to fill the response.
		if (domesticManager.selectCityByCityName(cityName) != null) {
			fusionMessage.setResponseData(domesticManager.selectCityByCityName(cityName));
			domesticManager.release();
		} else if (globalManager.selectCityByCityName(cityName) != null) {
			fusionMessage.setResponseData(globalManager.selectCityByCityName(cityName));
			globalManager.release();
		}
		
		return true;
	}
}
