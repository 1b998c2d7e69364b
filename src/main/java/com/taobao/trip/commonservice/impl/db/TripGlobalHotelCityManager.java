/*
 * Looks up hotel cities in the local ORMLite database through one DAO taken from a lazily created
 * DatabaseHelper. Search reads trip_global_hotel_city_view, while the list and hot queries read
 * trip_global_hotel_city_new. All three go through queryRaw, which maps columns by position into
 * TripSelectionCity. The two single-city lookups use exact-match DAO queries. Failures are logged
 * as warnings and yield null.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripGlobalHotelCityManager;
import com.taobao.trip.commonservice.db.bean.TripGlobalHotelCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.utils.Utils;

import java.sql.SQLException;
import java.util.List;

public class TripGlobalHotelCityManager implements ITripGlobalHotelCityManager {

    private DatabaseHelper databaseHelper = null;

    private Dao<TripGlobalHotelCity, Integer> mHotelCityDao;

    private Context mContext;

    /**
     * If the DAO cannot be obtained, the exception is logged and mHotelCityDao stays null.
     */
    public TripGlobalHotelCityManager(Context context){
        this.mContext = context;
        try {
            mHotelCityDao = getHelper().getDao(TripGlobalHotelCity.class);
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }
    }


    private DatabaseHelper getHelper() {
        if ( databaseHelper == null ){
            databaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        }
        return databaseHelper;
    }


    /**
     * Returns null when the key is empty or checkSqlInject rejects it. Otherwise all matches come
     * back with no row limit, ordered by city_level descending, then pinyin. Key bj binds bj% to
     * pinyin, %,bj% to synonym and bj% to city name. Columns reach queryRaw by position, so
     * city_synonym fills the full English name field and country_name the country field.
     */
    @Override
    public List<TripSelectionCity> selectSelectionCityBySearchKey(String cityName) {
        List<TripSelectionCity> list = null;
        if ( !TextUtils.isEmpty(cityName) && !DatabaseHelper.checkSqlInject(cityName)) {

            cityName = Utils.StringFilter(cityName).toLowerCase();

            String prefix = cityName + "%";
            String afterComma = "%," + cityName + "%";

            String sqlRaw = "SELECT city_name,city_pinyin,hot,city_synonym,country_name" +
                    " FROM trip_global_hotel_city_view" +
                    " WHERE city_pinyin LIKE ?" +
                    " OR city_synonym LIKE ?" +
                    " OR city_name LIKE ?" +
                    " ORDER BY city_level DESC, city_pinyin COLLATE NOCASE ASC ";
            list = queryRaw(sqlRaw, prefix, afterComma, prefix);
        }
        return list;
    }

    /**
     * Rows with an empty simple name are excluded. The six selected columns line up with all six
     * mapper positions.
     */
    @Override
    public List<TripSelectionCity> selectAllSelectionCity() {
        String sqlRaw = "SELECT city_simple_name,city_pinyin,hot,city_en_name_long,country_cn_name,city_code " +
                "FROM trip_global_hotel_city_new  " +
                "WHERE city_simple_name !='' " +
                "ORDER BY city_pinyin COLLATE NOCASE";
        return queryRaw(sqlRaw);
    }

    /**
     * At most 15 cities with hot above zero, most popular first.
     */
    @Override
    public List<TripSelectionCity> selectHotSelectionCity() {
        String sqlRaw = "SELECT city_simple_name,city_pinyin,hot,city_en_name_long,country_cn_name,city_code " +
                "FROM trip_global_hotel_city_new " +
                "WHERE hot>0 " +
                "ORDER BY hot DESC limit 15";
        return queryRaw(sqlRaw);
    }

    /**
     * Returns the first row whose city_simple_name equals name exactly. Returns null for empty
     * input, no match or SQLException.
     */
    @Override
    public TripGlobalHotelCity selectCityByCityName(String name){
        if ( name != null && name.length() != 0 ){
            try {
                List<TripGlobalHotelCity> list = mHotelCityDao
                        .queryForEq("city_simple_name",name);
                if (list != null && list.size() > 0){
                    return list.get(0);
                }
            } catch (SQLException e){
                Log.w("StackTrace", e);
            }
        }
        return null;
    }

    /**
     * Same as the name lookup, but matched on city_code.
     */
    @Override
    public TripGlobalHotelCity selectCityByCityCode(String name){
        if ( name != null && name.length() != 0 ){
            try {
                List<TripGlobalHotelCity> list = mHotelCityDao
                        .queryForEq("city_code",name);
                if (list != null && list.size() > 0){
                    return list.get(0);
                }
            } catch (SQLException e){
                Log.w("StackTrace", e);
            }
        }
        return null;
    }


    /**
     * Positions 0 and 1 are read without a length check, so every query must select at least two
     * columns. Positions 2 to 5, when present, fill hot, full English name, country and city code.
     */
    private List<TripSelectionCity> queryRaw(String sqlRaw,String ... params){
        try{
            RawRowMapper<TripSelectionCity> rowMapper = new RawRowMapper<TripSelectionCity>(){
                @Override
                public TripSelectionCity mapRow(String[] columnNames, String[] resultColumns)
                        throws SQLException {
                    TripSelectionCity city = new TripSelectionCity();
                    city.setName( resultColumns[0] );
                    city.setPinyin( resultColumns[1] );
                    if ( resultColumns.length > 2 ) city.setHot(resultColumns[2]);
                    if ( resultColumns.length > 3 ) city.setFullCityEnglishName(resultColumns[3]);
                    if ( resultColumns.length > 4 ) city.setCountryName(resultColumns[4]);
                    if ( resultColumns.length > 5 ) city.setCityCode(resultColumns[5]);

                    return city;
                }
            };
            return mHotelCityDao.queryRaw(sqlRaw,rowMapper,params).getResults();

        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }catch (Exception e){
            Log.w("StackTrace", e);
        }
        return null;
    }

	@Override
	public void release() {
		
	}
}
