/*
 * Opens the trip_biz.db SQLite database through ORMLite. It creates the key-value and trip-message
 * tables when the database is first made or its version rises. It hands out DAOs for both tables,
 * each created on first request and cached on the helper after that.
 */
package mivevan.android.launcher.btrip.old_commonservice.db;

import com.taobao.trip.commonservice.db.bean.KeyValue;
import com.taobao.trip.commonservice.db.bean.TripMessage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class TripDatabaseHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "trip_biz.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * database.
	 */
	private static final int DATABASE_VERSION = 3;

	private Dao<KeyValue, String> mKeyValueDao = null;
	private Dao<TripMessage, Integer> mTripMessageDao = null;


	public TripDatabaseHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {

			TableUtils.createTableIfNotExists(connectionSource, KeyValue.class);
			TableUtils.createTableIfNotExists(connectionSource, TripMessage.class);

		} catch (SQLException e) {
			Log.w("StackTrace",e);
		}
	}
	/**
	 * Only adds tables that do not exist yet; tables already present keep their columns and rows,
	 * so changing the schema of an existing table needs extra steps here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {

            try {
                TableUtils.createTableIfNotExists(connectionSource, KeyValue.class);
                TableUtils.createTableIfNotExists(connectionSource, TripMessage.class);
            } catch (SQLException e) {
                Log.w("StackTrace", e);
            }
	}

	/**
	 * The DAO is fetched on the first call and kept on this helper, so later calls return the same
	 * object.
	 */
	public Dao<KeyValue, String> getKeyValueDao() throws SQLException {
		if (mKeyValueDao == null) {
			mKeyValueDao = getDao(KeyValue.class);
		}
		return mKeyValueDao;
	}

	public Dao<TripMessage, Integer> geTripMessageDao() throws SQLException {
		if (mTripMessageDao == null) {
			mTripMessageDao = getDao(TripMessage.class);
		}
		return mTripMessageDao;
	}


}
