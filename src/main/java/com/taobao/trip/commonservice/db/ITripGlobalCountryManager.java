package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripGlobalCountry;
import java.sql.SQLException;
import java.util.List;

/**
 * What TripGlobalCountryManager offers its callers.
 */
public interface ITripGlobalCountryManager {
    List<TripGlobalCountry> selectAllTripGlobalCountryList();

    List<TripGlobalCountry> selectTripGlobalCountryListBySearchKey(String key);

    /**
     * Train variants of the search and the full list, alongside the general country list above.
     */
    List<TripGlobalCountry> selectTrainTripGlobalCouontryBySearchKey(String key);

    List<TripGlobalCountry> selectTrainTripGlobalCountryList();

    void release();

}
