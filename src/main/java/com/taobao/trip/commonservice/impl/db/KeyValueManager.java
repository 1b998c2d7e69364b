/*
 * Stores key/value pairs in a KeyValue table, using an OrmLite helper class that the caller
 * chooses. Helpers are shared across instances through a static map keyed by helper class. Each
 * map entry holds one helper instance and a reference count. getHelper() creates or reuses the
 * helper and increments the count; release() decrements it and closes the helper at zero. The
 * constructor acquires the helper once, so each manager should call release() once when done.
 * Writes are synchronized on the manager, but reads are not.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.taobao.trip.commonservice.db.IKeyValueManager;
import com.taobao.trip.commonservice.db.bean.KeyValue;

import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyValueManager implements IKeyValueManager {
	private Dao<KeyValue, String> mKeyValueDao;
	private Context ctx;
	private Class<? extends OrmLiteSqliteOpenHelper> mDatabaseHelperClass = null;

	public KeyValueManager(Context ctx,
			Class<? extends OrmLiteSqliteOpenHelper> clz) {
		this.ctx = ctx;
		mDatabaseHelperClass = clz;
		try {
			OrmLiteSqliteOpenHelper databaseHelper = getHelper();
			mKeyValueDao = databaseHelper.getDao(KeyValue.class);
		} catch (SQLException e) {
			Log.w("", e);
		} catch (Exception e){
			Log.w("StackTrace", e);
		}
	}

	/**
	 * One holder per helper class. Both getHelper and release synchronize on this map itself.
	 */
	private static Map<Class<? extends OrmLiteSqliteOpenHelper>, DBHolder> mHelperMap = new HashMap<Class<? extends OrmLiteSqliteOpenHelper>, KeyValueManager.DBHolder>();

	/**
	 * count is the number of acquisitions not yet released. instance becomes null once count drops
	 * to zero.
	 */
	public class DBHolder {
		OrmLiteSqliteOpenHelper instance;
		int count = 0;
	}

	private OrmLiteSqliteOpenHelper getHelper() {
		synchronized (mHelperMap) {
			DBHolder holder = mHelperMap.get(mDatabaseHelperClass);
			// A holder left at count 0 by release() is replaced by a fresh holder with a new
			// helper, because its old instance was closed. Example: acquire, acquire (count 2),
			// release twice (count 0, closed), then acquire again gives a new helper with count 1.
			if (holder == null || holder.count == 0 || holder.instance == null) {
				holder = new DBHolder();
				holder.instance = getOpenHelperIntance(mDatabaseHelperClass);
				holder.count = 1;
				mHelperMap.put(mDatabaseHelperClass, holder);
			} else {
				holder.count++;
			}
			return holder.instance;
		}
	}

	/**
	 * Calls the helper class's public Context constructor by reflection and wraps any failure in
	 * IllegalStateException. The manager's constructor catches this as a generic Exception and
	 * logs it, which leaves mKeyValueDao null.
	 */
	private OrmLiteSqliteOpenHelper getOpenHelperIntance(
			Class<? extends OrmLiteSqliteOpenHelper> openHelperClass) {

		Constructor<?> constructor;
		try {
			constructor = openHelperClass.getConstructor(Context.class);
		} catch (Exception e) {
			throw new IllegalStateException(
					"Could not find constructor that takes a Context argument for helper class "
							+ openHelperClass, e);
		}

		try {
			return (OrmLiteSqliteOpenHelper) constructor.newInstance(ctx);
		} catch (Throwable t) {
			throw new IllegalStateException(
					"Could not construct instance of helper class "
							+ openHelperClass, t);
		}
	}

	@Override
	public synchronized void add(String key, String val) {
		KeyValue keyValue = new KeyValue();
		keyValue.setKey(key);
		keyValue.setValue(val);
		try {
			// createOrUpdate updates the row with the same id if there is one and otherwise
			// inserts. Adding the same key twice therefore keeps a single row.
			mKeyValueDao.createOrUpdate(keyValue);
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}

	}

	@Override
	public String get(String key) {
		// Null is returned for an empty key, a missing key, or a query failure, so the caller
		// cannot tell these cases apart.
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		try {
			List<KeyValue> list = mKeyValueDao.queryForEq("key", key);
			if (list != null && list.size() > 0) {
				KeyValue selectedKeyValue = list.get(0);
				return selectedKeyValue.getValue();
			}
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
		return null;
	}

	@Override
	public synchronized void del(String key) {
		try {
			mKeyValueDao.deleteById(key);
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
	}

	@Override
	public List<KeyValue> getAll() {
		try {
			List<KeyValue> list = mKeyValueDao.queryForAll();
			return list;
		} catch (Exception e) {
			Log.w("StackTrace", e);
			return null;
		}
	}

	@Override
	public void release() {
		synchronized (mHelperMap) {
			DBHolder holder = mHelperMap.get(mDatabaseHelperClass);
			if (holder == null) {
				return;
			}
			holder.count--;
			// Clamping to zero keeps extra release() calls from driving the count negative. The
			// closed instance is nulled so that getHelper builds a new one.
			if (holder.count <= 0) {
				holder.count = 0;
				if (holder.instance != null) {
					holder.instance.close();
					holder.instance = null;
				}
			}
		}
	}

}
