package com.taobao.trip.commonbusiness.model.poiCitySelection;

import java.io.Serializable;
import java.util.List;

/**
 * The place city list: hot cities and all the others.
 */
public class CitysVO implements Serializable {
    /**
     * Either list can be null, and the getters hand out the stored list itself, not a copy.
     */
    private List<CityInfoVO> hotCityList;
    private List<CityInfoVO> commonCityList;

    public List<CityInfoVO> getHotCityList() { return hotCityList; }
    public void setHotCityList(List<CityInfoVO> hotCityList) { this.hotCityList = hotCityList; }
    public List<CityInfoVO> getCommonCityList() { return commonCityList; }
    public void setCommonCityList(List<CityInfoVO> commonCityList) { this.commonCityList = commonCityList; }
}
