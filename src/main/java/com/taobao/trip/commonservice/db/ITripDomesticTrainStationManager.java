package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripDomesticTrainCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainStation;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.sql.SQLException;
import java.util.List;

/**
 * What TripDomesticTrainStationManager offers its callers.
 */
public interface ITripDomesticTrainStationManager {
    void release();

    List<TripDomesticTrainStation> selectStationBySearchKey(String key);

    List<TripDomesticTrainStation> selectStationByChar(char letter);

    List<TripDomesticTrainStation> selectAll();

    /**
     * Hot entries are cities (TripDomesticTrainCity), while the other lists hold stations.
     */
    List<TripDomesticTrainCity> selectHotCity();

    /**
     * The only search here declared to throw Exception, so callers must catch it or pass it on.
     */
    List<TripSelectionCity> selectSelectionCityBySearchKey(String key) throws Exception;

    List<TripSelectionCity> selectAllSelectionCity();

    List<TripSelectionCity> selectHotSelectionCity();

}
