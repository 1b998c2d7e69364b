package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import com.taobao.trip.commonservice.db.bean.TripProvinceUniversity;
import java.sql.SQLException;
import java.util.List;

/**
 * What TripProvinceUniversityManager offers its callers.
 */
public interface ITripProvinceUniversityManager {
    /**
     * Provinces reuse DivisionProvince from the division tables.
     */
    List<DivisionProvince> selectAllProvinceList();

    List<DivisionProvince> selectProvinceListBySearchKey(String searchKey);

    List<TripProvinceUniversity> selectUniversityListByProvince(String cityName);

    /**
     * Searches within one place, given by the cityName parameter.
     */
    List<TripProvinceUniversity> selectUniversityListBySearchKey(String searchKey, String cityName);

    /**
     * Returns a single boolean outcome for the whole batch.
     */
    boolean batchInsertUniversityList(List<TripProvinceUniversity> universities);

    void release();


}
