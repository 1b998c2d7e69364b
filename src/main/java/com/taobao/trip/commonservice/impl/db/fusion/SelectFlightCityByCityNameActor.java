/*
 * Looks up domestic flight cities by name, accepting either one name or an array of names in the
 * "cityName" parameter.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.commonservice.impl.db.TripDomesticFlightCityManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * selectFlightCityByCityName.
 */
public class SelectFlightCityByCityNameActor extends FusionActor{
	
	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage){
		Object cityNames = fusionMessage.getParam("cityName");
		
		TripDomesticFlightCityManager manager = new TripDomesticFlightCityManager(this.context);
		// A String yields one city from selectCityByCityName. A String[] yields a list from
		// selectCityListByCityName. Null or any other type leaves the response unset.
		if(cityNames instanceof String){
			fusionMessage.setResponseData(manager.selectCityByCityName((String)cityNames));
		}
		else if(cityNames instanceof String[]){
			fusionMessage.setResponseData(manager.selectCityListByCityName((String[])cityNames));
		}
		manager.release();
		return true;
	}
}
