/*
 * Prepares a prebuilt SQLite database bundled in the app's assets and hands out ORMLite DAOs over
 * it. The first instance built in a process runs initInternal under the shared write lock. It
 * reuses an existing copy if it passes the version, size or md5 and integrity checks. Otherwise it
 * copies the asset to internal storage or to the external files area, tries the other location if
 * that fails, and records the app version and chosen location in preferences. connectDB then reads
 * that recorded location and, for "sdcard", points ORMLite's connection source at the external
 * copy. getDao and execSQL take the read lock, so they wait while a copy is in progress.
 */
package com.taobao.trip.commonservice.impl.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.db.bean.DivisionArea;
import com.taobao.trip.commonservice.db.bean.DivisionCity;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import com.taobao.trip.commonservice.db.bean.TripAirline;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightNearCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainStation;
import com.taobao.trip.commonservice.db.bean.TripGlobalCountry;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightCity;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightSuggestCity;
import com.taobao.trip.commonservice.impl.db.checker.DatabaseIntegrityChecker;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Database helper which copies the bundled database from the assets and provides the DAOs
 * for the app.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    // name of the database file for your application
    private static final String DATABASE_NAME = "trip.db";

    /**
     * Stays 1 because onCreate and onUpgrade are empty; schema and data come only from the copied
     * asset file.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Holds the app version recorded at the last successful copy; needCopyDbWhenAppUpdate compares
     * it with the running version.
     */
    private static final String SP_FLAG_KEY = "database_helper_flag";

    /**
     * Holds "sdcard" when the copy lives in the external files area and an empty string for
     * internal storage; initInternal and connectDB both read it.
     */
    private static final String DB_LOCATION_FLAG = "database_helper_location";

    /**
     * Instance state set by initInternal and overwritten by connectDB from the stored location, so
     * after construction it reflects the recorded location rather than the last copy attempt.
     */
    private boolean isSdcard;
    private File dbFile;
    private SQLiteDatabase sdcardDatabase;

    /**
     * Process-wide flag; getAndSet in the constructor lets only the first instance run
     * initInternal, even if that run failed to produce a valid file.
     */
    private static AtomicBoolean sInitFlag = new AtomicBoolean(false);

    /**
     * Each DAO is created on first use by its getter and then reused by this instance.
     */
    private Dao<TripDomesticTrainStation, Integer> mTrainStationDao = null;
    private Dao<TripDomesticTrainCity, Integer> mTrainCityDao = null;
    private Dao<TripDomesticFlightCity, Integer> mFlightCityDao = null;

    private Dao<TripGlobalFlightSuggestCity, Integer> mGlobalSuggestFlightCityDao = null;
    private Dao<TripGlobalFlightCity, Integer> mGlobalFlightCityDao = null;
    private Dao<TripDomesticFlightNearCity, Integer> mNearFlightCityDao = null;

    private Dao<TripAirline,Integer> mTripAirlineDao = null;
    private Dao<DivisionProvince,Integer> mDivisionProvinceDao = null;
    private Dao<DivisionCity,Integer> mDivisionCityDao = null;
    private Dao<DivisionArea,Integer> mDivisionAreaDao = null;
    private Dao<TripGlobalCountry,Integer> mTripGlobalCountryDao = null;
    /**
     * Static, so copying in one instance blocks getDao and execSQL in every instance; copying
     * takes the write lock, readers the read lock.
     */
    private static ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    public static boolean sHasInited = true;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        UniApi.getLogger().d(TAG, "constructor");
        // Later instances skip copying entirely and rely on the file and preferences left by the
        // first run.
        if (!sInitFlag.getAndSet(true)) {
            UniApi.getLogger().d(TAG, "initInternal");
            initInternal(context);
        } else {
            UniApi.getLogger().d(TAG, "has initInternal");
        }
        // Runs after initInternal so the location written by updateDbVersion is the one read back
        // here.
        connectDB(context);
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        D d;
        // The read lock makes DAO creation wait until any copy holding the write lock has finished
        // writing the file.
        rwl.readLock().lock();
        try{
            d = super.getDao(clazz);
        }finally {
            rwl.readLock().unlock();
        }
        return d;
    }

    public static void init(Context context) {
        // Building the helper once copies the bundled database from the assets (initInternal).
        OpenHelperManager.getHelper(context, DatabaseHelper.class);
        // releaseHelper drops the reference from getHelper, so the instance is not kept open after
        // the copy.
        OpenHelperManager.releaseHelper();
    }

    private void initInternal(Context context) {
        rwl.writeLock().lock();
        try {
            // An empty default means internal storage unless a previous run recorded "sdcard".
            String location = FSharedPreferences.getDefaultSharedPreferences().getString(DB_LOCATION_FLAG, "");
            isSdcard = "sdcard".equals(location);
            // Falls back to the external area when FileUtil reports less than 8 usable in the data
            // directory, even if internal was recorded.
            if (!isSdcard && FileUtil.getUsableSpace(Environment.getDataDirectory()) < 8) {
                isSdcard = true;
            }

            UniApi.getLogger().d(TAG, "initInternal isSdcard " + isSdcard);
            // An existing copy that is present, current and intact ends initialisation without
            // copying or rewriting the preferences.
            if (checkDataBase(context, isSdcard)) {
                return;
            }
            dbFile = getDataBaseFile(context, isSdcard);

            try {
                copyDataBase(context, dbFile);
                // Version and location are recorded only when the fresh copy passes the integrity
                // check; a failed check falls through to the other location just like an
                // IOException.
                if (DatabaseIntegrityChecker.checkDatabaseIntegrity(dbFile)) {
                    updateDbVersion(context, isSdcard);
                    return;
                }
            } catch (IOException e) {
                UniApi.getLogger().e(TAG, "copyDataBase error1: " + location, e);
                Log.e(TAG, "copyDataBase error1: " + location, e);
            }



            // The retry on internal storage happens only when at least 8 is usable there;
            // otherwise the user may be warned and no copy is recorded.
            if (isSdcard) {//sdcard 拷贝失败，尝试拷贝到内部
                if (FileUtil.getUsableSpace(Environment.getDataDirectory()) >= 8) {
                    UniApi.getLogger().d(TAG, "initIternal from sdcard failed, try copy to internal");
                    isSdcard = false;
                    dbFile = getDataBaseFile(context, isSdcard);

                    try {
                        copyDataBase(context, dbFile);
                        if (DatabaseIntegrityChecker.checkDatabaseIntegrity(dbFile)) {
                            updateDbVersion(context, isSdcard);
                        } else {
                            alertError();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        alertError();
                        UniApi.getLogger().e(TAG, "copyDataBase error2: " + location, e);
                        Log.e(TAG, "copyDataBase error2: " + location, e);
                    }
                } else {
                    alertError();
                }

            } else {//internal 拷贝失败，尝试到 sdcard
                // The internal-to-external retry runs without any free-space check.
                UniApi.getLogger().d(TAG, "initIternal from internal failed, try copy to sdcard");
                isSdcard = true;
                dbFile = getDataBaseFile(context, isSdcard);

                try {
                    copyDataBase(context, dbFile);
                    if (DatabaseIntegrityChecker.checkDatabaseIntegrity(dbFile)) {
                        updateDbVersion(context, isSdcard);
                    } else {
                        alertError();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    alertError();
                    UniApi.getLogger().e(TAG, "copyDataBase error2: " + location, e);
                    Log.e(TAG, "copyDataBase error2: " + location, e);
                }
            }
        }finally {
            rwl.writeLock().unlock();
        }
    }

    private void connectDB(Context context){
        // Reading the preference again means the location comes from the last successful
        // updateDbVersion, not from the isSdcard value left by initInternal.
        final String location = FSharedPreferences.getDefaultSharedPreferences().getString(DB_LOCATION_FLAG, "");
        isSdcard = "sdcard".equals(location);
        if(isSdcard){
            dbFile = getDataBaseFile(context, true);
            // Opened for writing too: the browse history is stored in this copy.
            sdcardDatabase = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            // Replacing the inherited connectionSource makes ORMLite DAOs use the external copy;
            // for internal storage the superclass source on DATABASE_NAME is kept.
            connectionSource = new AndroidConnectionSource(sdcardDatabase);
        }
    }

    /**
     * On the sdcard the helper's database is the copy there, not a file of the same name in the
     * app's own folder.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        return isSdcard ? sdcardDatabase : super.getReadableDatabase();
    }

    private static void alertError() {
        // Only warns when FileUtil reports less than 10 usable in the data directory, so copy
        // failures with enough space stay silent apart from logs.
        if (FileUtil.getUsableSpace(Environment.getDataDirectory()) < 10) {
            final Activity activity = RunningPageStack.getTopActivity();
            if (activity == null || activity.isFinishing()) {
                // Posting to the main looper lets the toast be shown even when a copy fails on a
                // background thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.toast(StaticContext.context(), "存储空间不足，部份功能可能无法正常使用！" , Toast.LENGTH_LONG);
                    }
                });
            }
        }
    }

    /**
     * Not used, the database is copied from the assets.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }


    /**
     * Not used, the database is copied from the assets.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {//关闭 WriteAheadLogging
        super.onConfigure(db);
        // disableWriteAheadLogging exists only from API 16, so older devices skip the call.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            db.disableWriteAheadLogging();
        }
    }

    /**
     * Close the database connections and clear the cached train station DAO.
     */
    @Override
    public void close() {
        super.close();
        // Only the train station DAO is cleared; the other cached DAOs stay referenced after
        // close.
        mTrainStationDao = null;
    }

    /**
     * Both branches may create files: the external branch creates an empty SQLite file and the API
     * 28+ internal branch opens a database, so callers check size and integrity rather than mere
     * existence.
     */
    public static File getDataBaseFile(Context context, boolean isSdcard) {
        if (isSdcard) {
            return dbFromSdcard(context);
        } else {
            return dbFromInternal(context);
        }
    }
    private static File dbFromSdcard(Context context){
        File dbFile;
        UniApi.getLogger().d(TAG,"getDataBaseFile from sdcard");
        // replace swaps every "files" in the path, e.g.
        // "/storage/emulated/0/Android/data/<pkg>/files" becomes ".../<pkg>/databases".
        String defaultDbLocation=context.getExternalFilesDir(null).getAbsolutePath().replace("files", "databases");
        dbFile = new File(defaultDbLocation, DATABASE_NAME);
        File dbDirectory = dbFile.getParentFile();
        if(!dbDirectory.exists()){//数据库文件目录不存在则创建目录
            dbDirectory.mkdirs();
        }
        if(!dbFile.exists()){
            try {
                dbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Opening and closing turns a new zero-length file into a valid empty SQLite database
        // before the path is returned.
        SQLiteDatabase checkDB = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        checkDB.close();
        dbFile = new File(defaultDbLocation, DATABASE_NAME);
        return dbFile;
    }
    private static File dbFromInternal(Context context){
        File dbFile;
        UniApi.getLogger().d(TAG,"getDataBaseFile from internal storage");
        if (Build.VERSION.SDK_INT >= 28) {
            // On API 28+ the path comes from a throwaway SQLiteOpenHelper, which creates an empty
            // version-1 database there if none exists.
            InnerDBHelper innerDBHelper = new InnerDBHelper(context, DATABASE_NAME);
            SQLiteDatabase readableDatabase = innerDBHelper.getReadableDatabase();
            String path = readableDatabase.getPath();
            readableDatabase.close();
            dbFile = new File(path);
        } else {
            // Before API 28 only the path is computed, so the file may not exist yet.
            dbFile = context.getDatabasePath(DatabaseHelper.DATABASE_NAME);
        }
        return dbFile;
    }
    /**
     * Returns true only when the file exists, needs no recopy and passes the integrity check;
     * dbFile is left pointing at the checked location.
     */
    private boolean checkDataBase(Context context, boolean isSdcard) {
        dbFile = getDataBaseFile(context, isSdcard);
        boolean exists = dbFile.exists();
        if (!exists) {
            UniApi.getLogger().d(TAG,"checkDataBase: db file not exists");
            return false;
        }
        // A true result may come with the file already deleted by the size rule.
        if (needCopyDbWhenAppUpdate(context, dbFile)) {
            return false;
        }
       return DatabaseIntegrityChecker.checkDatabaseIntegrity(dbFile);
    }

    /**
     * 判断是否需要拷贝数据库
     */
    private static boolean needCopyDbWhenAppUpdate(Context context, File dbFile) {
        // Returns true when the copy must be redone, and false when it may be kept or when an
        // IOException occurs, leaving the final word to the integrity check.
        String dbFlag = FSharedPreferences.getDefaultSharedPreferences().getString(DatabaseHelper.SP_FLAG_KEY, "");
        String currentFlag = VersionUtils.getAppVersion(context);
        FileInputStream fisForFile = null;
        InputStream inputStream = null;
        try {
            fisForFile = new FileInputStream(dbFile);
            long length = fisForFile.available();
            // When Utils.checkNeedUpdate accepts the stored and current versions, the file must
            // match the asset in both byte count and md5.
            if (Utils.checkNeedUpdate(context, dbFlag, currentFlag)) {
                UniApi.getLogger().d(TAG, "needCopyDbWhenAppUpdate: app update. Check db file");
                inputStream = context.getAssets().open(DATABASE_NAME);
                // available() serves as the size of both streams, so a size mismatch returns early
                // before any hashing.
                if (length != inputStream.available()) {
                    UniApi.getLogger().d(TAG, "needCopyDbWhenAppUpdate: db file size is different");
                    return true;
                }

                String assetMd5 = SignWorker.md5ToHex(inputStream);
                String toUpdateDB = SignWorker.md5ToHex(fisForFile);
                if (!assetMd5.equals(toUpdateDB)) {
                    UniApi.getLogger().d(TAG, "needCopyDbWhenAppUpdate: db file md5 is different");
                    return true;
                } else {
                    UniApi.getLogger().d(TAG, "needCopyDbWhenAppUpdate: db file md5 is identical");
                    return false;
                }
            }
            // Without a version change, a file under 1024 * 1024 bytes is deleted and recopied; a
            // 512 KiB file, such as the empty one dbFromInternal can create, takes this path.
            if (length < 1024 * 1024) {
                UniApi.getLogger().d(TAG, "needCopyDbWhenAppUpdate: db file size less than 1mb");
                dbFile.delete();
                return true;
            }
            return false;
        } catch (IOException e) {
            UniApi.getLogger().e(TAG, e);
        } finally {
            try {
                if (null != fisForFile) {
                    fisForFile.close();
                }
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException e) {
                UniApi.getLogger().e(TAG, e);
            }
        }
        return false;
    }

    /**
     * Throws IOException from opening the asset or writing the file, which initInternal treats as
     * a failed attempt at that location.
     */
    private static void copyDataBase(Context context, File dbFile) throws IOException {
        UniApi.getLogger().d("DatabaseHelper", "copyDataBase");
        File dbDirectory = dbFile.getParentFile();
        if (!dbDirectory.exists()) {//数据库文件目录不存在则创建目录
            dbDirectory.mkdirs();
        }
        InputStream myInput = context.getAssets().open(DATABASE_NAME);
        // The stream below truncates any existing file, so a stale or partial copy is overwritten
        // from the first byte.
        dbFile.createNewFile();
        OutputStream myOutput = new FileOutputStream(dbFile);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, ending the 1024-byte chunk loop.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }



    /**
     * Called only after a copy passes the integrity check, so the stored version and location
     * always describe an intact file.
     */
    private static void updateDbVersion(Context context, boolean isSdcard) {
        String currentFlag = VersionUtils.getAppVersion(context);
        SharedPreferences.Editor preferences = FSharedPreferences.getDefaultSharedPreferences().edit();
        preferences.putString(DatabaseHelper.SP_FLAG_KEY, currentFlag);
        // The empty string for internal storage matches the default used when the key is absent.
        preferences.putString(DatabaseHelper.DB_LOCATION_FLAG, isSdcard ? "sdcard" : "");
        preferences.apply();
        UniApi.getLogger().d(TAG, "=========initInternal copyDataBase SUCESS=======");
    }

    /**
     * Same rules as needCopyDbWhenAppUpdate with the result inverted: true means the file can be
     * kept, and IOException is thrown to the caller instead of being logged.
     */
    private static boolean checkDataBaseValid(Context context, File dbFile) throws IOException {
        String dbFlag = FSharedPreferences.getDefaultSharedPreferences().getString(DatabaseHelper.SP_FLAG_KEY, "");
        String currentFlag = VersionUtils.getAppVersion(context);
        //check validity
        FileInputStream fisForFile = new FileInputStream(dbFile);
        long length = fisForFile.available();
        // After a version change, validity means equal size and equal md5 with the asset.
        if (Utils.checkNeedUpdate(context, dbFlag, currentFlag)) {
            InputStream inputStream = context.getAssets().open(DATABASE_NAME);
            if (length != inputStream.available()) {
                inputStream.close();
                fisForFile.close();
                return false;
            }

            String assetMd5 = SignWorker.md5ToHex(inputStream);
            String toUpdateDB = SignWorker.md5ToHex(fisForFile);
            inputStream.close();
            fisForFile.close();
            return assetMd5.equals(toUpdateDB);
        } else {
            fisForFile.close();
            //如果小于1M则删除文件
            if (length < 1024 * 1024) {
                dbFile.delete();
                return false;
            }
            return true;
        }
    }

    /**
     * getDao wraps creation in the read lock; the cached DAO is returned on later calls until
     * close clears this one.
     */
    public Dao<TripDomesticTrainStation, Integer> getTrainStationDao() throws SQLException {
        if (mTrainStationDao == null) {
            mTrainStationDao = getDao(TripDomesticTrainStation.class);
        }
        return mTrainStationDao;
    }

    public Dao<TripDomesticTrainCity, Integer> getTrainCityDao() throws SQLException {
        if (mTrainCityDao == null) {
            mTrainCityDao = getDao(TripDomesticTrainCity.class);
        }
        return mTrainCityDao;
    }

    public Dao<TripDomesticFlightCity, Integer> getFlightCityDao() throws SQLException {
        if (mFlightCityDao == null) {
            mFlightCityDao = getDao(TripDomesticFlightCity.class);
        }
        return mFlightCityDao;
    }

    public Dao<TripGlobalFlightSuggestCity, Integer> getGlobalFlightSuggestCityDao() throws SQLException {
        if (mGlobalSuggestFlightCityDao == null) {
            mGlobalSuggestFlightCityDao = getDao(TripGlobalFlightSuggestCity.class);
        }
        return mGlobalSuggestFlightCityDao;
    }

    public Dao<TripDomesticFlightNearCity, Integer> getNearFlightCityDao() throws SQLException {
        if (mNearFlightCityDao == null) {
            mNearFlightCityDao = getDao(TripDomesticFlightNearCity.class);
        }
        return mNearFlightCityDao;
    }

    public Dao<TripGlobalFlightCity, Integer> getGlobalFlightCityDao() throws SQLException {
        if (mGlobalFlightCityDao == null) {
            mGlobalFlightCityDao = getDao(TripGlobalFlightCity.class);
        }
        return mGlobalFlightCityDao;
    }

    public Dao<TripAirline, Integer> getTripAirlineDao() throws SQLException {
        if (mTripAirlineDao == null) {
            mTripAirlineDao = getDao(TripAirline.class);
        }
        return mTripAirlineDao;
    }

    public Dao<DivisionProvince, Integer> getDivisionProvinceDao() throws SQLException {
        if (mDivisionProvinceDao == null) {
            mDivisionProvinceDao = getDao(DivisionProvince.class);
        }
        return mDivisionProvinceDao;
    }

    public Dao<DivisionCity, Integer> getDivisionCityDao() throws SQLException {
        if (mDivisionCityDao == null) {
            mDivisionCityDao = getDao(DivisionCity.class);
        }
        return mDivisionCityDao;
    }

    public Dao<DivisionArea, Integer> getDivisionAreaDao() throws SQLException {
        if (mDivisionAreaDao == null) {
            mDivisionAreaDao = getDao(DivisionArea.class);
        }
        return mDivisionAreaDao;
    }

    public Dao<TripGlobalCountry, Integer> getGlobalCountryDao() throws SQLException {
        if (mTripGlobalCountryDao == null) {
            mTripGlobalCountryDao = getDao(TripGlobalCountry.class);
        }
        return mTripGlobalCountryDao;
    }

    /**
     * Returns false for null or empty input, on any exception, or when the integrity check fails
     * after the statements; only a full success commits.
     */
    public boolean execSQL(String[] sqls) {
        if (sqls != null && sqls.length > 0) {
            SQLiteDatabase db = null;
            // The read lock lets several batches run together but keeps them from overlapping a
            // copy that holds the write lock.
            rwl.readLock().lock();
            try {
                // On the external copy a separate read-write connection is opened on dbFile, since
                // only getReadableDatabase is redirected to sdcardDatabase.
                if (isSdcard) {
                    db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
                } else{
                    db = getWritableDatabase();
                }
                db.beginTransaction();
                for (String sql : sqls) {
                    db.execSQL(sql);
                }
                // The check runs inside the open transaction, so changes that leave the file
                // corrupt are never marked successful.
                if (!db.isDatabaseIntegrityOk()) {
                    StringBuilder sb = new StringBuilder();
                    for (String sql : sqls) {
                        sb.append(sql).append("\n");
                    }
                    String sql = sb.toString();
                    UniApi.getLogger().e(TAG, "Database is not integrity after execSQL " + sql);
                    // Returning here skips setTransactionSuccessful, so endTransaction in the
                    // finally block rolls the whole batch back.
                    return false;
                }
                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, "execSQL", e);
            } finally {
                if (db != null) {
                    // endTransaction commits only if setTransactionSuccessful ran; after an
                    // exception it rolls back.
                    db.endTransaction();
                }
                rwl.readLock().unlock();
            }
            return false;
        }
        return false;
    }

    /**
     * Returns true when the lowercased key contains any listed token, e.g. "xi'an" matches "'" and
     * "insert into" matches "insert"; a null key returns false.
     */
    public static boolean checkSqlInject(String key) {
        if (key != null) {
            key = key.toLowerCase();
            String badStr = "'|insert|select|delete|update|count|*|%|master|truncate|declare|;|-|+|,";//过滤掉的sql关键字
            // The pipe is escaped because split takes a regex; the resulting tokens are matched
            // with indexOf, so "*" and "+" count as literal characters.
            String[] badStrs = badStr.split("\\|");
            for (int i = 0; i < badStrs.length; i++) {
                if (key.indexOf(badStrs[i]) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Used only to learn the internal database path on API 28+; its empty callbacks leave the
     * created file without tables.
     */
    private static class InnerDBHelper extends SQLiteOpenHelper {

        private InnerDBHelper(Context context, String name) {
            this(context, name, null, 1);
        }

        private InnerDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
