/*
 * Manages the process-wide SQLite helper for the trip_train.db file, which holds the train station
 * table. getHelper returns one lazily built instance bound to the application context. onCreate
 * builds the table, and onUpgrade drops and rebuilds it, which discards stored stations on any
 * version change. DAOs are cached per entity simple class name.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.taobao.trip.commonservice.db.bean.TripTrainStation;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class TrainDatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * This is the database file name passed to the superclass constructor.
	 */
	private final static String TABLE_NAME = "trip_train.db";
	private static TrainDatabaseHelper instance;

	private TrainDatabaseHelper(Context context) {
		// Raising the version above 4 triggers onUpgrade, which drops and recreates the station
		// table.
		super(context, TABLE_NAME, null, 4);
	}

	private Map<String, Dao> daos = new HashMap<String, Dao>();

	// 火车站ORM管理类
	private Dao<TripTrainStation, Integer> mTrainStationDao = null;

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource source) {
		try {
			TableUtils.createTable(source, TripTrainStation.class);
		} catch (SQLException e) {
			Log.w("StackTrace", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource source,
			int oldVersion, int newVersion) {
		try {
			// ignoreErrors is true, so a missing table does not stop the rebuild.
			TableUtils.dropTable(source, TripTrainStation.class, true);
			onCreate(database, source);
		} catch (SQLException e) {
			Log.w("StackTrace", e);
		}
	}

	/**
	 * Uses the application context so the singleton does not keep the caller's context alive. The
	 * class lock covers the creation step, so concurrent callers all receive the same instance.
	 */
	public static TrainDatabaseHelper getHelper(Context context) {
		synchronized (TrainDatabaseHelper.class) {
			Context appConext = context.getApplicationContext();
			if (instance == null) {
				synchronized (TrainDatabaseHelper.class) {
					if (instance == null)
						instance = new TrainDatabaseHelper(appConext);
				}
			}

			return instance;
		}
	}

	@Override
	public synchronized Dao getDao(Class clazz) throws SQLException {
		Dao dao = null;
		String className = clazz.getSimpleName();

		if (daos.containsKey(className)) {
			dao = daos.get(className);
		}
		if (dao == null) {
			dao = super.getDao(clazz);
			daos.put(className, dao);
		}
		return dao;
	}

	@Override
	public void close() {
		super.close();
	}

	public Dao<TripTrainStation, Integer> getTrainStationDao()
			throws SQLException {
		if (mTrainStationDao == null) {
			mTrainStationDao = getDao(TripTrainStation.class);
		}
		return mTrainStationDao;
	}

}
