package com.taobao.trip.commonbusiness.model.poiCitySelection;

import java.io.Serializable;

/**
 * A city of the place city list: name, code and pinyin.
 */
public class CityInfoVO implements Serializable {
    /**
     * Name, code and pinyin as in CityModel; whether a city is hot depends on which CitysVO list
     * holds it.
     */
    private String cityName;
    private String cityCode;
    private String pinyin;

    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getPinyin() { return pinyin; }
    public void setPinyin(String pinyin) { this.pinyin = pinyin; }
}
