package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.commonservice.impl.db.TripDomesticFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticHotelCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticJourneyRouteCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticTrainStationManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalHotelCityManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * selectHotSelectionCity: the hot cities of a business (bizName, cityType), like selectAllSelectionCity
 * does for all of its cities.
 */
public class SelectHotSelectionCityActor extends FusionActor{
	
	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage){
		// bizName is compared with equals on the literal, so a missing bizName falls to the last
		// branch rather than throwing.
		String bizName = (String) fusionMessage.getParam("bizName");
		String busDepCity = (String) fusionMessage.getParam("busDepCity");
		// A cityType that is not an Integer throws ClassCastException here. A missing one picks
		// the domestic list.
		Integer cityType = (Integer) fusionMessage.getParam("cityType");
		
		// Only cityType 1 picks a global list; any other value, or none, picks the domestic list.
		if ("flight".equals(bizName)) {
			// cityType 1 selects the global city list
			if (cityType != null && cityType.intValue() == 1) {
				// Find international airlines in the city data
				TripGlobalFlightCityManager manager = new TripGlobalFlightCityManager(this.context);
				fusionMessage.setResponseData(manager.selectHotSelectionCity());
				manager.release();
			} else {
				// Find the domestic flight in city data
				TripDomesticFlightCityManager manager = new TripDomesticFlightCityManager(this.context);
				fusionMessage.setResponseData(manager.selectHotSelectionCity());
				manager.release();
			}
		} else if ("hotel".equals(bizName)) {
			// The same rule as for flight: 1 picks global, anything else picks domestic.
			if (cityType != null && cityType.intValue() == 1) {
				// Find international hotel city data
				TripGlobalHotelCityManager manager = new TripGlobalHotelCityManager(this.context);;
				fusionMessage.setResponseData(manager.selectHotSelectionCity());
				manager.release();
			} else {
				// Find domestic hotel city data
				TripDomesticHotelCityManager manager = new TripDomesticHotelCityManager(this.context);
				fusionMessage.setResponseData(manager.selectHotSelectionCity());
				manager.release();
			}
		} else if ("train".equals(bizName)) {
			// Find domestic train data
			TripDomesticTrainStationManager manager = new TripDomesticTrainStationManager(this.context);
			// Train, journey_route and nearbySpot each have one list, so cityType is not read for
			// them.
			fusionMessage.setResponseData(manager.selectHotSelectionCity());
			manager.release();
		} else if ("journey_route".equals(bizName)) {
			// Find bus data
			TripDomesticJourneyRouteCityManager manager = new TripDomesticJourneyRouteCityManager(this.context);
			fusionMessage.setResponseData(manager.selectHotSelectionCity());
			manager.release();
		} else if ("nearbySpot".equals(bizName)) {
			// Find nearby spot city data
			TripNearbySpotCityManager manager = new TripNearbySpotCityManager(this.context);
			fusionMessage.setResponseData(manager.selectHotSelectionCity());
			manager.release();
		} else {
			// An unknown or missing bizName answers null, not an empty list.
			fusionMessage.setResponseData(null);
		}
		
		return true;
	}
}
