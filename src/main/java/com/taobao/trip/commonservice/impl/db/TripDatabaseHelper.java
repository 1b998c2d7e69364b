/*
 * OrmLite helper for trip_biz.db, which holds the KeyValue and TripMessage tables. onCreate and
 * onUpgrade both create only the tables that are missing, so an upgrade keeps existing rows and
 * schemas unchanged. Each of the two DAO getters caches its DAO on first use.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.taobao.trip.commonservice.db.bean.KeyValue;
import com.taobao.trip.commonservice.db.bean.TripMessage;

import java.sql.SQLException;

public class TripDatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME   = "trip_biz.db";
    
    /**
     * Raising this runs onUpgrade, which adds missing tables but does not alter existing columns.
     */
    private static final int DATABASE_VERSION = 3;

    // KeyValue ORM管理类
    private Dao<KeyValue, String> mKeyValueDao = null;
    // Message ORM管理类
    private Dao<TripMessage, Integer> mTripMessageDao = null;

    /**
     * This public Context constructor is what KeyValueManager's reflective getConstructor(Context)
     * lookup needs when this class is passed to it.
     */
    public TripDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource source) {
		try {
			// Uses the inherited connectionSource field instead of the source parameter.
			TableUtils.createTableIfNotExists(connectionSource, KeyValue.class);
			TableUtils.createTableIfNotExists(connectionSource, TripMessage.class);
		} catch (SQLException e) {
            Log.w("StackTrace", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) {
		try {
			// Same calls as onCreate, so an upgrade from any older version only adds tables that
			// did not exist before.
			TableUtils.createTableIfNotExists(connectionSource, KeyValue.class);
			TableUtils.createTableIfNotExists(connectionSource, TripMessage.class);
		} catch (SQLException e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * Fetches the DAO from the superclass on the first call and returns the cached object
     * afterwards.
     */
    public Dao<KeyValue, String> getKeyValueDao() throws SQLException {
        if (mKeyValueDao == null) {
            mKeyValueDao = getDao(KeyValue.class);
        }

        return mKeyValueDao;
    }

    /**
     * Same caching pattern for the TripMessage DAO.
     */
    public Dao<TripMessage, Integer> geTripMessageDao() throws SQLException {
        if (mTripMessageDao == null) {
        	mTripMessageDao = getDao(TripMessage.class);
        }

        return mTripMessageDao;
    }

}
