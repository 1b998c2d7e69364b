package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.BasicDataVersion;
import java.util.List;

/**
 * What TripDbBasicDataVersionManager offers its callers.
 */
public interface ITripDbBasicDataVersionManager {
    /**
     * The basic_data_version rows, each pairing a biz_type with its version.
     */
    List<BasicDataVersion> selectAllBizType();

    String selectDbVersion();
}
