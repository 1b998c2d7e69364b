package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.DivisionArea;
import com.taobao.trip.commonservice.db.bean.DivisionCity;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import java.util.List;

/**
 * What DivisionManager offers its callers.
 */
public interface IDBDisivionCodeManager {
    void release();

    List<DivisionProvince> getAllProvinces();

    /**
     * Lookups go down the hierarchy: a province code gives its cities and a city code gives its
     * districts, matched through the beans' parent_code.
     */
    List<DivisionCity> getCitiesWithProvinceCode(String code);

    List<DivisionArea> getAreasWithCityCode(String code);

    DivisionProvince getProvinceByCode(String code);

    DivisionCity getCityByCode(String code);

    DivisionCity getCityByName(String cityName);

    DivisionArea getAreaByCode(String code);
}
