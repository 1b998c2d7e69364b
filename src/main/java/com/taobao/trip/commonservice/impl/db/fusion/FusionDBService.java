/*
 * Registers the database actors under the names that callers place in a fusion message, pairing
 * each name with the actor class that handles it. The service adds no behaviour of its own: init
 * and processFusionMessage only call the FusionService versions, so routing a message to its
 * listed actor is left to that superclass.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import android.content.Context;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;

/**
 * Each name string is the lookup key callers send. Renaming an entry stops requests using the old
 * name from reaching that actor. Each name maps to exactly one class.
 */
@Service(actorList = {
	@Actor(name = "selectFlightCityByCityName", value = SelectFlightCityByCityNameActor.class),
	@Actor(name = "selectGlobalFlightCityByIataCode", value = SelectGlobalFlightCityByIataCodeActor.class),
	@Actor(name = "selectHotelCityByCityName", value = SelectHotelCityByCityNameActor.class),
	@Actor(name = "selectTrainStationByStationName", value = SelectTrainStationByStationNameActor.class),
    @Actor(name = "selectAllSelectionCity", value = SelectAllSelectionCityActor.class),
    @Actor(name = "selectHotSelectionCity", value = SelectHotSelectionCityActor.class),
    @Actor(name = "updateDataBase", value = UpdateDataBaseActor.class),
    @Actor(name = "addValue", value = AddValueActor.class),
    @Actor(name = "delValue", value = DelValueActor.class),
    @Actor(name = "getValue", value = GetValueActor.class),
    @Actor(name = "division", value = DivisionActor.class),
    @Actor(name = "selectAllTripGlobalCountryList", value = SelectAllTripGlobalCountryListActor.class),
    @Actor(name = "selectTripGlobalCountryListBySearchKey", value = SelectTripGlobalCountryListBySearchKeyActor.class),
	@Actor(name = "selectNearbySpotCityByCityName", value = SelectNearbySpotCityByCityNameActor.class),
    @Actor(name = "selectSelectionCityBySearchKey", value = SelectSelectionCityBySearchKeyActor.class),
    @Actor(name = "saveBrowseHistory", value = SaveBrowseHistoryActor.class),
    @Actor(name = "selectBrowseHistoryList", value = SelectBrowseHistoryListActor.class),
})
public class FusionDBService extends FusionService{
	
	// Only calls the superclass. The context is passed through unchanged.
	@Override
	public void init(Context context) {
		super.init(context);
	}
	
	// Returns whatever FusionService returns for the message, with no filtering here.
	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage) {
		return super.processFusionMessage(fusionMessage);
	}
}
