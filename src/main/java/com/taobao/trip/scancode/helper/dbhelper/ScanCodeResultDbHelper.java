/*
 * Opens the version 1 SQLite database through ORMLite, creates the scan result table when the
 * database is first created, and caches a single DAO for it. onUpgrade is empty, so raising
 * DATABASE_VERSION leaves the existing table as it is. close() also unregisters the cached DAO
 * from DaoManager.
 */
package com.taobao.trip.scancode.helper.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.taobao.trip.scancode.model.ScanCodeDataSaveBean;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;

public class ScanCodeResultDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "trip_scan_history_result_cache.db";

    private static final int DATABASE_VERSION = 1;

    /**
     * DAO keyed by a String id, fetched on first use.
     */
    private Dao<ScanCodeDataSaveBean, String> mScanCodeResultsList = null;

    public ScanCodeResultDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

        try {
            // A failure here is only logged, so later queries would run against a missing table.
            TableUtils.createTable(connectionSource, ScanCodeDataSaveBean.class);
        } catch (Exception e) {
            UniApi.getLogger().e("scancode", e.toString());
        }
    }

    @Override
    public void close() {
        super.close();

        if (mScanCodeResultsList != null) {
            // Removes the DAO from DaoManager's cache for this connection source after the helper
            // closes.
            DaoManager.unregisterDao(connectionSource, mScanCodeResultsList);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {

    }

    public Dao<ScanCodeDataSaveBean, String> getmScanCodeResultsListListDao() throws SQLException {
        if (mScanCodeResultsList == null) {
            mScanCodeResultsList = getDao(ScanCodeDataSaveBean.class);
        }

        return mScanCodeResultsList;
    }
}
