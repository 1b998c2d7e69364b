package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripDomesticHotelCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.sql.SQLException;
import java.util.List;

/**
 * What TripDomesticHotelCityManager offers its callers.
 */
public interface ITripDomesticHotelCityManager {
    /**
     * Returns the table's own city rows, while the selection methods use TripSelectionCity, the
     * type every city manager here returns for its selection lists.
     */
    List<TripDomesticHotelCity> selectCityBySearchKey(String searchKey);

    void release();

    List<TripDomesticHotelCity> selectHotCityList();

    TripDomesticHotelCity selectCityByCityName(String cityName);

    TripDomesticHotelCity selectCityByCityCode(String cityCode);

    List<TripDomesticHotelCity> selectAll();

    List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey);

    List<TripSelectionCity> selectAllSelectionCity();

    List<TripSelectionCity> selectHotSelectionCity();

}
