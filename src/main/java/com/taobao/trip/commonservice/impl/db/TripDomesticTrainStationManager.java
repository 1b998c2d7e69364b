/*
 * Looks up domestic train stations and cities in a local SQLite database through ORMLite DAOs
 * taken from a shared DatabaseHelper. The constructor fetches a station DAO and a city DAO once,
 * and every query method then uses one of them. Each query is built either with a QueryBuilder or
 * as raw SQL. Raw SQL goes through queryRaw, which maps each row by column position into a
 * TripSelectionCity. Most methods log a failed query and return null, but
 * selectSelectionCityBySearchKey lets exceptions from queryRaw propagate to its caller.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.taobao.trip.commonservice.db.ITripDomesticTrainStationManager;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainStation;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.List;

public class TripDomesticTrainStationManager implements ITripDomesticTrainStationManager{
	private static final String TAG = "TripDomesticTrainStationManager";
	private Context mContext;
	private DatabaseHelper databaseHelper = null;
	/**
	 * Both DAOs are set once in the constructor, and every query method reads them.
	 */
	private Dao<TripDomesticTrainStation, Integer> mTrainStationDao;
	private Dao<TripDomesticTrainCity, Integer> mTrainCityDao;

	/**
	 * Any exception while getting the helper or a DAO is logged and not rethrown, so construction
	 * itself does not fail.
	 */
	public TripDomesticTrainStationManager(Context ctx) {
		mContext = ctx;
		try {
			mTrainStationDao=getHelper().getTrainStationDao();
			mTrainCityDao=getHelper().getDao(TripDomesticTrainCity.class);
		} catch (Exception e) {
			UniApi.getLogger().e(TAG,e);
		}
	}

	/**
	 * Gets the helper lazily on first use, then keeps it in databaseHelper so later calls reuse
	 * the same instance.
	 */
	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(mContext,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}
	
	@Override
	public void release() {
	}

	/**
	 * 根据去车站查询车站对象
	 */
	public TripDomesticTrainStation selectStationByStation(String station) {
		// A null or empty name yields null without touching the database.
		if (station == null || station.length() == 0)
			return null;
		
		QueryBuilder<TripDomesticTrainStation, Integer> stationBuilder=mTrainStationDao.queryBuilder();
		Where<TripDomesticTrainStation, Integer> stationWhere = stationBuilder.where();
		try {
			stationWhere.eq("station_name", station);
			PreparedQuery<TripDomesticTrainStation> stationPrepare = stationBuilder
					.prepare();
			List<TripDomesticTrainStation> stationList = mTrainStationDao
					.query(stationPrepare);

			// Only the first matching row is returned when several stations share the name; an
			// empty result gives null.
			if (stationList != null && !stationList.isEmpty()) {
				return stationList.get(0);
			}
		} catch (Exception e) {
			UniApi.getLogger().e(TAG,e);
		}
		
		return null;
	}

	@Override
	public List<TripDomesticTrainStation> selectStationBySearchKey(String key) {
		List<TripDomesticTrainStation> stationList = null;
		if (key == null || key.length() == 0)
			return null;

		QueryBuilder<TripDomesticTrainStation, Integer> stationBuilder=mTrainStationDao.queryBuilder();
		Where<TripDomesticTrainStation, Integer> stationWhere=stationBuilder.where();
		
		try {
			// The key is lowercased so it matches the case used for synonyms, as
			// selectStationByChar also does.
			String keyTmp=key.toLowerCase();
			// Three alternatives for key "bj": a synonym starting with "bj", a synonym entry right
			// after a comma (",bj..."), or a station name starting with "bj".
			stationWhere.like("station_synonym",keyTmp+"%")
				.or()
					.like("station_synonym","%,"+keyTmp+"%")
				.or()
					.like("station_name",keyTmp+"%");
			
			// Passing false sorts descending, so stations with a higher hot value come first.
			stationBuilder.orderBy("hot", false);
			PreparedQuery<TripDomesticTrainStation> stationPrepare = stationBuilder
					.prepare();
			stationList = mTrainStationDao.query(stationPrepare);

		} catch (SQLException e) {
			UniApi.getLogger().e(TAG,e);
		}

		return stationList;
	}

	/**
	 * 根据字母查询列表
	 */
	@Override
	public List<TripDomesticTrainStation> selectStationByChar(char letter) {
		List<TripDomesticTrainStation> stationList = null;
		QueryBuilder<TripDomesticTrainStation, Integer> stationBuilder=mTrainStationDao.queryBuilder();
		Where<TripDomesticTrainStation, Integer> stationWhere=stationBuilder.where();
		
		try {
			// The char is wrapped in a one-character string and lowercased, so 'B' becomes the
			// prefix pattern "b%" on station_synonym.
			char[] charKey = new char[1];
			charKey[0] = letter;
			stationWhere.like("station_synonym",new String(charKey).toLowerCase()+"%");
			PreparedQuery<TripDomesticTrainStation> stationPrepare = stationBuilder
					.prepare();
				stationList = mTrainStationDao.query(stationPrepare);
		} catch (SQLException e) {
			UniApi.getLogger().e(TAG,e);
		}
		return stationList;
	}

	/**
	 * 查询所有车站
	 */
	@Override
	public List<TripDomesticTrainStation> selectAll() {
		try {
			QueryBuilder<TripDomesticTrainStation, Integer> stationBuilder = mTrainStationDao.queryBuilder();
			// COLLATE NOCASE makes the ascending pinyin order ignore letter case.
			stationBuilder.orderBy("station_pinyin COLLATE NOCASE", true);
			PreparedQuery<TripDomesticTrainStation> stationPrepare = stationBuilder.prepare();
			return mTrainStationDao.query(stationPrepare);
		} catch (SQLException e) {
			UniApi.getLogger().e(TAG,e);
		}
		return null;
	}

	/**
	 * 查询热门城市
	 */
	@Override
	public List<TripDomesticTrainCity> selectHotCity() {
		List<TripDomesticTrainCity> stationList = null;
		QueryBuilder<TripDomesticTrainCity, Integer> stationBuilder=mTrainCityDao.queryBuilder();
		Where<TripDomesticTrainCity, Integer> stationWhere=stationBuilder.where();
		
		try {
			// Only cities whose hot column equals 1 are returned, sorted case-insensitively by
			// pinyin.
			stationWhere.eq("hot", 1);
			stationBuilder.orderBy("city_pinyin COLLATE NOCASE", true);
			PreparedQuery<TripDomesticTrainCity> stationPrepare = stationBuilder.prepare();
			stationList = mTrainCityDao.query(stationPrepare);
		} catch (SQLException e) {
			UniApi.getLogger().e(TAG,e);
		}
		return stationList;
	}

	@Override
	public List<TripSelectionCity> selectSelectionCityBySearchKey(String key)
			throws Exception {
		// An empty key, or one that DatabaseHelper.checkSqlInject flags, returns null before any
		// SQL runs.
		if(TextUtils.isEmpty(key)||DatabaseHelper.checkSqlInject(key)){
			return null;
		}
		// Selects three columns, so queryRaw also fills the nearby-station field; results are
		// hottest first, then sorted by pinyin.
		String sql="SELECT station_name,station_pinyin,nearby_stations " +
				"FROM trip_domestic_station  " +
				"WHERE " +
				"station_synonym LIKE ? " +
				"OR station_synonym LIKE ? " +
				"OR station_name LIKE ?  " +
				"ORDER BY hot DESC , station_pinyin COLLATE NOCASE ASC";
		// The key keeps its case here and is bound as parameters, using the same three LIKE
		// patterns as selectStationBySearchKey.
		return queryRaw(sql, key+"%", "%,"+key+"%", key+"%");
	}

	@Override
	public List<TripSelectionCity> selectAllSelectionCity() {
		try {
			// Only two columns are selected, so the returned objects have no nearby-station value.
			String sql ="SELECT station_name,station_pinyin FROM trip_domestic_station  WHERE station_name !='' ORDER BY station_pinyin COLLATE NOCASE ASC";
			return queryRaw(sql);
		} catch (Exception e) {
			UniApi.getLogger().e(TAG,e);
		} 
		return null;
	}

	@Override
	public List<TripSelectionCity> selectHotSelectionCity() {
		try {
			// Reads from the city view rather than the station table; higher city_level sorts
			// first.
			String sql ="SELECT city_name,city_pinyin FROM trip_domestic_train_city_view  WHERE hot=1  ORDER BY city_level DESC,city_pinyin COLLATE NOCASE ASC";
			return queryRaw(sql);
		} catch (Exception e) {
			UniApi.getLogger().e(TAG,e);
		} 
		return null;
	}
	
	/**
	 * Runs through the station DAO with the given positional arguments bound to the ? markers in
	 * order, and collects every mapped row.
	 */
	private List<TripSelectionCity> queryRaw(String sql,String... arguments) throws Exception{
		return mTrainStationDao.queryRaw(sql,new RawRowMapper<TripSelectionCity>(){
			@Override
			public TripSelectionCity mapRow(String[] columnNames,String[] resultColumns) throws SQLException {
				TripSelectionCity city = new TripSelectionCity();
				// Column 0 is always the name; the pinyin and nearby-station fields are set only
				// when the query selected a second or third column.
				city.setName(resultColumns[0]);
				if(resultColumns.length>1){
					city.setPinyin(resultColumns[1]);
				}
				if(resultColumns.length>2){
					city.setNearStation(resultColumns[2]);
				}
				return city;
			}
		},arguments).getResults();
	}
}
