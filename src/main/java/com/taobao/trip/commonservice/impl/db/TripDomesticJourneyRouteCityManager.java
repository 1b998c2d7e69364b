/*
 * Serves journey-route city lists from trip_domestic_journey_city_view and single-city lookups
 * from the journey city table, through one ORMLite DAO from a shared DatabaseHelper. List queries
 * run raw SQL through queryRaw, which maps columns by position into TripSelectionCity. Unlike the
 * other city managers, release hands the helper back to OpenHelperManager.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripDomesticJourneyRouteCityManager;
import com.taobao.trip.commonservice.db.bean.TripDomesticJourneyRouteCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.utils.Utils;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.List;

public class TripDomesticJourneyRouteCityManager implements ITripDomesticJourneyRouteCityManager {

    private Context mContext;
    private DatabaseHelper databaseHelper = null;
    private Dao<TripDomesticJourneyRouteCity, Integer> mTicketCityDao;

    public TripDomesticJourneyRouteCityManager(Context context) {
        this.mContext = context;
        try {
            // If getting the DAO fails, the error is logged and the constructor still returns.
            mTicketCityDao = getHelper().getDao(TripDomesticJourneyRouteCity.class);
        }catch (Exception e) {

            UniApi.getLogger().e("TripDomesticJourneyRouteCityManager", e);
        }
    }

    /**
     * Gets the helper lazily and caches it until release clears the field.
     */
    private DatabaseHelper getHelper() {
        if(databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    public void release() {
        // Releases the helper once through OpenHelperManager and clears the field. A later
        // getHelper call gets a new one, but the DAO field keeps the DAO it already has.
        if(databaseHelper != null){
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    @Override
    public List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey) {
        // An empty or flagged key returns null, not an empty list.
        if(TextUtils.isEmpty(searchKey)||DatabaseHelper.checkSqlInject(searchKey)){
            return null;
        }
        // The key is filtered and lowercased. For example, "SH" becomes "sh", matching a pinyin or
        // name starting with "sh", or a synonym list holding ",sh".
        String filerStr = Utils.StringFilter(searchKey).toLowerCase();
        String sql = "SELECT city_name,city_pinyin,iata_code FROM trip_domestic_journey_city_view WHERE city_pinyin" +
                " LIKE ? OR city_synonym LIKE ? OR city_name LIKE ? " +
                "ORDER BY city_level DESC, city_pinyin COLLATE NOCASE ASC";
        return queryRaw(sql, filerStr + "%", "%," + filerStr + "%", filerStr + "%");
    }
    @Override
    public List<TripSelectionCity> selectAllSelectionCity() {
        String sql = "SELECT city_name,city_pinyin,iata_code FROM trip_domestic_journey_city_view ORDER BY " +
                "city_pinyin COLLATE NOCASE ASC";

        return queryRaw(sql);
    }

    @Override
    public List<TripSelectionCity> selectHotSelectionCity() {
        // Returns at most nine cities with a positive hot score, ordered by level and then by
        // pinyin.
        String sql = "SELECT city_name,city_pinyin,iata_code FROM trip_domestic_journey_city_view  WHERE hot >0  " +
                " ORDER BY city_level DESC, city_pinyin COLLATE NOCASE ASC limit 9";

        return queryRaw(sql);
    }

    @Override
    public TripDomesticJourneyRouteCity selectCityByCityName(String cityName) {
        if(cityName==null||cityName.length()==0){
            return null;
        }
        try {
            // Returns the first row with that exact name, or null on no match or on failure.
            List<TripDomesticJourneyRouteCity> ticketCityList = mTicketCityDao.queryForEq("city_name", cityName);
            if((ticketCityList != null) && (ticketCityList.size()>0)){
                return ticketCityList.get(0);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticJourneyRouteCityManager", e);
        }
        return null;
    }

    private List<TripSelectionCity> queryRaw(String sql, String... arguments) {
        List<TripSelectionCity> lcList = null;
        try {
            GenericRawResults<TripSelectionCity> results = mTicketCityDao.queryRaw(sql, new RawRowMapper<TripSelectionCity>() {

                @Override
                public TripSelectionCity mapRow(String[] colName, String[] result) throws SQLException {
                    TripSelectionCity city = new TripSelectionCity();

                    // Each field is set only if the row has that column, so queries selecting
                    // fewer columns leave the later fields unset.
                    if(result.length>0){

                        city.setName(result[0]);

                    }
                    if(result.length>1){

                        city.setPinyin(result[1]);

                    }
                    if(result.length>2){

                        city.setIataCode(result[2]);

                    }
                    return city;
                }
            }, arguments);
            lcList = results.getResults();
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticJourneyRouteCityManager", e);
        }

        return lcList;
    }

}
