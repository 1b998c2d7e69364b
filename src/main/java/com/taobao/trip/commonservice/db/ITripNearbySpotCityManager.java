package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripNearbySpotCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.sql.SQLException;
import java.util.List;

/**
 * What TripNearbySpotCityManager offers its callers.
 */
public interface ITripNearbySpotCityManager {
    List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey);

    List<TripSelectionCity> selectAllSelectionCity();

    /**
     * Looks up one city row by its name. The lists come back as TripSelectionCity.
     */
    TripNearbySpotCity selectCityByCityName(String cityName);

    List<TripSelectionCity> selectHotSelectionCity();

    void release();

}
