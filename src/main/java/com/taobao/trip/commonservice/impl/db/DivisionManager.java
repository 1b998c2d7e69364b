/*
 * Provides read-only lookups of provinces, cities and areas, each kept in its own ORMLite table
 * behind a shared DatabaseHelper. The constructor gets the helper through OpenHelperManager and
 * fetches all three DAOs from it once. Each query method then runs on the matching DAO and calls
 * release() in its finally block. release() hands the helper back and clears the field, but the
 * DAO fields stay set. Cities and areas point to their parent through the parent_code column, so a
 * caller walks from a province code to its cities, and from a city code to its areas. Every query
 * method is synchronized on the instance and returns null when it catches an SQLException.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.taobao.trip.commonservice.db.IDBDisivionCodeManager;
import com.taobao.trip.commonservice.db.bean.DivisionArea;
import com.taobao.trip.commonservice.db.bean.DivisionCity;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;

import java.sql.SQLException;
import java.util.List;

public class DivisionManager implements IDBDisivionCodeManager{
	private Dao<DivisionProvince, Integer> mDivisionProvinceDao = null;
	private Dao<DivisionCity, Integer> mDivisionCityDao = null;
	private Dao<DivisionArea, Integer> mDivisionAreaDao = null;
	private DatabaseHelper databaseHelper = null;
	private Context ctx;
	
	/**
	 * The DAOs are fetched in the order province, city, area. If one getter throws, the warning is
	 * logged and the DAO fields after it stay null. Only SQLException is caught in the query
	 * methods, so calls on a null DAO fail with a NullPointerException instead.
	 */
	public DivisionManager(Context context){
		this.ctx = context;
		try {
			mDivisionProvinceDao = getHelper().getDivisionProvinceDao();
			mDivisionCityDao = getHelper().getDivisionCityDao();
			mDivisionAreaDao = getHelper().getDivisionAreaDao();
		} catch (SQLException e) {
			Log.w("", e);
		}
	}
	
	/**
	 * Gets the helper lazily from OpenHelperManager, which counts acquisitions. Each acquisition
	 * must be matched by exactly one release().
	 */
	private DatabaseHelper getHelper(){
		if(databaseHelper == null){
			databaseHelper = OpenHelperManager.getHelper(ctx, DatabaseHelper.class);
		}
		return databaseHelper;
	}
	
	@Override
	public void release(){
		if(databaseHelper != null){
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
	
	@Override
	public synchronized List<DivisionProvince> getAllProvinces() {
		try {
			// queryForAll loads every row into memory before release() runs in the finally block.
			List<DivisionProvince> divisionProvincesList = mDivisionProvinceDao.queryForAll();
			return divisionProvincesList;
		} catch (SQLException e) {
			Log.w("", e);
		} finally {
			// Because release() sits in finally, it runs whether the query succeeds or throws.
			release();
		}
		// Reached only after a caught SQLException. Callers should read null as a failure, which
		// is different from the empty list returned when no rows match.
		return null;
	}

	@Override
	public synchronized List<DivisionCity> getCitiesWithProvinceCode(String code) {
		try {
			// Builds WHERE parent_code = code. Unlike the single-row lookups further down, a null
			// or empty code is not screened out here.
			QueryBuilder<DivisionCity, Integer> queryBuilder = mDivisionCityDao.queryBuilder();
			Where<DivisionCity, Integer> where = queryBuilder.where();
			where.eq("parent_code", code);
			PreparedQuery<DivisionCity> preparedQuery = queryBuilder.prepare();
			List<DivisionCity> divisionCitiesList = mDivisionCityDao.query(preparedQuery);
			return divisionCitiesList;
		} catch (SQLException e) {
			Log.w("", e);
		} finally {
			release();
		}
		return null;
	}

	@Override
	public synchronized List<DivisionArea> getAreasWithCityCode(String code) {
		try {
			// Same parent_code filter as the city lookup, applied to the area table with a city
			// code.
			QueryBuilder<DivisionArea, Integer> queryBuilder = mDivisionAreaDao.queryBuilder();
			Where<DivisionArea, Integer> where = queryBuilder.where();
			where.eq("parent_code", code);
			PreparedQuery<DivisionArea> preparedQuery = queryBuilder.prepare();
			List<DivisionArea> divisionAreasList = mDivisionAreaDao.query(preparedQuery);
			return divisionAreasList;
		} catch (SQLException e) {
			Log.w("", e);
		} finally {
			release();
		}
		return null;
	}

	@Override
	public synchronized DivisionProvince getProvinceByCode(String code) {
		// A null or empty code returns before touching the DAO, so release() is not called on this
		// path.
		if (TextUtils.isEmpty(code)) return null;

		try {
			QueryBuilder<DivisionProvince, Integer> queryBuilder = mDivisionProvinceDao.queryBuilder();
			Where<DivisionProvince, Integer> where = queryBuilder.where();
			where.eq("province_code", code);
			PreparedQuery<DivisionProvince> preparedQuery = queryBuilder.prepare();
			List<DivisionProvince> divisionProvincesList = mDivisionProvinceDao.query(preparedQuery);

			// Only the first match is returned. If province_code is duplicated, the other rows are
			// ignored, in whatever order the query yields them.
			if (divisionProvincesList == null || divisionProvincesList.size() <= 0) {
				return null;
			} else {
				return divisionProvincesList.get(0);
			}

		} catch (SQLException e) {
			Log.w("", e);
		} finally {
			release();
		}
		return null;
	
	}

	@Override
	public synchronized DivisionCity getCityByCode(String code) {
		// Same guard and first-match rule as the province lookup, keyed on city_code.
		if (TextUtils.isEmpty(code)) return null;

		try {
			QueryBuilder<DivisionCity, Integer> queryBuilder = mDivisionCityDao.queryBuilder();
			Where<DivisionCity, Integer> where = queryBuilder.where();
			where.eq("city_code", code);
			PreparedQuery<DivisionCity> preparedQuery = queryBuilder.prepare();
			List<DivisionCity> divisionCitiesList = mDivisionCityDao.query(preparedQuery);

			if (divisionCitiesList == null || divisionCitiesList.size() <= 0) {
				return null;
			} else {
				return divisionCitiesList.get(0);
			}

		} catch (SQLException e) {
			Log.w("", e);
		} finally {
			release();
		}
		return null;
	
	}
	
	@Override
	public synchronized DivisionCity getCityByName(String cityName) {
		// Uses SQL equality on city_name, so only rows whose stored name equals cityName match,
		// and the first such row is returned.
		if (TextUtils.isEmpty(cityName)) return null;

		try {
			QueryBuilder<DivisionCity, Integer> queryBuilder = mDivisionCityDao.queryBuilder();
			Where<DivisionCity, Integer> where = queryBuilder.where();
			where.eq("city_name", cityName);
			PreparedQuery<DivisionCity> preparedQuery = queryBuilder.prepare();
			List<DivisionCity> divisionCitiesList = mDivisionCityDao.query(preparedQuery);

			if (divisionCitiesList == null || divisionCitiesList.size() <= 0) {
				return null;
			} else {
				return divisionCitiesList.get(0);
			}

		} catch (SQLException e) {
			Log.w("", e);
		} finally {
			release();
		}
		return null;
	
	}
	
	@Override
	public synchronized DivisionArea getAreaByCode(String code) {
		// Same guard and first-match rule, keyed on area_code.
		if (TextUtils.isEmpty(code)) return null;

		try {
			QueryBuilder<DivisionArea, Integer> queryBuilder = mDivisionAreaDao.queryBuilder();
			Where<DivisionArea, Integer> where = queryBuilder.where();
			where.eq("area_code", code);
			PreparedQuery<DivisionArea> preparedQuery = queryBuilder.prepare();
			List<DivisionArea> divisionAreasList = mDivisionAreaDao.query(preparedQuery);

			if (divisionAreasList == null || divisionAreasList.size() <= 0) {
				return null;
			} else {
				return divisionAreasList.get(0);
			}

		} catch (SQLException e) {
			Log.w("", e);
		} finally {
			release();
		}
		return null;
	
	}

}
