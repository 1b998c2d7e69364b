/*
 * Lists and searches cities from the train_privilege_city table of a shared DatabaseHelper. The
 * queries return only city_name and are mapped by queryCityRaw, which yields null on any error.
 * The public methods never return null. release gives back the helper count that getHelper took.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripTrainPrivilegeCityManager;
import com.taobao.trip.commonservice.db.bean.TripTrainPrivilegeCity;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TripTrainPrivilegeCityManager implements ITripTrainPrivilegeCityManager{

    private static final String TAG = "TripTrainPrivilegeCityManager";

    private Dao<TripTrainPrivilegeCity, Integer> mTripTrainPrivilegeCityDao;
    private DatabaseHelper databaseHelper = null;
    private Context ctx;

    public TripTrainPrivilegeCityManager(Context ctx) {
        this.ctx = ctx;
        try {
            // A failure here is only logged, leaving the DAO null.
            this.mTripTrainPrivilegeCityDao = getHelper().getDao(TripTrainPrivilegeCity.class);
        } catch (SQLException e){
            UniApi.getLogger().e(TAG, e);
        }
    }

    private DatabaseHelper getHelper(){
        if (databaseHelper == null){
            databaseHelper = OpenHelperManager.getHelper(ctx, DatabaseHelper.class);
        }
        return  databaseHelper;
    }

    /**
     * select hot cities ordered by hot, followed by all other cities
     */
    @Override
    public List<TripTrainPrivilegeCity> selectAllTrainPrivilegeCityList() {
        // Hot cities are sorted by ascending hot value; for example, rows with hot 1, 2 and 3 come
        // in that order. The hot == 0 rows have no ORDER BY, so they come in whatever order SQLite
        // returns.
        List<TripTrainPrivilegeCity> list = queryCityRaw("select city_name from train_privilege_city where hot != 0 order by hot");
        List<TripTrainPrivilegeCity> otherCities = queryCityRaw("select city_name from train_privilege_city where hot == 0");
        // If the hot query failed, a new list is used so the other cities can still be appended.
        // If the second query failed, only the hot cities are returned.
        if(list == null){
        	list = new ArrayList<TripTrainPrivilegeCity>(3000);
        }
        if(otherCities != null){
        	list.addAll(otherCities);
        }
        return list;
    }

    @Override
    public List<TripTrainPrivilegeCity> selectTrainPrivilegeCityListBySearchKey(String searchKey) {
        // searchKey must be non-null.
        String searchKeyLowerCase = searchKey.toLowerCase();
        // This is a prefix match only. For example "bj" becomes "bj%" and is tested against
        // simple_pin and city_name.
        List<TripTrainPrivilegeCity> list = queryCityRaw("select city_name from train_privilege_city where simple_pin like ? or city_name like ?", searchKeyLowerCase + "%", searchKeyLowerCase + "%");
        if(list == null){
            list = new ArrayList<TripTrainPrivilegeCity>();
        }
        return list;
    }

    private List<TripTrainPrivilegeCity> queryCityRaw(String sql, String... selectArgs) {
        try {
            RawRowMapper<TripTrainPrivilegeCity> rawRowMapper = new RawRowMapper<TripTrainPrivilegeCity>() {
                @Override
                public TripTrainPrivilegeCity mapRow(String[] columnNames,
                                                     String[] resultColumns) throws SQLException {
                    TripTrainPrivilegeCity city = new TripTrainPrivilegeCity();
                    // Only column 0, city_name, is selected, so cityName is the only field set.
                    city.cityName = resultColumns[0];
                    return city;
                }
            };
            GenericRawResults<TripTrainPrivilegeCity> queryResults =
                    mTripTrainPrivilegeCityDao.queryRaw(sql, rawRowMapper, selectArgs);
            return queryResults.getResults();
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        // null signals failure; both callers replace it or skip it.
        return null;
    }

    @Override
    public void release() {
        if (null != databaseHelper) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }


}
