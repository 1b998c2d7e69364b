/*
 * A data-access layer that stores the hot and common city lists in the city table and reads them
 * back. saveCity replaces the table's contents, writing each city with a hot flag of 1 or 0. The
 * two query methods filter on that flag and sort by pinyin, and getCity turns both results back
 * into a CitysVO. It shares its database helper, and so its connection, with anything else that
 * uses CityDBHelper.
 */
package com.taobao.trip.commonbusiness.model.poiCitySelection.DB;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.taobao.trip.commonbusiness.model.poiCitySelection.CityInfoVO;
import com.taobao.trip.commonbusiness.model.poiCitySelection.CitysVO;

import mivevan.android.context.StaticContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class JourneyCityDaoimpl {
    private static final String TAG = "journey_city_dao_impl";
    private Context mContext;
    private CityDBHelper mJourneyRouteDBHelper;
    private Dao<CityModel, Integer> mCitylistDao;
    private static JourneyCityDaoimpl cityDaoimpl;

    /**
     * If fetching the DAO fails, the exception is logged and mCitylistDao stays null.
     */
    public JourneyCityDaoimpl(Context context) {
        mContext = context;
        mJourneyRouteDBHelper = CityDBHelper.getHelper(context);
        try {
            mCitylistDao = mJourneyRouteDBHelper.getmCitylist();
        } catch (SQLException e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Built the first time it is called, from the application context that StaticContext supplies,
     * and reused afterwards.
     */
    public static JourneyCityDaoimpl getInsance() {
        if (cityDaoimpl == null) {
            Context context = StaticContext.context();
            cityDaoimpl = new JourneyCityDaoimpl(context.getApplicationContext());
        }
        return cityDaoimpl;
    }


    /**
     * Returns false for null input or for any exception thrown while the table is reset or the
     * batch runs. A null hot or common list is one such case, because the loops below would throw.
     */
    public boolean saveCity(CitysVO citys) {
        if (citys == null) {
            return false;
        }
        final List<CityInfoVO> hotCityList = citys.getHotCityList();
        final List<CityInfoVO> cityList = citys.getCommonCityList();
        try {
            // Normally the helper is already set by the constructor, so the else branch runs: the
            // table is dropped and recreated so rows from an earlier save cannot survive.
            if (mJourneyRouteDBHelper == null) {
                mJourneyRouteDBHelper = CityDBHelper.getHelper(mContext);
            } else {
                TableUtils.dropTable(mJourneyRouteDBHelper.getConnectionSource(), CityModel.class, true);
                TableUtils.createTableIfNotExists(mJourneyRouteDBHelper.getConnectionSource(), CityModel.class);
            }
            // All inserts go through one batch call rather than as separate standalone statements.
            mCitylistDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (CityInfoVO city : hotCityList) {
                        // Hot cities are stored with hot=1, which is the value getHotCityList
                        // filters on.
                        CityModel citylist = convertCityInfoVOToCityModel(city, 1);
                        // A failure on one row is logged and skipped, so the remaining cities are
                        // still written.
                        try {
                            mCitylistDao.createOrUpdate(citylist);
                        } catch (SQLException e) {
                            Log.w(TAG, e);
                        }
                    }
                    for (CityInfoVO cityInfoVO : cityList) {
                        // Common cities get hot=0, which getCommonCityList matches.
                        CityModel ch = convertCityInfoVOToCityModel(cityInfoVO, 0);
                        try {
                            mCitylistDao.createOrUpdate(ch);
                        } catch (SQLException e) {
                            Log.w(TAG, e);
                        }
                    }
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            Log.w(TAG, e);
            return false;
        }

    }

    /**
     * Returns rows with hot=1 in ascending city_pinyin order, or null after an SQLException.
     */
    public List<CityModel> getHotCityList() {

        try {
            QueryBuilder<CityModel, Integer> builder = mCitylistDao.queryBuilder();//查询
            builder.where().eq("hot", 1);
            builder.orderBy("city_pinyin", true);
            PreparedQuery<CityModel> query = builder.prepare();
            return mCitylistDao.query(query);
        } catch (SQLException e) {
            Log.w(TAG, e);
            return null;
        }
    }

    /**
     * Same query as getHotCityList but for hot=0, again sorted by ascending pinyin, with null on
     * error.
     */
    public List<CityModel> getCommonCityList() {
        try {
            QueryBuilder<CityModel, Integer> builder = mCitylistDao.queryBuilder();//查询
            builder.where().eq("hot", 0);
            builder.orderBy("city_pinyin", true);
            PreparedQuery<CityModel> query = builder.prepare();
            return mCitylistDao.query(query);
        } catch (SQLException e) {
            Log.w(TAG, e);
            return null;
        }
    }

    /**
     * Both query results are iterated directly, so this relies on both returning lists. A city
     * saved as hot comes back in hotCityList in pinyin order.
     */
    public CitysVO getCity() {
        CitysVO citysVO = new CitysVO();
        List<CityModel> hotCityModel = getHotCityList();
        List<CityModel> commonCityModel = getCommonCityList();
        List<CityInfoVO> hotCity = new ArrayList<CityInfoVO>();
        List<CityInfoVO> generalCity = new ArrayList<CityInfoVO>();
        for (CityModel cm : hotCityModel) {
            CityInfoVO cityInfoVO = convertCityModelToCityInfoVO(cm);
            hotCity.add(cityInfoVO);
        }

        for (CityModel cm : commonCityModel) {
            CityInfoVO cityInfoVO = convertCityModelToCityInfoVO(cm);
            generalCity.add(cityInfoVO);
        }
        citysVO.setHotCityList(hotCity);
        citysVO.setCommonCityList(generalCity);
        return citysVO;
    }


    /**
     * Copies name, code and pinyin. The hot flag is dropped because the list the result is placed
     * in already shows it. Null input gives null.
     */
    public CityInfoVO convertCityModelToCityInfoVO(CityModel cityModel) {
        if (cityModel != null) {
            CityInfoVO city = new CityInfoVO();
            city.setCityName(cityModel.getCityName());
            city.setCityCode(cityModel.getCity_code());
            city.setPinyin(cityModel.getCity_pinyin());
            return city;
        }
        return null;
    }

    /**
     * Pass 1 for hot cities and 0 for common ones; no other value is read back by the queries.
     * Null input gives null.
     */
    public CityModel convertCityInfoVOToCityModel(CityInfoVO infoVO, int hot) {
        if (infoVO != null) {
            CityModel cityModel = new CityModel();
            cityModel.setCityName(infoVO.getCityName());
            cityModel.setCity_code(infoVO.getCityCode());
            cityModel.setCity_pinyin(infoVO.getPinyin());
            cityModel.setHot(hot);
            return cityModel;
        }
        return null;
    }

    /**
     * Closes the shared helper, which also affects any other user of CityDBHelper.getHelper.
     */
    public void close() {
        if (mJourneyRouteDBHelper != null) {
            mJourneyRouteDBHelper.close();
        }
    }
}
