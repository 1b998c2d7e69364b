/*
 * Looks up domestic flight cities in the local SQLite database through ORMLite, for keyword
 * search, hot-city lists, lookups by name or IATA code, and nearby-airport search. The class gets
 * a DatabaseHelper once, in the constructor, and from it two DAOs: one for city rows and one for
 * near-city rows. Every query goes through one of these two DAOs. Queries that fill selection
 * lists run raw SQL against trip_domestic_flight_city_view, and a shared mapper turns each row
 * into a TripSelectionCity. Most methods log failures and return null. The IATA-code and city-name
 * batch lookups instead rethrow failures as RuntimeException.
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
import com.taobao.trip.commonservice.db.ITripDomesticFlightCityManager;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightNearCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.utils.Utils;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TripDomesticFlightCityManager implements ITripDomesticFlightCityManager {

    private static final String TAG = "TripDomesticFlightCityManager";
    private Context mContext;
    private DatabaseHelper databaseHelper = null;
    /**
     * Runs all city-table queries, and also the raw SQL in queryRaw against the flight city view.
     */
    private Dao<TripDomesticFlightCity, Integer> mFlightCityDao;
    /**
     * Only selectCityWithNearFlightCityBySearchKey reads from this DAO.
     */
    private Dao<TripDomesticFlightNearCity, Integer> mNearFlightCityDao;

    public TripDomesticFlightCityManager(Context context) {
        this.mContext = context;
        // If getting either DAO fails, the error is logged and the constructor still returns,
        // leaving that field unassigned.
        try {
            mFlightCityDao = getHelper().getFlightCityDao();
            mNearFlightCityDao = getHelper().getNearFlightCityDao();
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * Gets the shared ORMLite helper on first use and caches it in the field, so later calls reuse
     * the same instance.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    public List<TripDomesticFlightCity> selectCityBySearchKey(String searchKey) {
        List<TripDomesticFlightCity> lcList = null;
        // An empty key, or one that checkSqlInject flags, gives null rather than an empty list, so
        // callers must check for null.
        if (TextUtils.isEmpty(searchKey) || DatabaseHelper.checkSqlInject(searchKey)) {
            return lcList;
        }
        QueryBuilder<TripDomesticFlightCity, Integer> queryBuilder = mFlightCityDao.queryBuilder();
        Where<TripDomesticFlightCity, Integer> andWhere = queryBuilder.where();
        try {
            // The key is passed through Utils.StringFilter and then lowercased. For example, "BJ"
            // becomes "bj".
            String tempStr = Utils.StringFilter(searchKey).toLowerCase();
            // With "bj", this matches a pinyin starting with "bj", a synonym list holding ",bj"
            // anywhere, or a name starting with "bj". The leading comma means a synonym only
            // matches if a comma comes directly before it in the column.
            andWhere.like("city_pinyin", tempStr + "%").or().like("city_synonym", "%," + tempStr + "%").or().like
                    ("city_name", tempStr + "%");
            // Higher city_level rows come first, and ties are broken by pinyin in ascending order,
            // ignoring case.
            queryBuilder.orderBy("city_level", false).orderBy("city_pinyin COLLATE NOCASE", true);
            PreparedQuery<TripDomesticFlightCity> prepareQuery = queryBuilder.prepare();
            lcList = mFlightCityDao.query(prepareQuery);
        } catch (Exception e) {

            UniApi.getLogger().e(TAG, e);

        }
        return lcList;
    }

    /**
     * 根据关键字搜索城市
     */
    @Override
    public List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey) {

        // The same null guard as selectCityBySearchKey. Here the filtered key is not lowercased
        // before binding.
        if (!TextUtils.isEmpty(searchKey) && !DatabaseHelper.checkSqlInject(searchKey)) {

            String filerStr = Utils.StringFilter(searchKey);
            String sql = "SELECT city_name,city_pinyin FROM trip_domestic_flight_city_view WHERE " +
                    "city_pinyin LIKE ? OR city_synonym LIKE ? OR city_name LIKE ? " +
                    "ORDER BY  city_level DESC, city_pinyin COLLATE NOCASE ASC";

            // The three arguments bind in order to the three LIKE placeholders. Only two columns
            // are selected, so the mapper leaves the IATA code unset.
            return queryRaw(sql, filerStr + "%", "%," + filerStr + "%", filerStr + "%");
        }
        return null;
    }

    @Override
    public List<TripSelectionCity> selectAllSelectionCity() {
        String sql = "SELECT city_name,city_pinyin,iata_code FROM trip_domestic_flight_city_view ORDER BY " +
                "city_pinyin COLLATE NOCASE ASC";

        return queryRaw(sql);
    }

    @Override
    public List<TripSelectionCity> selectHotSelectionCity() {
        // Hot values 1 and 3 count as hot for this list, which matches type 1 in
        // selectSpecialCity.
        String sql = "SELECT city_name,city_pinyin,iata_code FROM trip_domestic_flight_city_view  WHERE hot =1 OR hot =3  " +
                " ORDER BY  city_level DESC, city_pinyin COLLATE NOCASE ASC";

        return queryRaw(sql);
    }

    @Override
    public TripDomesticFlightCity selectCityByCityName(String cityName) {
        if (cityName == null || cityName.length() == 0) {
            return null;
        }
        try {
            // If several rows share the name, only the first row returned is used.
            List<TripDomesticFlightCity> flightCityList = mFlightCityDao.queryForEq("city_name", cityName);
            if ((flightCityList != null) && (flightCityList.size() > 0)) {
                return flightCityList.get(0);
            }

        } catch (Exception e) {

            UniApi.getLogger().e(TAG, e);

        }

        return null;
    }

    /**
     * Does nothing, so the helper this instance got is kept.
     */
    @Override
    public void release() {
    }

    /**
     * 从数据库查询数据
     */
    @Override
    public List<TripDomesticFlightCity> selectAll() {
        List<TripDomesticFlightCity> flightCityList = null;
        try {
            QueryBuilder<TripDomesticFlightCity, Integer> queryBuilder = mFlightCityDao.queryBuilder();
            // Every row is returned, sorted by pinyin ignoring case, with no filter.
            queryBuilder.orderBy("city_pinyin COLLATE NOCASE", true);
            PreparedQuery<TripDomesticFlightCity> prepareQuery = queryBuilder.prepare();
            flightCityList = mFlightCityDao.query(prepareQuery);
        } catch (Exception e) {

            UniApi.getLogger().e(TAG, e);

        }
        return flightCityList;
    }

    private List<TripSelectionCity> queryRaw(String sql, String... arguments) {
        List<TripSelectionCity> lcList = null;
        try {
            // Maps columns by position (name, pinyin, IATA code). Each field is set only if the
            // row has that column, so a query selecting two columns gives cities with no IATA
            // code.
            GenericRawResults<TripSelectionCity> results = mFlightCityDao.queryRaw(sql, new RawRowMapper<TripSelectionCity>() {
                @Override
                public TripSelectionCity mapRow(String[] colNames, String[] result) throws SQLException {
                    TripSelectionCity tripSelectionCity = new TripSelectionCity();

                    if (result.length > 0) {
                        tripSelectionCity.setName(result[0]);
                    }
                    if (result.length > 1) {
                        tripSelectionCity.setPinyin(result[1]);
                    }
                    if (result.length > 2) {
                        tripSelectionCity.setIataCode(result[2]);
                    }
                    return tripSelectionCity;
                }
            }, arguments);
            lcList = results.getResults();
        } catch (Exception e) {

            UniApi.getLogger().e(TAG, e);

        }

        return lcList;
    }

    @Override
    public List<TripDomesticFlightCity> selectCityByChar(char c) {
        QueryBuilder<TripDomesticFlightCity, Integer> queryBuilder = mFlightCityDao.queryBuilder();
        Where<TripDomesticFlightCity, Integer> andWhere = queryBuilder.where();
        List<TripDomesticFlightCity> lflightList = null;
        try {
            // The character is lowercased and used as a synonym prefix. For example, 'B' gives
            // "b%". Unlike the keyword searches, this pattern has no leading comma.
            String tempStr = new String(c + "").toLowerCase();
            andWhere.like("city_synonym", tempStr + "%");
            PreparedQuery<TripDomesticFlightCity> prepareQuery = queryBuilder.prepare();
            lflightList = mFlightCityDao.query(prepareQuery);
        } catch (Exception e) {

            UniApi.getLogger().e(TAG, e);

        }
        return lflightList;
    }

    @Override
    public List<TripDomesticFlightCity> selectSpecialCity(int type) {
        QueryBuilder<TripDomesticFlightCity, Integer> queryBuilder = mFlightCityDao.queryBuilder();
        Where<TripDomesticFlightCity, Integer> andWhere = queryBuilder.where();
        List<TripDomesticFlightCity> lflightList = null;
        try {
            // Type 1 selects hot values 1 or 3, and type 2 selects 2 or 3. A row with hot 3
            // therefore shows up for both types.
            if (type > 0) {
                if (type == 1) {
                    andWhere.eq("hot", 1).or().eq("hot", 3);
                } else if (type == 2) {
                    andWhere.eq("hot", 2).or().eq("hot", 3);
                }
            }

            // Results use the same level-then-pinyin order as the keyword search.
            queryBuilder.orderBy("city_level", false).orderBy("city_pinyin COLLATE NOCASE", true);
            PreparedQuery<TripDomesticFlightCity> prepareQuery = queryBuilder.prepare();
            lflightList = mFlightCityDao.query(prepareQuery);
        } catch (Exception e) {

            UniApi.getLogger().e(TAG, e);

        }
        return lflightList;
    }

    @Override
    public List<TripDomesticFlightNearCity> selectCityWithNearFlightCityBySearchKey(String searchKey, Boolean
            includeOnlyNearFlightCity) {
        if (searchKey == null || searchKey.length() == 0) {
            return null;
        }

        // The list is created up front, so a failure in the second query still returns whatever
        // the first query added.
        List<TripDomesticFlightNearCity> dataList = new ArrayList<TripDomesticFlightNearCity>();

        QueryBuilder<TripDomesticFlightNearCity, Integer> queryBuilderA = mNearFlightCityDao.queryBuilder();
        Where<TripDomesticFlightNearCity, Integer> andWhereA = queryBuilderA.where();
        try {

            String tmpStr = Utils.StringFilter(searchKey).toLowerCase();

            // A null or false flag also fetches the distance-0 rows. These are added first, so
            // they come before nearby cities in the result.
            if (includeOnlyNearFlightCity == null || !includeOnlyNearFlightCity) {
                // Combines the four-way OR on pinyin, synonym, name substring and IATA prefix with
                // distance = 0. Each group is sorted by pinyin on its own, not across both groups.
                andWhereA.and(andWhereA.like("city_pinyin", tmpStr + "%").or().like("city_synonym", "%," + tmpStr +
                        "%")
                        .or().like("city_name", "%" + tmpStr + "%").or().like("iata_code", tmpStr + "%"), andWhereA
                        .eq("distance", 0));

                queryBuilderA.orderBy("city_pinyin COLLATE NOCASE", true);
                PreparedQuery<TripDomesticFlightNearCity> prepareQuery = queryBuilderA.prepare();
                dataList.addAll(mNearFlightCityDao.query(prepareQuery));
            }

            // The second query repeats the same keyword match with distance > 0 and always runs. A
            // true flag therefore returns only the nearby rows.
            QueryBuilder<TripDomesticFlightNearCity, Integer> queryBuilderB = mNearFlightCityDao.queryBuilder();
            Where<TripDomesticFlightNearCity, Integer> andWhereB = queryBuilderB.where();
            andWhereB.and(andWhereB.like("city_pinyin", tmpStr + "%").or().like("city_synonym", "%," + tmpStr + "%")
                    .or().like("city_name", "%" + tmpStr + "%").or().like("iata_code", tmpStr + "%"), andWhereB.gt
                    ("distance", 0));

            queryBuilderB.orderBy("city_pinyin COLLATE NOCASE", true);
            PreparedQuery<TripDomesticFlightNearCity> prepareQuery = queryBuilderB.prepare();
            dataList.addAll(mNearFlightCityDao.query(prepareQuery));
        } catch (Exception e) {

            UniApi.getLogger().e(TAG, e);

        }

        return dataList;
    }

    @Override
    public List<TripDomesticFlightCity> selectFlightCityByIataCodes(String[] iataCodes) {
        if (iataCodes == null || iataCodes.length == 0) {
            return null;
        }
        QueryBuilder<TripDomesticFlightCity, Integer> queryBuilder = mFlightCityDao.queryBuilder();
        Where<TripDomesticFlightCity, Integer> andWhere = queryBuilder.where();
        try {
            // An IN query returns rows in database order, so the loop below puts them back in the
            // order of the input codes.
            andWhere.in("iata_code", iataCodes);
            List<TripDomesticFlightCity> tripDomesticFlightCities = mFlightCityDao.query(queryBuilder.prepare());
            List<TripDomesticFlightCity> newtripDomesticFlightCities = new ArrayList<TripDomesticFlightCity>(
                    tripDomesticFlightCities.size());
            // Output follows the input codes. For example, ["SHA","PEK"] returns the SHA row
            // first. A code listed twice adds its city twice, null codes are skipped, and codes
            // with no row add nothing.
            for(String iataCode : iataCodes){
                for(TripDomesticFlightCity tripDomesticFlightCity : tripDomesticFlightCities){
                    if(iataCode != null && iataCode.equals(tripDomesticFlightCity.getIataCode())){
                        newtripDomesticFlightCities.add(tripDomesticFlightCity);
                    }
                }
            }
            return newtripDomesticFlightCities;
        } catch (Exception ex) {
            // Unlike most methods here, a failure is rethrown unchecked instead of being logged
            // and turned into null.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public TripDomesticFlightCity[] selectCityListByCityName(String...citynames) {
        if(citynames == null){
            return null;
        }
        // Each slot lines up with the name at the same index. A slot stays null when no row has
        // that name.
        TripDomesticFlightCity[] cityCodes = new TripDomesticFlightCity[citynames.length];
        QueryBuilder<TripDomesticFlightCity, Integer> queryBuilder = mFlightCityDao.queryBuilder();
        Where<TripDomesticFlightCity, Integer> andWhere = queryBuilder.where();
        try {
            // Builds a chain of ORs. For example, ("Beijing","Shanghai") becomes city_name =
            // 'Beijing' OR city_name = 'Shanghai'.
            for(int i=0;i<citynames.length;i++){
                if(i==0){
                    andWhere.eq("city_name",citynames[i]);
                }else {
                    andWhere.or().eq("city_name",citynames[i]);
                }
            }
            PreparedQuery<TripDomesticFlightCity> prepareQuery = queryBuilder.prepare();
            List<TripDomesticFlightCity> cityList = mFlightCityDao.query(prepareQuery);
            // Every slot whose name equals the row's name gets that row, so a name passed twice
            // fills both slots. If two rows share a name, the later row in the results overwrites
            // the earlier one.
            for(int i=0;i<cityList.size();i++){
                TripDomesticFlightCity city = cityList.get(i);
                for(int j = 0;j<citynames.length;j++){
                    if(city.getCityName().equals(citynames[j]))
                        cityCodes[j] = city;
                }
            }
            return cityCodes;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
