package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripGlobalFlightCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.sql.SQLException;
import java.util.List;

/**
 * What TripGlobalFlightCityManager offers its callers.
 */
public interface ITripGlobalFlightCityManager {
    List<TripSelectionCity> selectSelectionCityBySearchKey(String cityName);

    List<TripSelectionCity> selectAllSelectionCity();

    List<TripSelectionCity> selectHotSelectionCity();


    TripGlobalFlightCity selectGlobalFlightCityByCityName(String name);

    TripGlobalFlightCity selectGlobalFlightCityByIataCode(String iataCode);

    List<TripGlobalFlightCity> selectGlobalFlightCityListByContinentName(String continentName);


    /**
     * Named for countries, but typed as TripGlobalFlightCity rows, like the city list above.
     */
    List<TripGlobalFlightCity> selectGlobalCountryListByContinentName(String continentName);


    /**
     * The country search also returns TripGlobalFlightCity rows, while the city search below
     * returns TripSelectionCity.
     */
    List<TripGlobalFlightCity> selectGlobalCountryListBySearchKey(String searchKey);


    List<TripSelectionCity> selectGlobalCityListBySearchKey(String searchKey);


    List<TripSelectionCity> selectGlobalSuggestCity(final List<TripSelectionCity> citysList);

    void release();
}
