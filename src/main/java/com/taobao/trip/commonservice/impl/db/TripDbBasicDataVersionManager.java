/*
 * Reads BasicDataVersion rows through a DAO taken from the shared DatabaseHelper, which the
 * constructor obtains via OpenHelperManager. Failures are logged through UniApi's logger and yield
 * null. None of the methods shown releases the helper.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.taobao.trip.commonservice.db.ITripDbBasicDataVersionManager;
import com.taobao.trip.commonservice.db.bean.BasicDataVersion;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.List;

public class TripDbBasicDataVersionManager implements ITripDbBasicDataVersionManager {
    private DatabaseHelper databaseHelper = null;
    private Context ctx;
    private Dao<BasicDataVersion, Integer> basicDataVersionDao;

    public TripDbBasicDataVersionManager(Context context) {
        ctx = context;
        try {
            basicDataVersionDao = getHelper().getDao(BasicDataVersion.class);
        } catch (Exception e) {
            UniApi.getLogger().e("TripDbBasicDataVersionManager",e);
        }
    }

    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(ctx, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    public List<BasicDataVersion> selectAllBizType() {
        try {
            // The builder has no where clause, so every row in the table is returned.
            PreparedQuery<BasicDataVersion> prepare = basicDataVersionDao.queryBuilder().prepare();
            return basicDataVersionDao.query(prepare);
        } catch (SQLException e) {
            UniApi.getLogger().e("TripDbBasicDataVersionManager",e);
        }
        return null;
    }

    /**
     * Returns null on every call, whatever the table holds.
     */
    @Override
    public String selectDbVersion() {
        return null;
    }

}
