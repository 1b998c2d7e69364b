package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripDomesticJourneyRouteCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.sql.SQLException;
import java.util.List;

/**
 * What TripDomesticJourneyRouteCityManager offers its callers.
 */
public interface ITripDomesticJourneyRouteCityManager {
    void release();

    /**
     * Selection lists use TripSelectionCity, as in the other city managers. A single-name lookup
     * gives the table's own row.
     */
    List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey);

    List<TripSelectionCity> selectAllSelectionCity();

    List<TripSelectionCity> selectHotSelectionCity();

    TripDomesticJourneyRouteCity selectCityByCityName(String cityName);

}
