/*
 * Stores string key-value pairs through an ORMLite DAO, and all manager instances share one open
 * helper per helper class. Each constructor takes a reference on that helper through getHelper,
 * and each release gives one back. When the count reaches zero the helper is closed, and the next
 * constructor builds a fresh one by reflection. The static helper map is guarded by locking on
 * itself, while add and del lock on the individual manager. Read and write failures are logged and
 * turned into null results or no-ops instead of exceptions.
 */
package mivevan.android.launcher.btrip.old_commonservice.db;

import com.taobao.trip.commonservice.db.bean.KeyValue;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyValueManager implements IKeyValueManager {


    private Dao<KeyValue, String> mKeyValueDao;

    private Context ctx;

    private Class<? extends OrmLiteSqliteOpenHelper> mDatabaseHelperClass;

    private static Map<Class<? extends OrmLiteSqliteOpenHelper>, DBHolder> mHelperMap = new HashMap<Class<? extends OrmLiteSqliteOpenHelper>, KeyValueManager.DBHolder>();

    public class DBHolder {
        OrmLiteSqliteOpenHelper instance;
        int count;
    }

    public KeyValueManager(Context context,
                           Class<? extends OrmLiteSqliteOpenHelper> cls) {
        this.ctx = context;
        this.mDatabaseHelperClass = cls;
        try {
            mKeyValueDao = getHelper().getDao(KeyValue.class);
        } catch (SQLException e) {
            Log.w("", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    private OrmLiteSqliteOpenHelper getHelper() {

        synchronized (mHelperMap) {
            DBHolder holder = mHelperMap.get(mDatabaseHelperClass);
            // A holder whose count fell to zero or whose helper was closed is replaced, not
            // reused. For example, two managers raise the count to 2; releasing both drops it to 0
            // and closes the helper, so a third manager opens a new helper with count 1.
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

    private OrmLiteSqliteOpenHelper getOpenHelperIntance(
            Class<? extends OrmLiteSqliteOpenHelper> openHelperClass) {
        Constructor<?> constructor;
        try {

            // The helper class needs a public constructor that takes only a Context, as
            // TripDatabaseHelper has. Otherwise an IllegalStateException is thrown, which the
            // KeyValueManager constructor catches and logs, leaving the DAO unset.
            constructor = openHelperClass
                    .getConstructor(Context.class);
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
    public synchronized void add(String key, String value) {

        KeyValue keyValue = new KeyValue();
        keyValue.setKey(key);
        keyValue.setValue(value);
        try {
            mKeyValueDao.createOrUpdate(keyValue);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    @Override
    public String get(String key) {

        // A null or empty key returns null without touching the database.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            // Matches on the column named key and returns the value of the first row; no match or
            // a query error gives null.
            List<KeyValue> keyValues = mKeyValueDao.queryForEq("key", key);
            if (keyValues != null && keyValues.size() > 0) {
                return keyValues.get(0).getValue();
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
            return mKeyValueDao.queryForAll();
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
            // Clamps at zero so extra release calls cannot push the count below zero, and closes
            // the helper only once no manager holds it.
            if (--holder.count <= 0) {
                holder.count = 0;
                if (holder.instance != null) {
                    holder.instance.close();
                    holder.instance = null;
                }
            }
        }
    }
}
