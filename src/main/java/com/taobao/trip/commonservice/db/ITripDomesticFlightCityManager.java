package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightNearCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.sql.SQLException;
import java.util.List;

/**
 * What TripDomesticFlightCityManager offers its callers.
 */
public interface ITripDomesticFlightCityManager {
    List<TripDomesticFlightCity> selectCityBySearchKey(String searchKey);

    List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey);

    List<TripSelectionCity> selectAllSelectionCity();

    List<TripSelectionCity> selectHotSelectionCity();

    TripDomesticFlightCity selectCityByCityName(String cityName);

    void release();

    List<TripDomesticFlightCity> selectAll();


    List<TripDomesticFlightCity> selectCityByChar(char c);

    List<TripDomesticFlightCity> selectSpecialCity(int type);

    /**
     * includeOnlyNearFlightCity is a boxed Boolean, so callers may pass null here.
     */
    List<TripDomesticFlightNearCity> selectCityWithNearFlightCityBySearchKey(String searchKey, Boolean includeOnlyNearFlightCity);

    List<TripDomesticFlightCity> selectFlightCityByIataCodes(String[] iataCodes);

    /**
     * Takes one argument per city name and returns the results as an array, not a list.
     */
    TripDomesticFlightCity[] selectCityListByCityName(String...citynames);
}
