package com.taobao.trip.commonbusiness.model.poiCitySelection.DB;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the cached place city table: the city, its code and pinyin (the sort key), and
 * whether it is a hot city (hot = 1).
 */
@DatabaseTable(tableName = "journey_city")
public class CityModel {
    /**
     * The key is generated on each insert, and nothing here makes city_code unique.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "city_name")
    private String cityName;
    /**
     * columnName keeps the table's column names when the Java fields are renamed.
     */
    @DatabaseField(columnName = "city_code")
    private String city_code;
    /**
     * The pinyin is the sort key of the list.
     */
    @DatabaseField(columnName = "city_pinyin")
    private String city_pinyin;
    /**
     * 1 marks a hot city, and any other value a common one.
     */
    @DatabaseField(columnName = "hot")
    private int hot;

    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getCity_code() { return city_code; }
    public void setCity_code(String city_code) { this.city_code = city_code; }
    public String getCity_pinyin() { return city_pinyin; }
    public void setCity_pinyin(String city_pinyin) { this.city_pinyin = city_pinyin; }
    public int getHot() { return hot; }
    public void setHot(int hot) { this.hot = hot; }
}
