/*
 * Reads nearby-spot cities from the trip_domestic_around_rec_city table through ORMLite. The
 * constructor takes a DAO from a DatabaseHelper obtained through OpenHelperManager. List queries
 * run raw SQL via queryRaw, which maps the first three columns into TripSelectionCity, while the
 * single-city lookup uses the DAO's queryForEq. Callers must call release() when done so the
 * helper taken by getHelper is handed back.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripNearbySpotCityManager;
import com.taobao.trip.commonservice.db.bean.TripNearbySpotCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.impl.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class TripNearbySpotCityManager implements ITripNearbySpotCityManager{

	private Context mContext;
	
    /**
     * Set once in the constructor. If getDao throws, the exception is only logged and this stays
     * null.
     */
    private Dao<TripNearbySpotCity, Integer> mNearbySpotCityDao;
	
	public TripNearbySpotCityManager(Context context) {
		mContext = context;
		try {
			mNearbySpotCityDao = getHelper().getDao(TripNearbySpotCity.class);
		} catch (SQLException e) {
            Log.w("StackTrace", e);
		}
	}

    /**
     * Cached helper that getHelper fills lazily and release() clears, so a repeated release() does
     * nothing.
     */
    private DatabaseHelper databaseHelper = null;

    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            // OpenHelperManager counts each getHelper call, and each must be matched by one
            // releaseHelper.
            databaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    public List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey) {
    	// A null or empty key returns null, not an empty list.
    	if (searchKey == null || searchKey.length() == 0) {
    		return null;
    	}
    	
    	StringBuilder sql = new StringBuilder();
    	// Selects exactly the three columns the row mapper reads, in its order: code, name,
    	// pinyin.
    	sql.append("SELECT dest_id,dest_name,pinyin FROM trip_domestic_around_rec_city WHERE dest_name LIKE ?");
    	sql.append(" OR pinyin LIKE ?");
        sql.append(" OR short_pinyin LIKE ?");
    	// Hot cities come first. Ties are ordered by pinyin ignoring case.
    	sql.append(" ORDER BY hot DESC, pinyin COLLATE NOCASE ASC");
    	
    	// Prefix match: for "bei" the pattern is "bei%", bound in order to each of the three ?
    	// placeholders.
    	String pattern = searchKey + "%";
    	return queryRaw(sql.toString(), pattern, pattern, pattern);
    }

	@Override
	public List<TripSelectionCity> selectAllSelectionCity() {
		String sql = "SELECT dest_id,dest_name,pinyin FROM trip_domestic_around_rec_city ORDER BY pinyin COLLATE NOCASE ASC";
    	return queryRaw(sql.toString());
	}

	@Override
	public TripNearbySpotCity selectCityByCityName(String cityName) {
		if (cityName == null || cityName.length() == 0) {
			return null;
		}
		
		try {
			// Exact match on dest_name. When several rows match, the first one in the returned
			// list is used.
			List<TripNearbySpotCity> cities = mNearbySpotCityDao.queryForEq("dest_name", cityName);
			if (cities != null && cities.size() > 0) {
				return cities.get(0);
			}
			return null;
		} catch (Exception e) {
			// do nothing
		}
		
    	// Any exception from the query is swallowed, so a failure looks the same as no match.
    	return null;
	}

	@Override
	public List<TripSelectionCity> selectHotSelectionCity() {
		// Only rows with hot > 0, at most nine, ordered hottest first and then by pinyin without
		// NOCASE, unlike the other two queries.
		String sql="SELECT dest_id,dest_name,pinyin FROM trip_domestic_around_rec_city  " +
				"WHERE hot >0   ORDER BY hot DESC, pinyin ASC limit 9";
		return queryRaw(sql.toString());
	}

	@Override
	public void release() {
		if (databaseHelper != null) {
			// Lowers OpenHelperManager's use count. Nulling the field keeps this manager from
			// releasing twice.
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	private List<TripSelectionCity> queryRaw(String sql, String... querys) {
		try {
			GenericRawResults<TripSelectionCity> rawDatas = mNearbySpotCityDao.queryRaw(sql,
					new RawRowMapper<TripSelectionCity>() {
						@Override
						public TripSelectionCity mapRow(String[] names, String[] values)
								throws SQLException {
							TripSelectionCity city = new TripSelectionCity();
							// The length checks let a row with fewer columns still map, leaving
							// the missing fields unset.
							if (values.length > 0) {
								city.setCityCode(values[0]);
							}
							if (values.length > 1) {
								city.setName(values[1]);
							}
							if (values.length > 2) {
								city.setPinyin(values[2]);
							}
							return city;
						}
					}, querys);

			// getResults reads every row into a list at once.
			List<TripSelectionCity> result = rawDatas.getResults();

			return result;
		} catch (SQLException e) {
            Log.w("StackTrace", e);
		} catch (Exception e) {
            Log.w("StackTrace", e);
		}
		// Reached on any exception. Callers get null, not an empty list.
		return null;
	}
}
