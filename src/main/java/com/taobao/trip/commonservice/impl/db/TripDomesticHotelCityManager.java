/*
 * Reads domestic hotel cities from the local SQLite database through a single ORMLite DAO obtained
 * from a shared DatabaseHelper. Entity queries use the query builder to search by keyword, name,
 * code or hot score. Selection lists run raw SQL on trip_domestic_hotel_city_view, mapped by
 * position into TripSelectionCity. Failures are logged, and the method then returns null.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.taobao.trip.commonservice.db.ITripDomesticHotelCityManager;
import com.taobao.trip.commonservice.db.bean.TripDomesticHotelCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.List;

public class TripDomesticHotelCityManager implements ITripDomesticHotelCityManager {

    private Context mContext;
    private DatabaseHelper databaseHelper = null;
    private Dao<TripDomesticHotelCity, Integer> mHotelCityDao;

    public TripDomesticHotelCityManager(Context context) {
        this.mContext = context;
        try {
            // The DAO comes from the helper's generic getDao. If that fails, the error is only
            // logged and the field stays unassigned.
            mHotelCityDao = getHelper().getDao(TripDomesticHotelCity.class);
        } catch (Exception e) {

            UniApi.getLogger().e("TripDomesticHotelCityManager", e);

        }
    }

    /**
     * Gets the shared helper lazily and caches it in the field.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    public List<TripDomesticHotelCity> selectCityBySearchKey(String searchKey) {
        if (searchKey == null || searchKey.length() == 0) {
            return null;
        }

        List<TripDomesticHotelCity> lcList = null;
        QueryBuilder<TripDomesticHotelCity, Integer> queryBuilder = mHotelCityDao.queryBuilder();
        Where<TripDomesticHotelCity, Integer> andWhere = queryBuilder.where();
        try {
            // Here the key is only lowercased. It does not go through Utils.StringFilter or
            // checkSqlInject as the selection search below does.
            String tempStr = searchKey.toLowerCase();
            // With "sh", this matches a pinyin or name starting with "sh", or a synonym with ",sh"
            // anywhere in it.
            andWhere.like("city_pinyin", tempStr + "%").or().like("city_synonym", "%," + tempStr + "%").or().like
                    ("city_name", tempStr + "%");
            queryBuilder.orderBy("city_level", false).orderBy("city_pinyin COLLATE NOCASE", true);
            PreparedQuery<TripDomesticHotelCity> prepareQuery = queryBuilder.prepare();
            lcList = mHotelCityDao.query(prepareQuery);
        } catch (Exception e) {

            UniApi.getLogger().e("TripDomesticHotelCityManager", e);

        }
        return lcList;
    }

    /**
     * Does nothing, so the helper is kept.
     */
    @Override
    public void release() {
    }

    @Override
    public List<TripDomesticHotelCity> selectHotCityList() {
        QueryBuilder<TripDomesticHotelCity, Integer> queryBuilder = mHotelCityDao.queryBuilder();
        Where<TripDomesticHotelCity, Integer> andWhere = queryBuilder.where();
        List<TripDomesticHotelCity> lflightList = null;
        try {
            // Only cities with a hot score above 100 are returned, highest score first.
            andWhere.gt("hot", 100);
            queryBuilder.orderBy("hot", false);
            PreparedQuery<TripDomesticHotelCity> prepareQuery = queryBuilder.prepare();
            lflightList = mHotelCityDao.query(prepareQuery);
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticHotelCityManager", e);
        }
        return lflightList;
    }

    @Override
    public TripDomesticHotelCity selectCityByCityName(String cityName) {
        if (cityName == null || cityName.length() == 0) {
            return null;
        }
        try {
            // Returns the first row with that exact name, or null if there is none or the query
            // fails.
            List<TripDomesticHotelCity> flightCityList = mHotelCityDao.queryForEq("city_name", cityName);
            if ((flightCityList != null) && (flightCityList.size() > 0)) {
                return flightCityList.get(0);
            }

        } catch (Exception e) {

            UniApi.getLogger().e("TripDomesticHotelCityManager", e);

        }

        return null;
    }

    @Override
    public TripDomesticHotelCity selectCityByCityCode(String cityCode) {
        if (cityCode == null || cityCode.length() == 0) {
            return null;
        }
        try {
            // The same first-match lookup, keyed on city_code.
            List<TripDomesticHotelCity> flightCityList = mHotelCityDao.queryForEq("city_code", cityCode);
            if ((flightCityList != null) && (flightCityList.size() > 0)) {
                return flightCityList.get(0);
            }

        } catch (Exception e) {

            UniApi.getLogger().e("TripDomesticHotelCityManager", e);

        }

        return null;
    }

    @Override
    public List<TripDomesticHotelCity> selectAll() {
        List<TripDomesticHotelCity> flightCityList = null;
        try {
            QueryBuilder<TripDomesticHotelCity, Integer> queryBuilder = mHotelCityDao.queryBuilder();
            // Rows whose city_id is null are left out. The rest are sorted by pinyin ignoring
            // case.
            queryBuilder.where().isNotNull("city_id");
            queryBuilder.orderBy("city_pinyin COLLATE NOCASE", true);
            PreparedQuery<TripDomesticHotelCity> prepareQuery = queryBuilder.prepare();
            flightCityList = mHotelCityDao.query(prepareQuery);
        } catch (Exception e) {

            UniApi.getLogger().e("TripDomesticHotelCityManager", e);

        }
        return flightCityList;
    }

    @Override
    public List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey) {

        if (!TextUtils.isEmpty(searchKey) && !DatabaseHelper.checkSqlInject(searchKey)) {

            String sql = "SELECT city_name,city_pinyin FROM trip_domestic_hotel_city_view WHERE city_pinyin LIKE ?" +
                    " OR city_synonym LIKE ? OR city_name LIKE ?" +
                    " ORDER BY city_level DESC, city_pinyin COLLATE NOCASE ASC ";

            // The key is bound as given, with no filtering or lowercasing, into the three LIKE
            // patterns.
            return queryRaw(sql, searchKey + "%", "%," + searchKey + "%", searchKey + "%");
        }

        return null;

    }

    @Override
    public List<TripSelectionCity> selectAllSelectionCity() {
        // Rows with an empty name are left out. The hot and city_code columns come back as the
        // third and fourth mapper fields.
        String sql = "SELECT city_name,city_pinyin,hot,city_code FROM trip_domestic_hotel_city_view  WHERE city_name" +
                " !=''" + " ORDER BY city_pinyin COLLATE NOCASE";

        return queryRaw(sql);

    }

    @Override
    public List<TripSelectionCity> selectHotSelectionCity() {
        // Returns at most 15 cities with a positive hot score, highest first.
        String sql = "SELECT city_name,city_pinyin,hot,city_code FROM trip_domestic_hotel_city_view WHERE hot>0" +
                " ORDER" +
                " BY hot DESC limit 15";
        return queryRaw(sql);
    }

    private List<TripSelectionCity> queryRaw(String sql, String... arguments) {
        List<TripSelectionCity> lcList = null;
        try {
            GenericRawResults<TripSelectionCity> results = mHotelCityDao.queryRaw(sql, new RawRowMapper<TripSelectionCity>() {

                @Override
                public TripSelectionCity mapRow(String[] colName, String[] result) throws SQLException {
                    TripSelectionCity city = new TripSelectionCity();
                    // Reads the first two columns without a length check, so every query passed
                    // here must select at least name and pinyin.
                    city.setName(result[0]);
                    city.setPinyin(result[1]);
                    if (result.length > 2) {

                        // The hot score is kept as a string. The fourth column, city_code, is
                        // stored in the IATA code field.
                        city.setHot(result[2]);

                    }
                    if (result.length > 3) {

                        city.setIataCode(result[3]);

                    }
                    return city;
                }
            }, arguments);
            lcList = results.getResults();
        } catch (Exception e) {

            UniApi.getLogger().e("TripDomesticHotelCityManager", e);

        }

        return lcList;
    }


}
