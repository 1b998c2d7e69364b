package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.commonservice.impl.db.TripDomesticFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticHotelCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticJourneyRouteCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticTrainStationManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalHotelCityManager;

import android.util.Log;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * selectSelectionCityBySearchKey: the cities of a business (bizName, cityType) that match searchKey,
 * like selectAllSelectionCity does for all of its cities.
 */
public class SelectSelectionCityBySearchKeyActor extends FusionActor{
	
	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage){
		// searchKey goes to every manager unchanged, null included.
		String searchKey = (String) fusionMessage.getParam("searchKey");
		String bizName = (String) fusionMessage.getParam("bizName");
		// A cityType that is not an Integer throws ClassCastException; a missing one picks the
		// domestic list.
		Integer cityType = (Integer) fusionMessage.getParam("cityType");
		
		// A missing bizName fails every equals check and gets a null answer.
		if ("flight".equals(bizName)) {
			// cityType 1 selects the global city list
			if (cityType != null && cityType.intValue() == 1) {
				TripGlobalFlightCityManager manager = new TripGlobalFlightCityManager(this.context);
				fusionMessage.setResponseData(manager.selectSelectionCityBySearchKey(searchKey));
				manager.release();
			} else {
				TripDomesticFlightCityManager manager = new TripDomesticFlightCityManager(this.context);
				fusionMessage.setResponseData(manager.selectSelectionCityBySearchKey(searchKey));
				manager.release();
			}
		} else if ("hotel".equals(bizName)) {
			// Only cityType 1 picks the global list; any other value picks domestic.
			if (cityType != null && cityType.intValue() == 1) {
				TripGlobalHotelCityManager manager = new TripGlobalHotelCityManager(this.context);
				fusionMessage.setResponseData(manager.selectSelectionCityBySearchKey(searchKey));
				manager.release();
			} else {
				TripDomesticHotelCityManager manager = new TripDomesticHotelCityManager(this.context);
				fusionMessage.setResponseData(manager.selectSelectionCityBySearchKey(searchKey));
				manager.release();
			}
		} else if ("train".equals(bizName)) {
			TripDomesticTrainStationManager manager = new TripDomesticTrainStationManager(this.context);
			// Only the train lookup is caught. If it fails, the failure is logged, the answer is
			// null, and the manager is still released below.
			try {
				fusionMessage.setResponseData(manager.selectSelectionCityBySearchKey(searchKey));
			} catch (Exception e) {
				Log.w("StackTrace", e);
				fusionMessage.setResponseData(null);
			}
			manager.release();
		} else if ("journey_route".equals(bizName)) {
			// The journey_route and nearbySpot lists take no cityType.
			TripDomesticJourneyRouteCityManager manager = new TripDomesticJourneyRouteCityManager(this.context);
			fusionMessage.setResponseData(manager.selectSelectionCityBySearchKey(searchKey));
			manager.release();
		} else if ("nearbySpot".equals(bizName)) {
			TripNearbySpotCityManager manager = new TripNearbySpotCityManager(this.context);
			fusionMessage.setResponseData(manager.selectSelectionCityBySearchKey(searchKey));
			manager.release();
		} else {
			// An unknown or missing bizName answers null, not an empty list.
			fusionMessage.setResponseData(null);
		}
		
		return true;
	}
}
