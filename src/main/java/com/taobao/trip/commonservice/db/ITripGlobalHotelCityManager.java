package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripGlobalHotelCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.sql.SQLException;
import java.util.List;

/**
 * What TripGlobalHotelCityManager offers its callers.
 */
public interface ITripGlobalHotelCityManager {
    List<TripSelectionCity> selectSelectionCityBySearchKey(String cityName);

    List<TripSelectionCity> selectAllSelectionCity();

    List<TripSelectionCity> selectHotSelectionCity();

    TripGlobalHotelCity selectCityByCityName(String name);

    /**
     * The parameter is called name, but this is the lookup by city code.
     */
    TripGlobalHotelCity selectCityByCityCode(String name);


    void release();
}
