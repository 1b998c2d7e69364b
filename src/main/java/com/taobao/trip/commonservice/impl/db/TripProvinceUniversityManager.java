/*
 * Serves province and university lookups from the division_province and trip_university tables of
 * a shared DatabaseHelper, and bulk-inserts universities. Reads use raw SQL through
 * queryProvinceRaw or queryUniversityRaw. These map result columns by position and return null on
 * any error. Each public select turns that null into an empty list, so callers never get null.
 * release gives back the helper count taken by getHelper.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripProvinceUniversityManager;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import com.taobao.trip.commonservice.db.bean.TripProvinceUniversity;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TripProvinceUniversityManager implements ITripProvinceUniversityManager{

    private static final String TAG = "TripProvinceUniversityManager";

    private Dao<TripProvinceUniversity, Integer> mTripUniversityDao;
    private Dao<DivisionProvince, Integer> mTripProvinceDao;
    private DatabaseHelper databaseHelper = null;
    private Context ctx;

    public TripProvinceUniversityManager(Context ctx) {
        this.ctx = ctx;
        try {
            this.mTripUniversityDao = getHelper().getDao(TripProvinceUniversity.class);
            // Both DAOs come from the same cached helper, so this manager holds one helper count.
            // A failure is only logged, leaving the DAO fields null.
            this.mTripProvinceDao = getHelper().getDao(DivisionProvince.class);
        } catch (SQLException e){
            UniApi.getLogger().e(TAG,e);
        }
    }

    private DatabaseHelper getHelper(){
        if (databaseHelper == null){
            databaseHelper = OpenHelperManager.getHelper(ctx, DatabaseHelper.class);
        }
        return  databaseHelper;
    }

    @Override
    public List<DivisionProvince> selectAllProvinceList() {
        // Only provinces whose province_train_support equals the bound string "1" are listed, in
        // ascending province_code order.
        List<DivisionProvince> list = queryProvinceRaw("select province_code,province_name from division_province where province_train_support = ? order by province_code asc", "1");
        if(list == null){
            list = new ArrayList<DivisionProvince>();
        }
        return list;
    }

    @Override
    public List<DivisionProvince> selectProvinceListBySearchKey(String searchKey) {
        // searchKey must be non-null. The lowercased key is wrapped in % on both sides, so it
        // matches anywhere in the name or the pinyin; for example "bei" becomes "%bei%".
        String searchKeyLowerCase = searchKey.toLowerCase();
        List<DivisionProvince> list = queryProvinceRaw("select province_code,province_name from division_province where province_train_support = ? and (province_name like ? or province_pinyin like ?) order by province_code asc", "1", "%" + searchKeyLowerCase + "%", "%" + searchKeyLowerCase + "%");
        if(list == null){
            list = new ArrayList<DivisionProvince>();
        }
        return list;
    }

    @Override
    public List<TripProvinceUniversity> selectUniversityListByProvince(String cityName) {
        StringBuilder sql = new StringBuilder();
        sql.append("select university,province from trip_university");
        // cityName is compared against the province column. The same isEmpty test decides both
        // whether the placeholder is added and whether cityName is bound below, so the two tests
        // must stay in step.
        if(!TextUtils.isEmpty(cityName)) {
            sql.append(" where province = ?");
        }
        List<TripProvinceUniversity> list = null;
        if(TextUtils.isEmpty(cityName)) {
            list = queryUniversityRaw(sql.toString());
        } else {
            list = queryUniversityRaw(sql.toString(), cityName);
        }
        if(list == null){
            list = new ArrayList<TripProvinceUniversity>();
        }
        return list;
    }

    @Override
    public List<TripProvinceUniversity> selectUniversityListBySearchKey(String searchKey, String cityName) {
        // The lowercase key matches university anywhere ("%key%"). The uppercase key matches
        // short_name only as a prefix; for example "pk" gives "%pk%" and "PK%".
        String searchKeyLowerCase = searchKey.toLowerCase();
        String searchKeyUpperCase = searchKey.toUpperCase();
        StringBuilder sql = new StringBuilder();
        sql.append("select university,province from trip_university where ");
        if(!TextUtils.isEmpty(cityName)) {
            // The placeholder order is province first, then the two LIKE patterns. The argument
            // order in the call below matches it.
            sql.append("province = ? and ");
        }
        sql.append("(university like ? or short_name like ?)");
        List<TripProvinceUniversity> list = null;
        if(!TextUtils.isEmpty(cityName)) {
            list = queryUniversityRaw(sql.toString(), cityName, "%" + searchKeyLowerCase + "%", searchKeyUpperCase + "%");
        } else {
            list = queryUniversityRaw(sql.toString(), "%" + searchKeyLowerCase + "%", searchKeyUpperCase + "%");
        }
        if(list == null){
            list = new ArrayList<TripProvinceUniversity>();
        }
        return list;
    }

    @Override
    public boolean batchInsertUniversityList(List<TripProvinceUniversity> universities) {
        // A null or empty list returns false without opening a transaction.
        if(universities == null || universities.isEmpty()) {
            return false;
        }
        // All rows go into one transaction. If any insert throws, setTransactionSuccessful is
        // skipped and endTransaction in finally rolls everything back, so the method returns false
        // with nothing inserted.
        SQLiteDatabase db = getHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for(TripProvinceUniversity university : universities) {
                SQLiteStatement statement = db.compileStatement("insert into trip_university(province,university,short_name) values (?,?,?);");
                // Android's bindString throws on a null value, so a university with a null field
                // aborts the whole batch.
                statement.bindString(1, university.province);
                statement.bindString(2, university.schoolName);
                statement.bindString(3, university.schoolNameCode);
                statement.executeInsert();
            }
            // This must come before endTransaction for the inserts to commit.
            db.setTransactionSuccessful();
            return true;
        } catch(Exception e) {
            UniApi.getLogger().e(TAG, e);
        } finally {
            db.endTransaction();
        }
        return false;
    }

    @Override
    public void release() {
        if (null != databaseHelper) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    private List<TripProvinceUniversity> queryUniversityRaw(String sql, String... selectArgs) {
        try {
            RawRowMapper<TripProvinceUniversity> rawRowMapper = new RawRowMapper<TripProvinceUniversity>() {
                @Override
                public TripProvinceUniversity mapRow(String[] columnNames,
                                       String[] resultColumns) throws SQLException {
                    TripProvinceUniversity university = new TripProvinceUniversity();
                    // Columns are read by position. Index 0 is university and index 1 is province,
                    // in the order the SELECT lists them. short_name is never read back.
                    university.schoolName = resultColumns[0];
                    university.province = resultColumns[1];
                    return university;
                }
            };
            GenericRawResults<TripProvinceUniversity> queryResults =
                    mTripUniversityDao.queryRaw(sql, rawRowMapper, selectArgs);
            // getResults reads every row into a list at once.
            return queryResults.getResults();
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        // null tells the public methods that the query failed.
        return null;
    }

    private List<DivisionProvince> queryProvinceRaw(String sql, String... selectArgs) {
        try {
            RawRowMapper<DivisionProvince> rawRowMapper = new RawRowMapper<DivisionProvince>() {
                @Override
                public DivisionProvince mapRow(String[] columnNames,
                                               String[] resultColumns) throws SQLException {
                    DivisionProvince province = new DivisionProvince();
                    // Index 0 is province_code and index 1 is province_name, matching the column
                    // order of both province queries.
                    province.setmProvinceCode(resultColumns[0]);
                    province.setmProvinceName(resultColumns[1]);

                    return province;
                }
            };
            GenericRawResults<DivisionProvince> queryResults =
                    mTripProvinceDao.queryRaw(sql, rawRowMapper, selectArgs);
            return queryResults.getResults();
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        return null;
    }
}
