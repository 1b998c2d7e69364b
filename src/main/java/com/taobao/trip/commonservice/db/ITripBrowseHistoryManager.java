package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;
import java.sql.SQLException;
import java.util.List;

/**
 * What TripBrowseHistoryManager offers its callers.
 */
public interface ITripBrowseHistoryManager {
    List<BrowseHistoryBean> getAllBrowseHistoryBean();


    /**
     * The stored row is keyed by history_id (see TripBrowseHistory), so there is one row per item.
     */
    void addOrUpdateBrowseHistoryBean(BrowseHistoryBean bean);

    void release();
}
