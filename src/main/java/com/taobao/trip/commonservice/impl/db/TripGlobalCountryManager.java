/*
 * Serves lists of countries, each a code and a name, from the global_country table for general and
 * train use. Every query is raw SQL run through queryRaw, which logs any failure and returns null.
 * Each public method then turns a null result into an empty list, so callers never get null. Full
 * lists put countries with a nonzero usercenter_hot value first, then append the rest. release
 * returns the shared helper to OpenHelperManager.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripGlobalCountryManager;
import com.taobao.trip.commonservice.db.bean.TripGlobalCountry;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TripGlobalCountryManager implements ITripGlobalCountryManager {
	private Context ctx;
	private DatabaseHelper databaseHelper = null;
	private Dao<TripGlobalCountry, Integer> mTripGlobalCountryDao;

	public TripGlobalCountryManager(Context ctx) {
		this.ctx = ctx;
		try {
			// A SQLException here is logged and not rethrown.
			mTripGlobalCountryDao = getHelper().getGlobalCountryDao();
		} catch (SQLException e) {
			UniApi.getLogger().e("TripGlobalCountryManager", e);
		}
	}

	/**
	 * Gets the helper lazily and keeps it until release clears it.
	 */
	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(ctx,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

	@Override
	public List<TripGlobalCountry> selectAllTripGlobalCountryList() {
		// First query: countries whose usercenter_hot is not '0', sorted ascending by that value.
		List<TripGlobalCountry> list = queryRaw("select country_code,country_name from global_country where usercenter_hot != '0' order by usercenter_hot asc");
		if (list == null) {
			list = new ArrayList<TripGlobalCountry>();
		}
		// Second query: the remaining countries, in the order the table returns them, appended
		// after the first list.
		List<TripGlobalCountry> otherList = queryRaw("select country_code,country_name from global_country where usercenter_hot == '0'");
		if (otherList != null) {
			list.addAll(otherList);
		}
		return list;
	}

	@Override
	public List<TripGlobalCountry> selectTripGlobalCountryListBySearchKey(
			String key) {
		// key must be non-null. The uppercase copy is used only for the country-code prefix, and
		// the lowercase copy for the other three patterns.
		String upperKey = key.toUpperCase();
		key = key.toLowerCase();

		// For key "Cn" the bound patterns are "%cn%" for name and pinyin, "cn%" for synonym and
		// "CN%" for code; rows are sorted by usercenter_hot descending.
		List<TripGlobalCountry> list = queryRaw("select country_code,country_name from global_country "
				+ "where country_name like ? or country_pinyin like ? or country_synonym like ? or country_code like ? "
				+ "order by usercenter_hot desc",
				"%" + key + "%", "%" + key + "%", key + "%", upperKey + "%");
		if (list == null) {
			list = new ArrayList<TripGlobalCountry>();
		}
		return list;
	}

	@Override
	public List<TripGlobalCountry> selectTrainTripGlobalCouontryBySearchKey(
			String key) {
		String upperKey = key.toUpperCase();
		key = key.toLowerCase();
		// Same matching as selectTripGlobalCountryListBySearchKey, but three country names are
		// excluded before the search conditions apply.
		List<TripGlobalCountry> list = queryRaw("select country_code,country_name from global_country "
				+ "where country_name != '中国台湾' and country_name != '中国香港' and country_name != '中国澳门' "
				+ "and (country_name like ? or country_pinyin like ? or country_synonym like ? or country_code like ?) "
				+ "order by usercenter_hot desc",
				"%" + key + "%", "%" + key + "%", key + "%", upperKey + "%");
		if (list == null) {
			list = new ArrayList<TripGlobalCountry>();
		}
		return list;
	}

	@Override
	public List<TripGlobalCountry> selectTrainTripGlobalCountryList() {
		// Same two-part ordering as selectAllTripGlobalCountryList, with the same three names
		// excluded from both queries.
		List<TripGlobalCountry> list = queryRaw("select country_code,country_name from global_country "
				+ "where usercenter_hot != '0' and country_name != '中国台湾' and country_name != '中国香港' and country_name != '中国澳门' "
				+ "order by usercenter_hot asc");
		if (list == null) {
			list = new ArrayList<TripGlobalCountry>();
		}
		List<TripGlobalCountry> otherList = queryRaw("select country_code,country_name from global_country "
				+ "where usercenter_hot == '0' and country_name != '中国台湾' and country_name != '中国香港' and country_name != '中国澳门'");
		if (otherList != null) {
			list.addAll(otherList);
		}
		return list;
	}

	@Override
	public void release() {
		// Releases the helper only if this object acquired one, then clears the field so a later
		// getHelper acquires it again.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	
	private List<TripGlobalCountry> queryRaw(String sql,String... arguments) {
		try {
		return mTripGlobalCountryDao.queryRaw(sql,
				new RawRowMapper<TripGlobalCountry>() {

					@Override
					public TripGlobalCountry mapRow(String[] columnNames,
													String[] resultColumns) throws SQLException {
						// Maps column 0 to the country code and column 1 to the name, so every
						// query passed here must select those two columns in that order.
						TripGlobalCountry country = new TripGlobalCountry();
						country.setCountryCode(resultColumns[0]);
						country.setCountryName(resultColumns[1]);
						return country;
					}
				},arguments).getResults();
		} catch(Exception e){
			UniApi.getLogger().e("TripGlobalCountryManager", e);
		}
		return null;
	}
}
