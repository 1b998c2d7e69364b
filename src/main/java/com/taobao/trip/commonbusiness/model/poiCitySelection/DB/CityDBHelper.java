/*
 * An ORMLite SQLite helper for the city database file, shared process-wide as a single instance
 * keyed to the application context. The first open creates the CityModel table. The DAO for that
 * table is created lazily, cached, and unregistered again when the helper closes.
 */
package com.taobao.trip.commonbusiness.model.poiCitySelection.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class CityDBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "trip_journey_city.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Cached DAO filled by getmCitylist on first use; close() unregisters it from DaoManager.
     */
    private Dao<CityModel, Integer> mCitylist = null;

    /**
     * The single shared helper; getHelper creates it once and returns it on every later call.
     */
    private static CityDBHelper instance = null;



    public CityDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A failure here is only logged, so the database still opens but may lack the table.
            TableUtils.createTable(connectionSource, CityModel.class);
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * The version is 1 and nothing is migrated, so a version bump would leave existing tables
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    @Override
    public void close() {
        super.close();
        // The DAO is unregistered after the connection closes, so DaoManager does not hand back a
        // DAO bound to the closed source.
        if (mCitylist != null) {
            DaoManager.unregisterDao(connectionSource, mCitylist);
        }
    }

    public static CityDBHelper getHelper(Context context) {
        // Keeping only the application context means the shared helper does not hold on to an
        // Activity.
        context = context.getApplicationContext();
        // Creation happens under the class lock, so concurrent first callers end up with the same
        // instance.
        synchronized (CityDBHelper.class) {
            if (instance == null) {
                synchronized (CityDBHelper.class) {
                    if (instance == null) {
                        instance = new CityDBHelper(context);
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized Dao getDao(Class claz) throws SQLException {
        return super.getDao(claz);
    }

    public Dao<CityModel, Integer> getmCitylist() throws SQLException {
        if (mCitylist == null) {
            mCitylist = getDao(CityModel.class);
        }
        return mCitylist;
    }

}
