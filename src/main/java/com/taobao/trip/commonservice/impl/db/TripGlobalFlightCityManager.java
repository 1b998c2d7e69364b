/*
 * Looks up flight cities, countries and suggested destinations in the local ORMLite database,
 * mostly by running raw SQL against trip_global_flight_city_view. The constructor fetches three
 * DAOs from a lazily created DatabaseHelper. City searches build LIKE patterns and pass them to
 * the shared queryRaw helper, which maps each row by column position into a TripSelectionCity.
 * Single-city lookups try the global table first and fall back to the domestic table, converting a
 * domestic row into a global-city object. Most query methods log an SQLException and return null
 * rather than throwing.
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
import com.taobao.trip.commonservice.db.ITripGlobalFlightCityManager;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightCity;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightSuggestCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.utils.Utils;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TripGlobalFlightCityManager implements ITripGlobalFlightCityManager {

	/**
	 * Created on first use by getHelper and kept for the manager's lifetime.
	 */
	private DatabaseHelper databaseHelper = null;

	/**
	 * DAO for global cities; every raw SQL query in this class runs through it, whatever table or
	 * view the SQL names.
	 */
	private Dao<TripGlobalFlightCity, Integer> mGlobalFlightCityDao;

	/**
	 * Domestic city DAO, read only as the fallback in the name and IATA-code lookups.
	 */
	private Dao<TripDomesticFlightCity, Integer>  mFlightCityDao;

	/**
	 * Suggestion table DAO, read only by selectCityByCityName.
	 */
	private Dao<TripGlobalFlightSuggestCity, Integer> mGlobalSuggestFlightCityDao;

	private static final String TAG = TripGlobalFlightCityManager.class.getSimpleName();

	private Context mContext;


	/**
	 * Fetches all three DAOs up front. If a fetch throws SQLException, the error is only logged,
	 * and that DAO and the ones after it stay null.
	 */
	public TripGlobalFlightCityManager(Context context){
		this.mContext = context;
		try {

			mGlobalFlightCityDao = getHelper().getGlobalFlightCityDao();
			mFlightCityDao = getHelper().getFlightCityDao();
			mGlobalSuggestFlightCityDao = getHelper().getGlobalFlightSuggestCityDao();

		} catch (SQLException e) {
			UniApi.getLogger().e(TAG, e.toString() + e.getMessage()+ e.getLocalizedMessage());
		}
	}

	/**
	 * Obtains the ORMLite helper for mContext on the first call and reuses it afterwards.
	 */
	private DatabaseHelper getHelper() {
		if ( databaseHelper == null ){
			databaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
		}
		return databaseHelper;
	}

	/**
	 * logNum counts mapped rows across every queryRaw call on this instance and is never reset. So
	 * only the first three rows this manager ever maps get logged, not three per query.
	 */
	private static final int MAX_LOG_NUMS = 3;
	private int logNum = 0;

	/**
	 * Returns up to 10 matching cities, or null when the key is empty or
	 * DatabaseHelper.checkSqlInject rejects it. The key is passed through Utils.StringFilter and
	 * lowercased before use. Results are ordered by priority, then by pinyin without regard to
	 * case.
	 */
	@Override
	public List<TripSelectionCity> selectSelectionCityBySearchKey(String cityName) {
		UniApi.getLogger().d(TAG, "selectSelectionCityBySearchKey: " + cityName);
		List<TripSelectionCity> list = null;
		if ( !TextUtils.isEmpty(cityName) && !DatabaseHelper.checkSqlInject(cityName)){

			cityName = Utils.StringFilter(cityName).toLowerCase();

			// For key bj: prefix bj% matches values starting with bj, and afterComma %,bj% matches
			// bj at the start of a later comma-separated entry. anywhere %%bj% and contains %bj%
			// both match bj at any position.
			String prefix = cityName + "%";
			String afterComma = "%," + cityName + "%";
			String anywhere = "%%" + cityName + "%";
			String anywhereAfterComma = "%%," + cityName + "%";
			String contains = "%" + cityName + "%";

			String sqlRaw = "SELECT city_name,city_pinyin,iata_code,country_name,airport_name,province_name FROM trip_global_flight_city_view " +
					"WHERE city_pinyin LIKE ? " +
					"OR city_synonym LIKE ?  " +
					"OR city_synonym LIKE ?  " +
					"OR airport_name LIKE ?  " +
					"OR airport_name LIKE ?  " +
					"OR alias LIKE ?  " +
					"OR alias LIKE ?  " +
					"OR city_name LIKE ? " +
					"OR country_name LIKE ? " +
					"OR country_pinyin LIKE ? " +
					"OR country_synonym LIKE ? " +
					"OR iata_code LIKE ? " +
					"ORDER BY priority ASC, city_pinyin COLLATE NOCASE ASC limit 10";
			// Arguments bind to the twelve placeholders in order. They are pinyin prefix; synonym
			// prefix and afterComma; airport anywhere and anywhereAfterComma; alias prefix and
			// afterComma; city name contains; then prefix for country name, country pinyin,
			// country synonym and IATA code. Reordering either side shifts every later match.
			list = queryRaw(sqlRaw, prefix, prefix, afterComma, anywhere, anywhereAfterComma,
					prefix, afterComma, contains, prefix, prefix, prefix, prefix);
		}
		return list;
	}


	/**
	 * Lists every city in the view, sorted by pinyin. Only four columns are selected, so the
	 * mapper leaves airport and province unset.
	 */
	@Override
	public List<TripSelectionCity> selectAllSelectionCity() {
		UniApi.getLogger().d(TAG, "selectAllSelectionCity");
		String sqlRaw = "SELECT city_name,city_pinyin,iata_code,country_name " +
				"FROM trip_global_flight_city_view " +
				"ORDER BY city_pinyin COLLATE NOCASE ASC";
		return queryRaw(sqlRaw);
	}

	/**
	 * Only rows with hot above zero, most popular first. Three columns are selected, so country
	 * name stays unset.
	 */
	@Override
	public List<TripSelectionCity> selectHotSelectionCity() {
		UniApi.getLogger().d(TAG, "selectHotSelectionCity");
		String sqlRaw = "SELECT city_name,city_pinyin,iata_code " +
				"FROM trip_global_flight_city_view " +
				" WHERE hot >0 " +
				"  ORDER BY hot DESC, city_pinyin COLLATE NOCASE ASC";
		return queryRaw(sqlRaw);
	}


	/**
	 * Runs the SQL with the positional params through the global-city DAO. Each row maps by
	 * position: column 0 to name, 1 pinyin, 2 IATA code, 3 country, 4 airport, 5 province. The
	 * length checks let callers select fewer than six columns and leave the rest unset. Any
	 * exception is logged and null returned.
	 */
	private List<TripSelectionCity> queryRaw(String sqlRaw,String ... params){
		try{
			RawRowMapper<TripSelectionCity> rowMapper = new RawRowMapper<TripSelectionCity>(){
				@Override
				public TripSelectionCity mapRow(String[] columnNames, String[] resultColumns)
						throws SQLException {
					TripSelectionCity city = new TripSelectionCity();
					if ( resultColumns.length > 0 ) city.setName( resultColumns[0] );
					if ( resultColumns.length > 1 ) city.setPinyin( resultColumns[1] );
					if ( resultColumns.length > 2 ) city.setIataCode( resultColumns[2] );
					if ( resultColumns.length > 3 ) city.setCountryName( resultColumns[3] );
					if ( resultColumns.length > 4 ) city.setAirportName( resultColumns[4] );
					if ( resultColumns.length > 5 ) city.setProvinceName( resultColumns[5] );

					// only the first few rows are logged
					if ( logNum < MAX_LOG_NUMS ) logResult(columnNames, resultColumns, city);
					logNum++;

					return city;
				}
			};
			return mGlobalFlightCityDao.queryRaw(sqlRaw,rowMapper,params).getResults();

		} catch (SQLException e) {
			UniApi.getLogger().e(TAG, e.toString() + e.getMessage()+ e.getLocalizedMessage());
		}catch (Exception e){
			UniApi.getLogger().e(TAG, e.toString() + e.getMessage()+ e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Debug helper that logs the mapped city's fields, then the raw name:value pairs. Null arrays
	 * count as length zero, and only min(values, names) pairs are printed, so 6 names with 4
	 * values gives 4 pairs. Pairs are joined with no separator.
	 */
	private void logResult( String[] columnNames, String[] resultColumns, TripSelectionCity result ){
		int columnLength = (columnNames == null) ? 0 : columnNames.length;
		if ( columnNames == null ) UniApi.getLogger().d(TAG, "queryRaw columnNames null");

		int resultLength = (resultColumns == null) ? 0 : Math.min( resultColumns.length, columnLength);
		if ( resultColumns == null ) UniApi.getLogger().d(TAG, "queryRaw resultColumns null");

		if ( result == null ) {
			UniApi.getLogger().d(TAG, "queryRaw result city null");
		}else{
			String cityName = result.getName();
			String pinyin = result.getPinyin();
			String iataCode = result.getIataCode();
			String countryName = result.getCountryName();
			String airportName = result.getAirportName();
			String provinceName = result.getProvinceName();

			UniApi.getLogger().d(TAG,
					"parsed result is: cityName:"+cityName+"pinyin:"+pinyin+"iataCode:"+iataCode+
							"countryName:"+countryName+"airportName:"+airportName+"provinceName:"+provinceName);
		}

		StringBuilder log = new StringBuilder();
		for ( int i = 0; i < resultLength; i++){
			String columnName = columnNames[i];
			String columnValue = resultColumns[i];
			log.append(columnName).append(":").append(columnValue);
		}
		UniApi.getLogger().d(TAG, "raw result is: "+ log.toString());
	}

	/**
	 * Takes the first global row whose city_name equals name exactly. If there is none, it copies
	 * the first domestic row into a new TripGlobalFlightCity with country set to China. Returns
	 * null for a null or empty name, no match in either table, or SQLException.
	 */
	@Override
	public TripGlobalFlightCity selectGlobalFlightCityByCityName(String name) {
		UniApi.getLogger().d(TAG, "selectGlobalFlightCityByCityName: " + name);
		if (name != null && name.length() != 0) {
			try {
				List<TripGlobalFlightCity> list = mGlobalFlightCityDao
						.queryForEq("city_name", name);
				if (list != null && list.size() > 0) {
					return list.get(0);
				}else{
					List<TripDomesticFlightCity> domesticList = mFlightCityDao
							.queryForEq("city_name", name);
					if ( domesticList != null && domesticList.size() > 0){
						TripDomesticFlightCity domesticCity = domesticList.get(0);
						TripGlobalFlightCity result = new TripGlobalFlightCity();
						result.setCityId(domesticCity.getCityId());
						result.setCityName(domesticCity.getCityName());
						result.setCountryName("China");
						result.setIataCode(domesticCity.getIataCode());
						result.setCityPinyin(domesticCity.getCityPinyin());
						result.setCitySynonym(domesticCity.getCitySynonym());
						result.setCityLevel(domesticCity.getCityLevel());
						result.setHot(domesticCity.getHot());
						return result;
					}
				}

			} catch (SQLException e) {
				UniApi.getLogger().e(TAG, e.toString() + e.getMessage()+ e.getLocalizedMessage());
			}
		}
		return null;
	}

	/**
	 * Same two-table lookup as the name variant, keyed on an exact iata_code match.
	 */
	@Override
	public TripGlobalFlightCity selectGlobalFlightCityByIataCode(String iataCode) {
		UniApi.getLogger().d(TAG, "selectGlobalFlightCityByIataCode: " + iataCode);
		if (iataCode != null && iataCode.length() != 0) {
			try {
				List<TripGlobalFlightCity> list = mGlobalFlightCityDao
						.queryForEq("iata_code", iataCode);
				if (list != null && list.size() > 0) {
					return list.get(0);
				}else {
					List<TripDomesticFlightCity> domesticList = mFlightCityDao
							.queryForEq("iata_code", iataCode);
					if ( domesticList != null && domesticList.size() > 0){
						TripDomesticFlightCity domesticCity = domesticList.get(0);
						TripGlobalFlightCity result = new TripGlobalFlightCity();
						result.setCityId(domesticCity.getCityId());
						result.setCityName(domesticCity.getCityName());
						result.setCountryName("China");
						result.setIataCode(domesticCity.getIataCode());
						result.setCityPinyin(domesticCity.getCityPinyin());
						result.setCitySynonym(domesticCity.getCitySynonym());
						result.setCityLevel(domesticCity.getCityLevel());
						result.setHot(domesticCity.getHot());
						return result;
					}
				}

			} catch (SQLException e) {
				UniApi.getLogger().e(TAG, e.toString() + e.getMessage()+ e.getLocalizedMessage());
			}
		}
		return null;
	}

	/**
	 * Lists the name and IATA code of cities on the continent, or of all cities when continentName
	 * is null. Rows are ordered by continent, then popularity descending, then pinyin. The mapper
	 * reads exactly the two selected positions.
	 */
	@Override
	public List<TripGlobalFlightCity> selectGlobalFlightCityListByContinentName(String continentName) {
		UniApi.getLogger().d(TAG, "selectGlobalFlightCityListByContinentName: " + continentName);
		StringBuffer selectSql = new StringBuffer();
		selectSql.append("SELECT city_name,iata_code FROM trip_global_flight_city_view ");
		// A null continent drops the WHERE clause, and then no query argument is passed.
		if (continentName != null) {
			selectSql.append(" WHERE continent_name =? ");
		}

		selectSql.append(" ORDER BY continent_name ASC,");
		selectSql.append(" hot DESC,");
		selectSql.append(" city_pinyin COLLATE NOCASE ASC ");

		try {
			GenericRawResults<TripGlobalFlightCity> rawResults = mGlobalFlightCityDao.queryRaw(selectSql.toString(),
					new RawRowMapper<TripGlobalFlightCity>() {
						@Override
						public TripGlobalFlightCity mapRow(String[] columnNames,
								String[] columnValues) throws SQLException {
							TripGlobalFlightCity globalFlightCity = new TripGlobalFlightCity();
							globalFlightCity.setCityName(columnValues[0]);
							globalFlightCity.setIataCode(columnValues[1]);
							return globalFlightCity;
						}
					}, continentName == null ? new String[0] : new String[]{continentName});
			return rawResults.getResults();
		} catch (SQLException e) {
			UniApi.getLogger().e(TAG, e.toString() + e.getMessage()+ e.getLocalizedMessage());
		}catch (Exception e){
			UniApi.getLogger().e(TAG, e.toString() + e.getMessage()+ e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Returns country names only. If continentName equals the fixed label checked below, it reads
	 * global_country rows with non-zero country_hot, grouped by name and ordered by country_hot
	 * ascending. Any other value lists the distinct countries of that continent in the view,
	 * ordered by name descending.
	 */
	@Override
	public List<TripGlobalFlightCity> selectGlobalCountryListByContinentName(String continentName) {
		UniApi.getLogger().d(TAG, "selectGlobalCountryListByContinentName: " + continentName);
		StringBuffer selectSql = new StringBuffer();
		try {
			RawRowMapper<TripGlobalFlightCity> rowMapper=   new RawRowMapper<TripGlobalFlightCity>(){
				@Override
				public TripGlobalFlightCity mapRow(String[] columnNames,
												   String[] columnValues) throws SQLException {
					TripGlobalFlightCity globalFlightCity = new TripGlobalFlightCity();
					globalFlightCity.setCountryName(columnValues[0]);
					return globalFlightCity;
				}
			};
			GenericRawResults<TripGlobalFlightCity> rawResults = null;

			if ("热门国家".equals(continentName)) {
				selectSql.append("SELECT country_name FROM global_country");
				selectSql.append(" WHERE country_hot <>0 ");
				selectSql.append(" GROUP BY country_name ");
				selectSql.append(" ORDER BY country_hot ");
				rawResults = mGlobalFlightCityDao.queryRaw(selectSql.toString(), rowMapper);
			} else {
				selectSql.append("SELECT country_name FROM trip_global_flight_city_view ");
				selectSql.append(" WHERE continent_name =? ");
				selectSql.append(" GROUP BY country_name ");
				selectSql.append(" ORDER BY country_name desc ");
				rawResults = mGlobalFlightCityDao.queryRaw(selectSql.toString(), rowMapper, continentName);
			}

			return rawResults.getResults();
		} catch (SQLException e) {
			UniApi.getLogger().e(TAG, e.toString() + e.getMessage()+ e.getLocalizedMessage());
		}catch (Exception e){
			UniApi.getLogger().e(TAG, e.toString() + e.getMessage()+ e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Returns distinct country names whose code, name, pinyin or synonym contains the filtered,
	 * lowercased key, ordered by priority. Returns null for an empty key.
	 */
	@Override
	public List<TripGlobalFlightCity> selectGlobalCountryListBySearchKey(String searchKey) {
		UniApi.getLogger().d(TAG, "selectGlobalCountryListBySearchKey: " + searchKey);
		if (TextUtils.isEmpty(searchKey)) {
			return null;
		}
		searchKey = Utils.StringFilter(searchKey).toLowerCase();
		String like = "%" + searchKey + "%";
		StringBuffer selectSql = new StringBuffer();
		selectSql.append("SELECT DISTINCT country_name FROM trip_global_flight_city_view ");
		selectSql.append(" WHERE country_code LIKE ? OR country_name LIKE ? OR country_pinyin LIKE ? OR country_synonym LIKE ? ");
		selectSql.append("ORDER BY priority ASC");

		try {
			GenericRawResults<TripGlobalFlightCity> rawResults = mGlobalFlightCityDao.queryRaw(selectSql.toString(),
					new RawRowMapper<TripGlobalFlightCity>() {
						@Override
						public TripGlobalFlightCity mapRow(String[] columnNames,
								String[] columnValues) throws SQLException {
							TripGlobalFlightCity globalFlightCity = new TripGlobalFlightCity();
							globalFlightCity.setCountryName(columnValues[0]);
							return globalFlightCity;
						}
					}, like, like, like, like);
			return rawResults.getResults();
		} catch (SQLException e) {
			UniApi.getLogger().e(TAG, e.toString() + e.getMessage()+ e.getLocalizedMessage());
		}catch (Exception e){
			UniApi.getLogger().e(TAG, e.toString() + e.getMessage()+ e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Matches the key against the same four country columns, not city columns. So it returns up to
	 * 10 cities located in any matching country, mapped by position as in queryRaw.
	 */
	@Override
	public List<TripSelectionCity> selectGlobalCityListBySearchKey(String searchKey) {
		UniApi.getLogger().d(TAG, "selectGlobalCityListBySearchKey: " + searchKey);
		if (TextUtils.isEmpty(searchKey)) {
			return null;
		}
		searchKey = Utils.StringFilter(searchKey).toLowerCase();
		String like = "%" + searchKey + "%";
		StringBuffer selectSql = new StringBuffer();
		selectSql.append("SELECT DISTINCT city_name,city_pinyin,iata_code,country_name,airport_name,province_name FROM trip_global_flight_city_view ");
		selectSql.append(" WHERE country_code LIKE ? OR country_name LIKE ? OR country_pinyin LIKE ? OR country_synonym LIKE ? ");
		selectSql.append("ORDER BY priority ASC limit 10");

		try {
			GenericRawResults<TripSelectionCity> rawResults = mGlobalFlightCityDao.queryRaw(selectSql.toString(),
					new RawRowMapper<TripSelectionCity>() {
						@Override
						public TripSelectionCity mapRow(String[] columnNames,
								String[] columnValues) throws SQLException {
							TripSelectionCity globalFlightCity = new TripSelectionCity();
                            if ( columnValues.length > 0 ) globalFlightCity.setName(columnValues[0]);
                            if ( columnValues.length > 1 ) globalFlightCity.setPinyin(columnValues[1]);
                            if ( columnValues.length > 2 ) globalFlightCity.setIataCode(columnValues[2]);
                            if ( columnValues.length > 3 ) globalFlightCity.setCountryName(columnValues[3]);
                            if ( columnValues.length > 4 ) globalFlightCity.setAirportName(columnValues[4]);
                            if ( columnValues.length > 5 ) globalFlightCity.setProvinceName(columnValues[5]);
							return globalFlightCity;
						}
					}, like, like, like, like);
			return rawResults.getResults();
		} catch (SQLException e) {
			UniApi.getLogger().e(TAG, e.toString() + e.getMessage()+ e.getLocalizedMessage());
		}catch (Exception e){
			UniApi.getLogger().e(TAG, e.toString() + e.getMessage()+ e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Gathers suggested cities for each input city's IATA code, in input order and then lf_seq
	 * order. Only the first suggestion per IATA code is kept, compared without regard to case.
	 * Example: input A suggests X,Y and input B suggests y,Z, so the result is X,Y,Z. Only name
	 * and IATA code are filled.
	 */
	@Override
	public List<TripSelectionCity> selectGlobalSuggestCity(final List<TripSelectionCity> citysList) {
		UniApi.getLogger().d(TAG, "selectGlobalSuggestCity");
		final List<TripSelectionCity> resultList = new ArrayList<TripSelectionCity>();
		final List<TripSelectionCity> tempList = new ArrayList<TripSelectionCity>();
		for (TripSelectionCity city : citysList) {
			List<TripGlobalFlightSuggestCity> list = selectCityByCityName(city.getIataCode());
			if (list != null && list.size() > 0) {
				for (TripGlobalFlightSuggestCity flightCity : list) {
					// The very first suggestion is added without a check, since there is nothing
					// yet to compare against.
					if (!resultList.isEmpty()) {
						boolean flag = false;

						// skip cities whose IATA code is already in the result
						for (TripSelectionCity tempCity : resultList) {
							if (flightCity.getIataCode().equalsIgnoreCase(tempCity.getIataCode())) {
								flag = true;
								break;
							}
						}
						if (!flag) {
							TripSelectionCity temp = new TripSelectionCity();
							temp.setName(flightCity.getCityName());
							temp.setIataCode(flightCity.getIataCode());
							tempList.add(temp);
						}
					} else {
						TripSelectionCity temp = new TripSelectionCity();
						temp.setName(flightCity.getCityName());
						temp.setIataCode(flightCity.getIataCode());
						tempList.add(temp);
					}

					// tempList holds at most the one suggestion just accepted and is flushed at
					// once, so later suggestions are checked against it.
					if (!tempList.isEmpty()) {
						resultList.addAll(tempList);
						tempList.clear();
					}
				}
			}
		}
		return resultList;
	}

	/**
	 * The argument is matched against lf_iata_code; selectGlobalSuggestCity passes an IATA code
	 * here. Rows come back in ascending lf_seq. Returns null, not an empty list, when nothing
	 * matches, when order is null or empty, or on SQLException.
	 */
	public List<TripGlobalFlightSuggestCity> selectCityByCityName(String order) {
		UniApi.getLogger().d(TAG, "selectCityByCityName: " + order);
		if (order != null && order.length() != 0) {
			try {
				QueryBuilder<TripGlobalFlightSuggestCity, Integer> queryBuilder = mGlobalSuggestFlightCityDao
						.queryBuilder();
				queryBuilder.where().eq("lf_iata_code", order);
				queryBuilder.orderBy("lf_seq", true);

				PreparedQuery<TripGlobalFlightSuggestCity> preparedQuery = queryBuilder.prepare();
				List<TripGlobalFlightSuggestCity> list = mGlobalSuggestFlightCityDao.query(preparedQuery);
				if (list != null && list.size() > 0) {
					return list;
				}
			} catch (SQLException e) {
				UniApi.getLogger().e(TAG, e.toString() + e.getMessage()+ e.getLocalizedMessage());
			}
		}
		return null;
	}

	@Override
	public void release() {
	
	}
}
