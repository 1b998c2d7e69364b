package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripTrainPrivilegeCity;
import java.sql.SQLException;
import java.util.List;

/**
 * What TripTrainPrivilegeCityManager offers its callers.
 */
public interface ITripTrainPrivilegeCityManager {
    /**
     * The full list and a search-key filter, both as TripTrainPrivilegeCity rows.
     */
    List<TripTrainPrivilegeCity> selectAllTrainPrivilegeCityList();

    List<TripTrainPrivilegeCity> selectTrainPrivilegeCityListBySearchKey(String searchKey);


    void release();
}
